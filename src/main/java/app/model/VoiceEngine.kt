/*
 * Drives a voice-changing engine through its life: authorization, model download, native
 * initialization, start and stop, voice selection and per-buffer conversion. prepare() authorizes
 * by token or by package name through AuthUtil, then prepareModel() checks the model files or
 * downloads them through ModelDownloader, whose listener moves the state to PREPARED. initialize()
 * starts the VoiceThread and posts initEngineTask() onto it, which hands JSON lists of model and
 * voice files to SpeechTranscriberRequest. After that, setVoice(), start() and stop() need
 * INITIALIZED, STARTED or STOPPED, and transform() converts audio only in STARTED with a voice
 * set. Results reach the caller's DownloadListener2, mostly posted through the main-looper handler
 * that Builder creates.
 */
package app.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.download.AuthUtil
import app.download.ModelCallback
import app.download.ModelDownloader
import app.download.VcLogger
import com.gerzz.dubbing.sdk.SpeechTranscriberRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Built only through Builder, which fills in defaults, rewraps the token and supplies a
 * main-looper handler.
 */
class VoiceEngine private constructor(
    private var context: Context?,
    private var callback: DownloadListener2?,
    private var inputSampleRate: Int,
    private var outputSampleRate: Int,
    private var bufferSize: Int,
    private var config: VoiceVendor?,
    private var token: String?,
    source: ModelSource?,
    private var muted: Boolean,
    private var handler: Handler?,
) {
    private var modelSource: ModelSource? = null
    /**
     * Set only after a successful speaker change; until it is non-null, transform() returns either
     * the input or null.
     */
    private var currentVoice: VoiceItem ?= null
    /**
     * Guards setVoice(): while a speaker change is pending, further calls return at once and send
     * no callback.
     */
    private var changingVoice = false

    /**
     * Directory from which both JSON builders form each file's localPath.
     */
    private val modelDir = "${context?.filesDir}/vc_model"

    /**
     * Engine life-cycle state; most public methods check it before acting, and failure paths reset
     * it.
     */
    private var state: EngineState = EngineState.IDLE
    /**
     * Updated by setMode() only when the native call succeeds.
     */
    private var mode: VoiceMode = VoiceMode.NORMAL
    /**
     * Worker thread sized from the output rate with integer math: 16000 gives 16000/100*16*2 =
     * 5120, and 44100 gives 441*32 = 14112.
     */
    private val processor = VoiceThread(outputSampleRate/100*16*2)
    init {
        // Receives ModelDownloader progress and outcome, and re-posts each event to the caller's
        // callback through handler.
        val listener = object : app.download.DownloadListener2 {
            override fun onComplete() {
                VcLogger.logDebug("engine prepared")
                // PREPARED is the only state in which initEngine() will call into the native
                // engine.
                state = EngineState.PREPARED
                callback?.let {
                    handler?.post {
                        it.onActionResult(VoiceCommand.PREPARE, AuthResult.SUCCESS, null)
                    }
                }
            }

            override fun onDownload(version: Int, total: Int, current: Int) {
                callback?.let {
                    handler?.post {
                        it.onDownload(version, total, current)
                    }
                }
            }

            override fun onError() {
                // A failed download drops back to IDLE so that prepare() can be called again.
                state = EngineState.IDLE
                callback?.let {
                    handler?.post {
                        it.onActionResult(VoiceCommand.PREPARE, AuthResult.SERVER_ERROR, "download error")
                    }
                }
            }
        }
        // The listener is registered at construction, so a later startDownload() from
        // prepareModel() reports through it.
        ModelDownloader.getInstance().init(context, listener)
        ModelDownloader.getInstance().cleanModelDir()

        processor.setListener(modelSource)
        processor.setCallback(object: VoiceThread.VoiceCallback {
            // Remembers the state in effect when calibration began, so it can be restored
            // afterwards.
            private var previousState: EngineState? = null
            override fun onCalibrated(intonation: Float, pitch: Float) {
                // A finished calibration switches the engine to Pro mode with the measured values
                // before the result is reported.
                setMode(VoiceMode.Pro, intonation, pitch)
                callback?.let {
                    handler?.post {
                        it.onActionResult(VoiceCommand.PRO_CALIBRATION, AuthResult.SUCCESS, "{\"intonation\": $intonation, \"pitch\": $pitch}")
                    }
                }
                // The state is restored only if it is still CALIBRATING; for example, a release()
                // in the meantime leaves RELEASED in place.
                if (state == EngineState.CALIBRATING && previousState != null) {
                    state = previousState!!
                }
            }

            override fun onError(msg: String) {
                callback?.let {
                    handler?.post {
                        it.onActionResult(VoiceCommand.PRO_CALIBRATION, AuthResult.SERVER_ERROR, msg)
                    }
                }
                if (state == EngineState.CALIBRATING && previousState != null) {
                    state = previousState!!
                }
            }

            override fun onStart() {
                // onStart must come before onCalibrated or onError for the restore to happen;
                // otherwise previousState is null and the state is left as it is.
                previousState = state
                state = EngineState.CALIBRATING
            }

            // The thread's completion is reported as an expired login and tears down the whole
            // engine.
            override fun onComplete() {
                callback?.let {
                    handler?.post {
                        it.onActionResult(VoiceCommand.LOGIN, AuthResult.AUTH_ERROR, "login expired")
                    }
                }
                release()
            }

        })
    }

    /**
     * Runs on the processor thread via initEngineTask(). Unless the state is PREPARED, it returns
     * VoiceLimits.negativeLimit without touching the native side. Otherwise it sets INITIALIZING
     * and returns the native result unchanged for the caller to classify.
     */
    private fun initEngine(): Int {
        if (state != EngineState.PREPARED) {
            return VoiceLimits.negativeLimit
        }
        state = EngineState.INITIALIZING
        VcLogger.logDebug("start create vc engine ...")
        val voiceJson = buildVoiceListJson()
        val modelJson = buildModelFileJson()
        // Both sample rates are passed to the native engine here, and every localPath in the JSON
        // points under modelDir.
        val result = SpeechTranscriberRequest.getInstance().initEngineData(modelJson, voiceJson, inputSampleRate, outputSampleRate)
        VcLogger.logDebug("create vc engine result:$result inputSampleRate:$inputSampleRate outputSampleRate:$outputSampleRate")
        return result
    }

    /**
     * Produces a JSON array with one object per downloaded model, for example
     * [{"id":…,"bid":…,"localPath":"<filesDir>/vc_model/<name>"}]; a null list gives [].
     */
    private fun buildModelFileJson(): String {
        val jsonArray = JSONArray()
        val files = ModelDownloader.getInstance().getModelList()
        files?.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("id", it.id)
            jsonObject.put("bid", it.bid)
            jsonObject.put("localPath", "$modelDir/${it.getName()}")
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    /**
     * Same shape as buildModelFileJson() but per voice, with each binFileIds entry put as an Int;
     * a voice with null binFileIds gets an empty array.
     */
    private fun buildVoiceListJson(): String {
        val jsonArray = JSONArray()
        val files = ModelDownloader.getInstance().getVoiceList()
        files?.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("id", it.id)
            val binFileIds = JSONArray()
            it.binFileIds?.forEach {id->
                binFileIds.put(id.toInt())
            }
            jsonObject.put("binFileIds", binFileIds)
            jsonObject.put("localPath", "$modelDir/${it.getName()}")
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    /**
     * Like the other notify helpers it sends an INITIALIZE result; this one answers initialize()
     * while the state is CHECKING.
     */
    private fun notifyChecking(cb: DownloadListener2) {
        cb.onActionResult(VoiceCommand.INITIALIZE, AuthResult.SERVER_ERROR, "正在检查文件...")
    }

    private fun notifyEngineError(cb: DownloadListener2) {
        cb.onActionResult(VoiceCommand.INITIALIZE, AuthResult.SERVER_ERROR, "引擎错误...")
    }

    /**
     * Posted onto the processor thread by initialize(). Success moves to INITIALIZED; any other
     * code restores the state captured before initEngine(), so a failed native init goes back to
     * PREPARED and initialize() can be retried. Each outcome is posted back through handler.
     */
    private fun initEngineTask() {
        VcLogger.logDebug("init engine start...")
        // Captured before initEngine() switches the state to INITIALIZING.
        val preState = state
        val code = initEngine()
        if (code == VoiceLimits.positiveLimit) {
            state = EngineState.INITIALIZED
            handler?.post {
                notifyInitialized()
            }
        } else if (code == VoiceLimits.negativeLimit) {
            //引擎没有准备，重置为初始化之前的状态
            state = preState
            handler?.post {
                notifyEngineNotReady()
            }
        } else {
            //初始化失败，重置为初始化之前的状态
            state = preState
            handler?.post {
                notifyInitFailed(code)
            }
        }

        VcLogger.logDebug("init engine code: $code")
        VcLogger.logDebug("init engine end...")
    }

    /**
     * Runs on the handler's thread, posted from initEngineTask().
     */
    private fun notifyInitialized() {
        callback?.onActionResult(VoiceCommand.INITIALIZE, AuthResult.SUCCESS, null)
    }

    private fun notifyEngineNotReady() {
        callback?.onActionResult(VoiceCommand.INITIALIZE, AuthResult.SERVER_ERROR, "引擎未准备")
    }

    private fun notifyInitFailed(code: Int) {
        callback?.onActionResult(VoiceCommand.INITIALIZE, AuthResult.SERVER_ERROR, "引擎初始化失败：$code")
    }

    private fun notifyInitializing(cb: DownloadListener2) {
        cb.onActionResult(VoiceCommand.INITIALIZE, AuthResult.SERVER_ERROR, "引擎正在初始化...")
    }

    private fun notifyAlreadyInitialized(cb: DownloadListener2) {
        cb.onActionResult(VoiceCommand.INITIALIZE, AuthResult.SUCCESS, "引擎已经初始化...")
    }

    private fun notifyReleased(cb: DownloadListener2) {
        cb.onActionResult(VoiceCommand.INITIALIZE, AuthResult.SERVER_ERROR, "引擎已经释放...")
    }

    /**
     * Token authorization and package authorization both lead to the same model check.
     */
    private fun onTokenChecked() {
        prepareModel()
    }

    private fun onPackageChecked() {
        prepareModel()
    }

    /**
     * Common continuation for login and license checks. Only SUCCESS runs the pending task.
     * AUTH_ERROR keeps its code and every other result becomes SERVER_ERROR; both are reported as
     * LOGIN and reset the state to IDLE. The callback is called directly on whichever thread
     * delivers the result.
     */
    private fun handleAuthResult(command: VoiceCommand, result: AuthResult, msg: String?, runnable: Runnable) {
        VcLogger.logDebug("onAuthResult ${command.name} ${result.name} ${msg ?: ""}")
        when (result) {
            AuthResult.AUTH_ERROR -> {
                state = EngineState.IDLE
                callback?.onActionResult(VoiceCommand.LOGIN, AuthResult.AUTH_ERROR, msg)
            }
            AuthResult.SUCCESS -> {
                runnable.run()
            }
            else -> {
                state = EngineState.IDLE
                callback?.onActionResult(VoiceCommand.LOGIN, AuthResult.SERVER_ERROR, msg)
            }
        }
    }

    /**
     * Built fresh from the downloader's voice list on each call; a null list gives an empty
     * result.
     */
    fun getVoices(): ArrayList<VoiceItem> {
        val list = ArrayList<VoiceItem>()
        val files = ModelDownloader.getInstance().getVoiceList()
        files?.forEach {
            val id = it.id
            val name = it.name
            // Entries without an id or name are left out of the result.
            if (id != null && name != null) {
                list.add(VoiceItem(id, name, it.cover))
            }
        }
        return list
    }

    /**
     * Only states not matched below, such as IDLE or PREPARED, go on to initialization; the others
     * only report why nothing happens. Once initEngineTask() has set INITIALIZING, repeated calls
     * are answered instead of being queued again.
     */
    fun initialize() {
        val preState = state
        when (preState) {
            EngineState.INITIALIZED, EngineState.STARTED, EngineState.STOPPED -> {
                callback?.let {
                    handler?.post { notifyAlreadyInitialized(it) }
                }
                return
            }
            EngineState.INITIALIZING -> {
                callback?.let {
                    handler?.post { notifyInitializing(it) }
                }
                return
            }
            EngineState.RELEASED -> {
                callback?.let {
                    handler?.post { notifyReleased(it) }
                }
                return
            }
            EngineState.CHECKING -> {
                callback?.let {
                    handler?.post { notifyChecking(it) }
                }
                return
            }
            EngineState.ERROR -> {
                callback?.let {
                    handler?.post { notifyEngineError(it) }
                }
                return
            }
            else -> {}
        }
        // The loop blocks the calling thread in 10 ms steps until the thread reports running, so
        // processor.post() has a live thread to take the task.
        if (!processor.isAlive) {
            processor.start()
            while (!processor.isRunning()) {
                VcLogger.logDebug("wait vc thread...")
                Thread.sleep(10)
            }
        }
        // Native initialization runs on the processor thread, not on the caller's thread.
        processor.post { initEngineTask() }
    }

    /**
     * With no token, the app's package name is used for authorization. With a token, the state
     * becomes PREPARING and a login is made if the engine is not already authorized. Both paths
     * end in prepareModel().
     */
    fun prepare() {
        val token = token
        if (token.isNullOrEmpty()) {
            authWithPackage { onPackageChecked() }
        } else {
            VcLogger.logDebug("prepare engine start...")
            state = EngineState.PREPARING
            checkAuth { onTokenChecked() }
        }
    }

    /**
     * Clears the model directory, then does one of three things. If the models are ready, it
     * reports PREPARED at once. If they are not and a token is present, it starts a download whose
     * result arrives through the listener from init. With no token, it resets to IDLE and reports
     * AUTH_ERROR instead.
     */
    private fun prepareModel() {
        ModelDownloader.getInstance().cleanModelDir()
        if (!ModelDownloader.getInstance().isModelReady(context)) {
            VcLogger.logDebug("mode file not ready")
            if (token.isNullOrEmpty()) {
                state = EngineState.IDLE
                callback?.onActionResult(VoiceCommand.PREPARE, AuthResult.AUTH_ERROR, "file not ready")
            } else {
                ModelDownloader.getInstance().startDownload()
            }
        } else {
            VcLogger.logDebug("engine prepared")
            state = EngineState.PREPARED
            callback?.onActionResult(VoiceCommand.PREPARE, AuthResult.SUCCESS, null)
        }
    }

    /**
     * When already authorized, the task runs synchronously on the caller's thread; otherwise it
     * runs later from handleAuthResult() once loginAsync reports SUCCESS.
     */
    private fun checkAuth(task: Runnable) {
        if (!AuthUtil.instance.isAuthorized()) {
            VcLogger.logDebug("auth not legal")
            val token = this.token
            if (token.isNullOrEmpty()) {
                // No login is attempted and no callback is sent here; prepare() only calls this
                // with a non-empty token.
                VcLogger.logError("checkAuth error, token is null")
            } else {
                AuthUtil.instance.loginAsync(handler, token)
                { command, result, msg -> handleAuthResult(command, result, msg, task) }

            }
        } else {
            VcLogger.logDebug("auth legal")
            task.run()
        }
    }

    /**
     * Package-name counterpart of checkAuth(); a missing or empty package name fails straight away
     * as AUTH_ERROR.
     */
    private fun authWithPackage(task: Runnable) {
        if (!AuthUtil.instance.isAuthorized()) {
            VcLogger.logDebug("auth not legal")
            val packageName = context?.packageName
            if (!packageName.isNullOrEmpty()) {
                AuthUtil.instance
                    .checkLicense2(handler, packageName) { command: VoiceCommand, result: AuthResult, msg: String? ->
                        handleAuthResult(
                            command,
                            result,
                            msg,
                            task
                        )
                    }
            } else {
                handleAuthResult(VoiceCommand.LOGIN, AuthResult.AUTH_ERROR, "package name error", task)
            }
        } else {
            VcLogger.logDebug("auth legal")
            task.run()
        }
    }

    /**
     * Shuts down the thread, auth and downloader, and drops context and callback. Removing pending
     * messages and nulling handler makes every later handler?.post do nothing, so no further
     * results reach the caller. Also reached from the processor's onComplete and from start() when
     * there is no token and authorization is missing.
     */
    fun release() {
        state = EngineState.RELEASED
        VcLogger.logDebug("releaseEngine start ...")
        handler?.removeCallbacksAndMessages(null)
        handler = null
        processor.exit()
        AuthUtil.instance.release()
        ModelDownloader.getInstance().release()
        context = null
        callback = null
        VcLogger.logDebug("releaseEngine end")
    }

    private fun notifyTokenError(cb: DownloadListener2) {
        cb.onActionResult(VoiceCommand.SET_VOICE, AuthResult.AUTH_ERROR, "token or license is error")
    }

    private fun notifyCalibrating(cb: DownloadListener2) {
        cb.onActionResult(VoiceCommand.SET_VOICE, AuthResult.AUTH_ERROR, "pro calibrating")
    }

    private fun notifyNotInitialized(cb: DownloadListener2) {
        cb.onActionResult(VoiceCommand.SET_VOICE, AuthResult.AUTH_ERROR, "engine not initialize")
    }

    /**
     * Asynchronous: the result arrives later through the callback. Checks run in this order:
     * pending change, authorization, calibration, then an initialized state; each failure posts a
     * SET_VOICE AUTH_ERROR.
     */
    fun setVoice(voice: VoiceItem) {
        if (changingVoice) {
            return
        }
        val authUtil = AuthUtil.instance
        if (!authUtil.isAuthorized()) {
            callback?.let { cb -> handler?.post { notifyTokenError(cb) } }
            VcLogger.logError("setVoiceId error, token is null")
            return
        }
        if (state == EngineState.CALIBRATING) {
            callback?.let { cb -> handler?.post { notifyCalibrating(cb) } }
            VcLogger.logError("setVoiceId error, pro calibrating")
            return
        }
        if (state != EngineState.INITIALIZED && state != EngineState.STARTED && state != EngineState.STOPPED) {
            callback?.let { cb -> handler?.post { notifyNotInitialized(cb) } }
            VcLogger.logError("setVoiceId error, engine not prepare")
            return
        }
        // With a token, the change goes through setSpeakerAsync, and a successful change also
        // schedules the processor's timeout with that token. Without a token, setSpeakerNoAuth is
        // used and no timeout is scheduled.
        if (!token.isNullOrEmpty()) {
            // Set before the async call and cleared first thing in its callback on either path.
            changingVoice = true
            authUtil.setSpeakerAsync(voice.getId(), token!!) { action, result, msg ->
                changingVoice = false
                VcLogger.logDebug("setVoice: ${voice.getId()},${voice.getName()} result: $result ${msg ?: ""}")
                if (result == AuthResult.SUCCESS) {
                    currentVoice = voice
                    processor.scheduleTimeout(token!!)
                }
                // Read into a local because release() sets callback to null, possibly before the
                // post runs.
                val cb = callback
                if (cb != null) {
                    handler?.post {
                        cb.onActionResult(action, result, msg)
                    }
                }
            }
        } else {
            changingVoice = true
            authUtil.setSpeakerNoAuth(voice.getId())  { action, result, msg ->
                changingVoice = false
                VcLogger.logDebug("setVoice: ${voice.getId()},${voice.getName()} result: $result ${msg ?: ""}")
                if (result == AuthResult.SUCCESS) {
                    currentVoice = voice
                }
                val cb = callback
                if (cb != null) {
                    handler?.post {
                        cb.onActionResult(action, result, msg)
                    }
                }
            }
        }

    }

    /**
     * Allowed only after initialization. With a token, each call reschedules the processor
     * timeout; with no token, an unauthorized engine is released instead of started.
     */
    fun start() {
        if (state != EngineState.INITIALIZED && state != EngineState.STARTED && state != EngineState.STOPPED) {
            VcLogger.logError("engine status ${state.name}, can not start")
            return
        }
        if (!processor.isAlive) {
            processor.start()
        }
        val token = token
        if (token != null) {
            processor.scheduleTimeout(token)
        } else {
            if (!AuthUtil.instance.isAuthorized()) {
                release()
                return
            }
        }
        val state = state
        if (state != EngineState.STARTED) {
            VcLogger.isDebugEnabled()
        }
        // transform() converts audio only in this state.
        this.state = EngineState.STARTED
        VcLogger.logDebug("engine start")
    }

    /**
     * Cancels the timeout and drops pending processor work but keeps the native engine, so start()
     * can resume without initialize().
     */
    fun stop() {
        if (state != EngineState.INITIALIZED && state != EngineState.STARTED && state != EngineState.STOPPED) {
            VcLogger.logError("engine status ${state.name}, can not stop")
        } else {
            state = EngineState.STOPPED
            processor.cancelTimeout()
            processor.clearPending()
            VcLogger.logDebug("engine stop")
        }
    }

    /**
     * Called once per audio buffer. Unless the engine is STARTED with a voice set, pending
     * processor work is cleared and the input comes back unchanged, or null when muted is set (the
     * Builder default). Otherwise the native transfer runs synchronously on the caller's thread,
     * and its result, possibly null, is returned.
     */
    fun transform(originData: ByteArray): ByteArray? {
        return if (state != EngineState.STARTED || currentVoice == null) {
            if (muted) {
                processor.clearPending()
                VcLogger.logVerbose("engine status: ${state.name},${if (currentVoice != null) "" else " voice is null,"} return mute data")
                return null
            }
            processor.clearPending()
            VcLogger.logVerbose("engine status: ${state.name},${if (currentVoice != null) "" else " voice is null,"} return origin data")
            originData
        } else {
            VcLogger.logVerbose("${Thread.currentThread().id} transform sync start, originData size ${originData.size}")
            val transformedData = SpeechTranscriberRequest.getInstance().transfer(originData)
            VcLogger.logVerbose("${Thread.currentThread().id} transform end, result ${transformedData?.size}")
            transformedData
        }
    }


    /**
     * Applied to the native engine immediately; mode is recorded only when the call returns
     * VoiceLimits.positiveLimit.
     */
    fun setMode(mode: VoiceMode, intonation: Float, pitch: Float) {
        val result = SpeechTranscriberRequest.getInstance().setMode(mode.getValue(), intonation, pitch)
        if (result == VoiceLimits.positiveLimit) {
            this.mode = mode
        }
    }

    /**
     * Fixed value that does not depend on the configured sample rates.
     */
    fun getFrameSize(): Int {
        return 240
    }

    /**
     * Collects options; build() then creates the engine with a handler on the main looper, so
     * callbacks posted through it run on the main thread.
     */
    class Builder constructor(private var context: Context?) {
        private var callback: DownloadListener2? = null
        private var inputSampleRate = 16000
        private var outputSampleRate = 16000
        private var bufferSize = 0
        private var config: VoiceVendor? = null
        private var token: String? = null
        private var listener: ModelSource? = null
        private var debugEnabled = false
        private var loggingEnabled = false
        /**
         * Passed on as muted: when the engine is not started or has no voice, transform() returns
         * null instead of the input.
         */
        private var muteWhenNoVoice = true
        fun build(): VoiceEngine {
            // The logging flags are set before the constructor runs, so the init block's logging
            // already follows them.
            VcLogger.setFlags(debugEnabled, loggingEnabled)
            // A size of 0 means the size is derived: the default 16000 Hz output gives
            // 16000/100*16*2 = 5120.
            if (bufferSize == 0) {
                bufferSize = outputSampleRate / 100 * 16 * 2
            }
            // The token is rewrapped with a fixed prefix and the value read from system settings
            // under the ANDROID_ID key. Any token set this way becomes non-empty, even
            // setToken(""), so prepare() then takes the token path. Without a context, the raw
            // token is kept.
            if (token != null && context != null) {
                token = "DubbingSdk ${token},avc=\"${
                    Settings.System.getString(
                        context!!.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                }\""
            }
            val handler = Handler(Looper.getMainLooper())
            return VoiceEngine(
                context, callback, inputSampleRate, outputSampleRate, bufferSize,
                config, token, listener, muteWhenNoVoice, handler
            )
        }

        fun setCallback(callback: DownloadListener2): Builder {
            this.callback = callback
            return this
        }

        fun setInputSampleRate(sampleRate: Int): Builder {
            this.inputSampleRate = sampleRate
            return this
        }

        fun enableDebug(): Builder {
            debugEnabled = true
            return this
        }
        fun setMuteWhenNoVoice(mute: Boolean): Builder {
            this.muteWhenNoVoice = mute
            return this
        }

        fun setOutputSampleRate(sampleRate: Int): Builder {
            this.outputSampleRate = sampleRate
            return this
        }

        fun setBufferSize(size: Int): Builder {
            this.bufferSize = size
            return this
        }

        fun setToken(token: String): Builder {
            this.token = token
            return this
        }

    }

}
