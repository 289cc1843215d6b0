/*
 * Keeps one shared downloader that maps file names to remote model and voice entries, finds which
 * of them are absent from a vc_model folder under the app's files directory, and fetches them on a
 * background thread. init must run first so the folder path exists, and setModelList and
 * setVoiceList rebuild the name-to-entry map that getMissingFiles, cleanModelDir and isModelReady
 * read. startDownload passes the missing list to runDownloads, which fetches each file in turn
 * into a .tmp path and renames it once the full length has been read. It then reports progress,
 * completion or error to the listener. The volatile downloading flag blocks a second start and,
 * when cancelDownload or release clears it, ends the read loop.
 */
package app.download

import android.content.Context
import app.model.ModelFile
import app.model.NamedItem
import app.model.VoiceItem2
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class ModelDownloader private constructor(){
    private var context: Context? = null
    private var modelDir: String? = null//模型所在文件夹
    private var listener:DownloadListener2? = null
    private val tempSuffix = ".tmp"
    private val lock = Any()
    /**
     * Rebuilt whole whenever either list changes, so its keys are always the local names of the
     * current model and voice entries.
     */
    private val fileMap = HashMap<String,NamedItem>()//发音人与模型
    private var voiceList: ArrayList<VoiceItem2>? = null
    private var modelList:ArrayList<ModelFile>? = null
    /**
     * Volatile because the download thread polls it after every buffer while other threads clear
     * it to cancel.
     */
    @Volatile private var downloading = false//是否正在下载
    /**
     * Counts started download threads; only the run that brings it back to zero clears
     * downloading.
     */
    private var pendingRuns = 0
    companion object {
        /**
         * The private constructor leaves this lazily created, synchronized instance as the only
         * way to get a downloader.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ModelDownloader()
        }
        /**
         * Java sees this as getSharedInstance, so it does not clash with the getInstance getter
         * generated for the instance property.
         */
        @JvmName("getSharedInstance")
        fun getInstance() = instance
    }

    /**
     * 初始化
     *
     * @param context 安卓上下文
     * @param listener 下载监听器
     */
    fun init(context: Context?,listener:DownloadListener2?){
        // The context is stored first because ensureModelDir builds the folder path from its
        // filesDir.
        this.context = context
        this.listener = listener
        //创建下载目录
        ensureModelDir()
    }

    /**
     * 查询本地文件是否下载完毕，并返回需要下载的文件列表
     *
     * @return list<NamedItem>
     */
    fun getMissingFiles(): ArrayList<NamedItem> {
        var files = ArrayList<NamedItem>()
        VcLogger.logDebug("model files size: ${fileMap.size}")
        var locationDir = modelDir
        // An entry is missing only if no file with its exact name exists, so a leftover .tmp file
        // does not count and is fetched again; any exception returns what was gathered so far.
        try {
            for ((key, value) in fileMap) {
                var tempPath = "${locationDir}/${key}"
                var targetFile = File(tempPath)
                if(!targetFile.exists()){
                    files.add(value)
                }
            }
        } catch (e: Exception) {

        }
        VcLogger.logDebug("model files lack size: ${files.size}")
        return files
    }

    private fun runDownloads(lackFiles:ArrayList<NamedItem>){
        // The lock serialises whole batches, so a thread started after a cancel waits until the
        // earlier batch has sent its callback.
        synchronized(lock){
            var completed = true
            for (i in lackFiles.indices){
                var item = lackFiles[i]
                // The index is 1-based: for three missing files the listener sees 1, 2 and 3, each
                // with total 3.
                var downloaded = downloadFile(item,i + 1,lackFiles.size)
                // The first failure ends the batch, so later files are not tried and onError fires
                // once.
                if(!downloaded){
                    completed = false
                    break
                }
            }
            if(completed){
                listener?.onComplete()
            }else{
                listener?.onError()
            }
            // This uses the same monitor as the synchronized startDownload. With two queued runs,
            // the first to finish leaves 1 and downloading stays true.
            synchronized(this){
                pendingRuns--
                if(pendingRuns == 0){
                    downloading = false
                }
            }
        }
    }

    /**
     * @param modelList 模型文件列表
     */
    fun setModelList(modelList:List<ModelFile>){
        // The old list is emptied in place, so a caller still holding it from getModelList sees it
        // empty.
        this.modelList?.clear()
        this.modelList = ArrayList(modelList)
        rebuildFileMap()
        VcLogger.logDebug("setModelList size: ${this.modelList?.size ?: 0}")
    }

    fun setVoiceList(voiceList:List<VoiceItem2>){
        this.voiceList?.clear()
        this.voiceList = ArrayList(voiceList)
        rebuildFileMap()
        VcLogger.logDebug("setVoiceList size: ${this.voiceList?.size ?: 0}")
    }

    //开始下载
    @Synchronized
    fun startDownload(){
        // After cancelDownload the flag is false, so a new batch may start even while the old
        // thread is still finishing.
        if(downloading){
            return
        }
        var missings = getMissingFiles()
        // With nothing missing, no thread starts and the listener gets no callback.
        if(missings.isNotEmpty()){
            downloading = true
            pendingRuns++
            var thread = Thread{
                runDownloads(missings)
            }
            thread.start()
        }
    }

    //下载文件
    private fun downloadFile(item:NamedItem,index:Int,total:Int):Boolean{
        // A name whose final or temp path resolves outside the model folder, such as one with
        // parent-directory segments, fails before any network use.
        if(!isInModelDir(item.getName())){
            return false
        }
        var conn:HttpsURLConnection? = null
        var input = null as InputStream?
        var output = null as FileOutputStream?
        var length = 0L
        var length_current = 0L
        val url = item.getUrl()
        val saveFilePath = getTempFilePath(item.getName())//临时文件，下载完毕后再重命名
        val saveFile = File(saveFilePath)
        try{
            // Any earlier .tmp file is removed, so each attempt starts from byte zero with no
            // resume.
            if(saveFile.exists()){
                saveFile.delete()
            }
            if(!saveFile.createNewFile()){
                return false
            }
            conn = URL(url).openConnection() as HttpsURLConnection
            // Identity encoding keeps the body uncompressed, so the bytes counted can be matched
            // against the Content-Length.
            conn.setRequestProperty("Accept-Encoding","identity")
            conn.connect()
            input = conn.inputStream
            length = conn.contentLength.toLong()
            VcLogger.logDebug("download start, total: $length")
            output = FileOutputStream(saveFilePath)
            var buffer = ByteArray(1024)
            var len: Int
            var time= System.currentTimeMillis()
            // The loop ends at end of stream or when downloading turns false; after a cancel,
            // length_current falls short of length, so the item fails and its .tmp file stays.
            do {
                len = input.read(buffer)
                if(len == -1){
                    break
                }
                output.write(buffer,0,len)
                length_current += len.toLong()
                var timeNow = System.currentTimeMillis()
                var timeDiff = timeNow - time
                // Progress is sent at most about every 300 ms; 2,500,000 of 10,000,000 bytes gives
                // 2500000*100/10000000 = 25.
                if(timeDiff > 300){//进度回调
                    var progress = (length_current * 100 / length).toInt()
                    listener?.onDownload(progress,index,total)
                    time = System.currentTimeMillis()
                }
            } while (downloading)//开关
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }finally {
            // Runs on every path, including the early return inside the try.
            conn?.disconnect()
            input?.close()
            output?.flush()
            output?.close()
        }
        // Only an exact, non-zero byte count promotes the temp file: 10,000 of 10,000 is renamed,
        // 9,000 is not.
        if(length_current == length && length_current > 0){
            //文件下载完毕
            val targetFileName = getFilePath(item.getName())
            var targetFile = File(targetFileName)
            // A failed rename also returns false and leaves the .tmp file in place.
            if(saveFile.renameTo(targetFile)){
                VcLogger.logDebug("download complete")
                return true
            }
        }
        return false
    }

    //取消下载
    fun cancelDownload(){
        // Only clears the flag; the loop stops after its current read, and runDownloads then sends
        // onError.
        downloading = false
    }

    private fun getFilePath(fileName:String):String{
        return "${this.modelDir}/${fileName}"
    }

    private fun getTempFilePath(fileName: String):String{
        return "${this.modelDir}/${fileName}${tempSuffix}"
    }

    //文件路径须位于模型文件夹内
    private fun isInModelDir(fileName: String):Boolean{
        return try {
            // The trailing separator keeps a sibling folder such as vc_model2 from passing the
            // prefix test.
            val basePath = File("${this.modelDir}").canonicalPath + File.separator
            File(getFilePath(fileName)).canonicalPath.startsWith(basePath) &&
                File(getTempFilePath(fileName)).canonicalPath.startsWith(basePath)
        }catch (e: IOException){
            false
        }
    }

    //创建模型文件夹
    private fun ensureModelDir(){
        try {
            modelDir = "${this.context?.filesDir}/vc_model"
            var dir = File(modelDir!!)
            if(!dir.exists()){
                var res = dir.mkdirs()
                VcLogger.logDebug("make model file dir success $res")
            }else{
                VcLogger.logDebug("model file dir exists")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    //保留文件名
    private val licenseFileName = "license"
    private val audioFileName = "audio.pcm"

    /**
     * 清理多余模型
     *
     * 删除模型目录下不在模型与发音人列表中的文件(保留文件名除外)
     */
    fun cleanModelDir(){
        // With an empty map nothing is deleted, so unset or cleared lists cannot wipe the folder.
        if(fileMap.isEmpty()){
            return
        }
        val dir = modelDir
        dir?.let {
            try {
                var cfgDir = File(dir)
                if(cfgDir.exists()){
                    var files = cfgDir.listFiles()
                    if(files != null){
                        for(f in files){
                            var fileName = f.name
                            // .tmp files are never keys, so leftovers from interrupted downloads
                            // are deleted here too.
                            var target = fileMap[fileName]
                            if(target == null){//本地文件已经在模型列表中被删除
                                if(!isReservedName(fileName)){
                                    if(f.delete()){
                                        VcLogger.logDebug("clean model dir, delete file ...")
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    //预留文件名关键词
    private fun isReservedName(fileName:String):Boolean{
        // Exact matches only; the license file that readLicense reads and audio.pcm survive
        // cleaning though neither list names them.
        return fileName == licenseFileName || fileName == audioFileName
    }

    //刷新本地模型文件与推送文件的集合
    private fun rebuildFileMap(){
        fileMap.clear()
        modelList?.let {
            for(item in modelList!!){
                fileMap[item.getName()] = item
            }
        }
        voiceList?.let {
            // Voices are added after models, so on a shared file name the voice entry replaces the
            // model entry.
            for(item in voiceList!!){
                fileMap[item.getName()] = item
            }
        }
    }

    //获取当前可用的发音人列表
    fun getVoiceList():ArrayList<VoiceItem2>?{
        // Returns the live list, not a copy; setVoiceList and release empty it in place.
        return this.voiceList
    }

    //获取当前的模型列表
    fun getModelList():ArrayList<ModelFile>?{
        return this.modelList
    }


    //判断是否都下载完毕
    fun isModelReady(ctx:Context?): Boolean{
        // Lets a caller that skipped init resolve the folder, but only while no path is set.
        if(ctx != null && (this.modelDir.isNullOrEmpty())){
            this.context = ctx
            ensureModelDir()
        }
        val missing = getMissingFiles()//需要下载的文件
        // An empty map means not ready, so with no lists set the models are never reported
        // present.
        return fileMap.isNotEmpty() && missing.isEmpty()
    }

    //读取协议
    fun readLicense():String?{
        val local = File(modelDir + "/" + licenseFileName)
        val sb = StringBuilder()
        try {
            if (!local.exists()) {
                return null
            }
            // Lines are joined with a newline between them, so the final line ending is dropped.
            BufferedReader(FileReader(local)).use { br ->
                var line = br.readLine()
                while(line != null){
                    if(sb.isNotEmpty()){
                        sb.append("\n")
                    }
                    sb.append(line)
                    line = br.readLine()
                }
            }
        }catch (e: IOException){
            e.printStackTrace()
        }
        // An empty file, or a read error before any text, returns null just as a missing file
        // does.
        return if(sb.isNotEmpty()) sb.toString() else null
    }

    /**
     * 取消下载并清空列表
     */
    fun release(){
        cancelDownload()
        // The download thread is not joined; its final callback goes to whichever listener is set
        // when it finishes.
        fileMap.clear()
        this.modelList?.clear()
        this.modelList = null
        this.voiceList?.clear()
        this.voiceList = null
        this.context = null
        this.listener = null
        VcLogger.logDebug("download util release")
    }
}
