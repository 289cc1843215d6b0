/*
 * A voice entry whose local file name and download link fill the NamedItem methods, with null
 * giving an empty string, so ModelDownloader can key and fetch it like a model.
 */
package app.model

data class VoiceItem2(
    val id: Int? = 0,
    @get:JvmName("getVoiceName")
    val name: String? = null,//发音人名称
    val cover: String? = null,//发音人图片
    private val localFileName: String? = null,//发音人本地文件名称
    private val url: String? = null,//发音人下载链接
    val binFileIds:List<Int>? = null//BIN文件id
) : NamedItem() {
    override fun getUrl(): String {
        return url ?: ""
    }

    override fun getName(): String {
        return localFileName ?: ""
    }

    override fun toString(): String {
        return "Voice(id=$id, name=$name, cover=$cover, localFileName=$localFileName, url=$url, binFileIds=$binFileIds)"
    }
}
