/*
 * Authenticates against a remote service, either online through a login, a version check and a
 * speaker-list fetch, or offline from a stored license, and records each step's outcome in three
 * status fields that isAuthorized combines. The threaded entry points start a new thread that runs
 * a companion task. Each task calls the private request methods in order, stops at the first step
 * whose status is not SUCCESS, and posts one LOGIN result to the caller's Handler. Every HTTPS
 * request shares the same header setup and stream reading, and hands the raw body to
 * SpeechTranscriberRequest to interpret. Parsed speakers and model files go to ModelDownloader,
 * while speaker selection reports SET_VOICE straight to the callback on the worker thread.
 */
package app.download

import android.os.Build
import android.os.Handler
import app.model.AuthResult
import app.model.ModelFile
import app.model.VoiceCommand
import app.model.VoiceItem2
import app.model.VoiceLimits
import com.gerzz.dubbing.sdk.SpeechTranscriberRequest
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.URL
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Only the companion's lazy instance can construct this class, so every caller shares one set of
 * status fields.
 */
class AuthUtil private constructor() {

    /**
     * Stays null until a login or license check runs, and again after release. requestLogin sets
     * it to SUCCESS, SERVER_ERROR or AUTH_ERROR, and the license path copies voiceListStatus into
     * it.
     */
    private var loginStatus: AuthResult? = null
    /**
     * Written only by checkVersion, or copied from voiceListStatus by the license path.
     */
    private var checkVersionStatus: AuthResult? = null
    /**
     * Written by fetchVoiceList for HTTP, empty-body and service-code failures, and otherwise by
     * parseSpeakers once both lists have been examined.
     */
    private var voiceListStatus: AuthResult? = null

    /**
     * Only used inside the User-Agent header built by buildUserAgent.
     */
    private val sdkVersion: String = "v2.0.0"
    private val baseUrlValue: String = "https://auth.example"
    private val apiPathValue: String = "/api/sdkra/"

    /**
     * Runs blocking network I/O on the calling thread and never touches the status fields. It
     * returns true only for an HTTP 200 with a non-empty body whose loginResult equals
     * VoiceLimits.positiveLimit. A non-HTTPS connection, any other response, or an exception
     * yields false.
     */
    fun ping(token: String) : Boolean {
        var result = false
        val url = URL(baseUrlValue + apiPathValue + "ping")
        val connection = url.openConnection()
        var inputStream: InputStream? = null
        // If the URL does not open an HttpsURLConnection, nothing is sent and the default result
        // is returned.
        if (connection is HttpsURLConnection) {
            connection.requestMethod = "GET"
            // Both the connect and the read timeout are 10 000 ms, the same in every request of
            // this class.
            connection.connectTimeout = 10 * 1000
            connection.readTimeout = 10 * 1000
            connection.doInput = true
            connection.useCaches = false

            setHeaders(connection, token)

            try {
                connection.connect()

                val responseCode: Int = connection.responseCode

                if (responseCode != 200) {
                    VcLogger.logError("ping error responseCode $responseCode")
                } else {
                    // The stream is only assigned on a 200, so the finally block closes it only in
                    // that case.
                    inputStream = connection.inputStream
                    val data: String = readStream(inputStream)
                    if (data.isEmpty()) {
                        VcLogger.logError("ping SERVER_ERROR")
                    } else {
                        // SpeechTranscriberRequest interprets the body, and success is recognised
                        // only by equality with VoiceLimits.positiveLimit.
                        val loginResultCode: Int = SpeechTranscriberRequest.instance.loginResult(data)
                        if (loginResultCode == VoiceLimits.positiveLimit) {
                            result = true
                            VcLogger.logDebug("ping SUCCESS")
                        } else {
                            VcLogger.logError("ping error " + loginResultCode.toString())
                            result = false
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures in connect, read or interpretation are printed and swallowed, leaving
                // result false.
                e.printStackTrace()
            } finally {
                inputStream?.close()
                connection.disconnect()
            }
        }
        return result
    }

    /**
     * Returns true only when all three statuses are SUCCESS, so it is false before any task and
     * after release. Because the license path sets all three to voiceListStatus, a successful
     * license check alone satisfies it.
     */
    fun isAuthorized(): Boolean {
        return loginStatus == AuthResult.SUCCESS
                && checkVersionStatus == AuthResult.SUCCESS
                && voiceListStatus == AuthResult.SUCCESS
    }

    /**
     * The outcome is posted through the handler as VoiceCommand.LOGIN, and nothing is reported if
     * handler is null.
     */
    fun checkLicense2(handler: Handler?, pkgName: String, callback: ModelCallback) {
        Thread { checkLicenseTask(pkgName = pkgName, authUtil = this, handler = handler, callback = callback) }.start()
    }

    /**
     * The token is sent unchanged as the Authorization header of all three online requests.
     */
    fun loginAsync(handler: Handler?, token: String, callback: ModelCallback) {
        Thread { loginTask(authUtil = this, token = token, handler = handler, callback = callback) }.start()
    }

    /**
     * The callback runs on the new worker thread, not through a Handler.
     */
    fun setSpeakerNoAuth(speakerId: Int, callback: ModelCallback) {
        Thread { runSetSpeakerNoAuth(speakerId = speakerId, callback = callback) }.start()
    }

    /**
     * As with setSpeakerNoAuth, the SET_VOICE callback is invoked on the worker thread itself.
     */
    fun setSpeakerAsync(speakerId: Int, token: String, callback: ModelCallback) {
        Thread { setSpeakerTask(authUtil = this, speakerId = speakerId, callback = callback, token = token) }.start()
    }

    /**
     * Clearing all three fields makes isAuthorized return false until a new login or license check
     * completes.
     */
    fun release() {
        loginStatus = null
        checkVersionStatus = null
        voiceListStatus = null
        VcLogger.logDebug("auth util release")
    }

    /**
     * Sends a POST with no body. It returns null both on success and on HTTP or empty-body
     * failure, and returns the result code as text only when the service rejects the version.
     * Callers must read checkVersionStatus to tell these apart.
     */
    private fun checkVersion(token: String): String? {
        var result: String? = null
        val url = URL(baseUrlValue + apiPathValue + "checkVersion")
        val connection = url.openConnection()
        // Used as the status for a 200 response with an empty body.
        val noVal: AuthResult = AuthResult.SERVER_ERROR
        var inputStream: InputStream? = null
        if (connection is HttpsURLConnection) {
            connection.requestMethod = "POST"
            connection.connectTimeout = 10 * 1000
            connection.readTimeout = 10 * 1000
            connection.doInput = true
            connection.useCaches = false

            setHeaders(connection, token)

            try {
                connection.connect()

                val responseCode: Int = connection.responseCode

                // A non-200 response sets SERVER_ERROR but leaves the message null.
                if (responseCode != 200) {
                    checkVersionStatus = AuthResult.SERVER_ERROR
                    VcLogger.logError("checkVersion responseCode $responseCode")
                } else {
                    inputStream = connection.inputStream
                    val data: String = readStream(inputStream)
                    if (data.isEmpty()) {
                        checkVersionStatus = noVal
                        VcLogger.logError("checkVersion " + noVal.name)
                    } else {
                        // The raw body is passed through SpeechTranscriberRequest, and success
                        // again means equality with VoiceLimits.positiveLimit.
                        val checkVersionResultCode: Int = SpeechTranscriberRequest.instance.checkVersionResult(data)
                        if (checkVersionResultCode == VoiceLimits.positiveLimit) {
                            VcLogger.logDebug("checkVersion success")
                            checkVersionStatus = AuthResult.SUCCESS
                        } else {
                            checkVersionStatus = AuthResult.AUTH_ERROR
                            // Any other code becomes the message, so a code of 5 is reported to
                            // the caller as "5".
                            result = checkVersionResultCode.toString()
                            VcLogger.logError("checkVersion error $result")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                inputStream?.close()
                connection.disconnect()
            }
        }
        return result
    }

    /**
     * Issues a GET and has SpeechTranscriberRequest turn the body into a JSON string with code,
     * msg and data. Code 0 delegates to parseSpeakers in online mode, which sets voiceListStatus
     * and returns an error text or null. Any other code returns "code msg", so code 3 with msg "x"
     * gives "3 x".
     */
    private fun fetchVoiceList(token: String): String? {
        var result: String? = null
        val url = URL(baseUrlValue + apiPathValue + "getSpeakerList")
        val connection = url.openConnection()
        val noVal: AuthResult = AuthResult.SERVER_ERROR
        var inputStream: InputStream? = null
        if (connection is HttpsURLConnection) {
            connection.requestMethod = "GET"
            connection.connectTimeout = 10 * 1000
            connection.readTimeout = 10 * 1000
            connection.doInput = true
            connection.useCaches = false

            setHeaders(connection, token)

            try {
                connection.connect()

                val responseCode: Int = connection.responseCode

                if (responseCode != 200) {
                    voiceListStatus = AuthResult.SERVER_ERROR
                    VcLogger.logError("getVoiceList responseCode $responseCode")
                } else {
                    inputStream = connection.inputStream
                    val data: String = readStream(inputStream)
                    if (data.isEmpty()) {
                        voiceListStatus = noVal
                        VcLogger.logError("getVoiceList " + noVal.name)
                    } else {
                        val voiceList: String = SpeechTranscriberRequest.instance.voiceListResult(data)
                        // A malformed JSON string throws here and is caught below, so
                        // voiceListStatus keeps its previous value.
                        val root = JSONObject(voiceList)
                        val code: Int = root.getInt("code")
                        val msg: String
                        if (code == 0) {
                            val dataObject: JSONObject = root.getJSONObject("data")
                            // In online mode, parseSpeakers stores MD5 digests of speakerInfo and
                            // file rather than the raw strings.
                            result = parseSpeakers(dataObject, false)
                        } else {
                            msg = root.getString("msg")
                            voiceListStatus = AuthResult.AUTH_ERROR
                            result = code.toString() + " " + msg
                            VcLogger.logError("getVoiceList $result")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                inputStream?.close()
                connection.disconnect()
            }
        }
        return result
    }

    /**
     * Follows the same pattern as checkVersion but sets loginStatus. It returns null on success or
     * on HTTP or empty-body failure, and the rejection code as text otherwise.
     */
    private fun requestLogin(token: String): String? {
        var result: String? = null
        val url = URL(baseUrlValue + apiPathValue + "login")
        val connection = url.openConnection()
        val noVal: AuthResult = AuthResult.SERVER_ERROR
        var inputStream: InputStream? = null
        if (connection is HttpsURLConnection) {
            connection.requestMethod = "POST"
            connection.connectTimeout = 10 * 1000
            connection.readTimeout = 10 * 1000
            connection.doInput = true
            connection.useCaches = false

            setHeaders(connection, token)

            try {
                connection.connect()

                val responseCode: Int = connection.responseCode

                if (responseCode != 200) {
                    loginStatus = AuthResult.SERVER_ERROR
                    VcLogger.logError("login error responseCode $responseCode")
                } else {
                    inputStream = connection.inputStream
                    val data: String = readStream(inputStream)
                    if (data.isEmpty()) {
                        loginStatus = noVal
                        VcLogger.logError("login " + noVal.name)
                    } else {
                        // The same loginResult check that ping uses, except that here the outcome
                        // is stored in loginStatus.
                        val resultCode: Int = SpeechTranscriberRequest.instance.loginResult(data)
                        if (resultCode == VoiceLimits.positiveLimit) {
                            loginStatus = AuthResult.SUCCESS
                            VcLogger.logDebug("login SUCCESS")
                        } else {
                            loginStatus = AuthResult.AUTH_ERROR
                            result = resultCode.toString()
                            VcLogger.logError("login error $result")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                inputStream?.close()
                connection.disconnect()
            }
        }
        return result
    }

    /**
     * 解析语音模型数据；
     * @param data 需要解析的数据
     * @param isLicense 解析的数据是否来源于授权模式
     * @return 如果有错误信息，表示没有可用模型和音色
     */
    @Throws(JSONException::class)
    private fun parseSpeakers(data: JSONObject, isLicense: Boolean): String? {
        // result stays null only when at least one usable speaker and at least one bin file were
        // read. The checks run in order, so the no-voice message wins when both lists come out
        // empty.
        var result: String? = null
        // getJSONArray throws if either key is absent. checkLicenseTask checks both keys first,
        // and fetchVoiceList catches the exception generically.
        val speakers: JSONArray = data.getJSONArray("speakers")
        val binFiles: JSONArray = data.getJSONArray("binFiles")

        val modelFiles: MutableList<ModelFile> = mutableListOf()
        val voiceItems: MutableList<VoiceItem2> = mutableListOf()

        // setVoiceList is not called when the speakers array is empty.
        if (speakers.length() > 0) {
            for (i in 0 until speakers.length()) {
                val ss: JSONObject = speakers.getJSONObject(i)
                // Entries lacking id, name or speakerInfo are skipped without logging.
                if (!ss.has("id") || !ss.has("name") || !ss.has("speakerInfo")) continue
                val id: Int = ss.getInt("id")
                val name: String = ss.getString("name")
                val speakerInfo: String = ss.getString("speakerInfo")
                var coverImage: String? = null
                if (ss.has("coverImage")) {
                    coverImage = ss.getString("coverImage")
                }
                // A speaker whose binFileIds is missing or empty is logged and dropped, so it
                // never reaches voiceItems and does not count against the no-voice check.
                if (ss.has("binFileIds")) {
                    val binFileIds: JSONArray = ss.getJSONArray("binFileIds")
                    if (binFileIds.length() == 0) {
                        VcLogger.logError("$id binFileIds is null")
                    } else {

                        val bids: MutableList<Int> = mutableListOf()

                        for (j in 0 until binFileIds.length()) {
                            bids.add(binFileIds.getInt(j))
                        }

                        // In license mode the speakerInfo string is stored as the md5 field
                        // unchanged. Online, its MD5 hex digest is computed instead.
                        val md5: String = if (isLicense) speakerInfo else md5(speakerInfo)

                        voiceItems.add(VoiceItem2(id, name, coverImage, md5, speakerInfo, bids))
                    }
                } else {
                    VcLogger.logError("$id binFileIds is null")
                }
            }

            ModelDownloader.instance.setVoiceList(voiceItems)
        }

        // Unlike speakers, bin file entries are not checked for keys. A missing id, bid or file
        // throws JSONException before setModelList runs and before voiceListStatus is updated.
        if (binFiles.length() > 0) {
            for (k in 0 until binFiles.length()) {
                val bs: JSONObject = binFiles.getJSONObject(k)
                val id: Int = bs.getInt("id")
                val bId: Int = bs.getInt("bid")
                val file: String = bs.getString("file")
                // A missing size defaults to 0.
                val size: Long = if (bs.has("size")) bs.getLong("size") else 0

                val md5: String = if (isLicense) file else md5(file)

                val modelFile = ModelFile(id, bId, file, size, md5)
                modelFiles.add(modelFile)
            }

            ModelDownloader.instance.setModelList(modelFiles)
        }

        // For example, two usable speakers with an empty binFiles array skip the first branch and
        // report the no-model message with AUTH_ERROR.
        if (voiceItems.isEmpty()) {
            result = "没有可用音色"
            VcLogger.logError("getVoiceList $result")
            voiceListStatus = AuthResult.AUTH_ERROR
        } else if (modelFiles.isEmpty()) {
            result = "没有可用模型"
            VcLogger.logError("getVoiceList $result")
            voiceListStatus = AuthResult.AUTH_ERROR
        } else {
            VcLogger.logDebug("getVoiceList success")
            voiceListStatus = AuthResult.SUCCESS
        }

        return result
    }

    /**
     * A null handler means nothing is posted and the callback never fires. A null authResult, such
     * as a status left null after an exception, is reported as SERVER_ERROR.
     */
    private fun postResult(handler: Handler?, callback: ModelCallback, command: VoiceCommand, msg: String?, authResult: AuthResult?) {
        handler?.post {
            callback.onResult(command, authResult ?: AuthResult.SERVER_ERROR, msg)
        }
    }

    /**
     * Lines are joined with "\n" and the final line terminator is dropped. The separator is added
     * only once the buffer is non-empty, so lines "", "a" produce "a". An IOException mid-read
     * returns whatever was gathered so far.
     */
    private fun readStream(`is`: InputStream): String {
        var `in`: BufferedReader? = null
        val sb = StringBuffer()
        try {
            `in` = BufferedReader(InputStreamReader(`is`))
            var line: String?
            while (`in`.readLine().also { line = it } != null) {
                if (sb.isNotEmpty()) {
                    sb.append("\n")
                }
                sb.append(line)
            }
        } catch (e: IOException) {
            VcLogger.logError("convertStreamToString " + e.message)
            e.printStackTrace()
        } finally {
            try {
                // Closing the reader also closes the wrapped stream that the caller closes again
                // in its own finally block.
                `in`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return sb.toString()
    }

    /**
     * Produces a lowercase hex digest of the UTF-8 bytes, two characters per byte. Masking with
     * 255 gives the unsigned value, so byte -1 becomes "ff" and byte 10 becomes "a", padded to
     * "0a". If the digest cannot be produced, the input text is returned unchanged.
     */
    private fun md5(txt: String): String {
        return try {
            val holder = StringBuilder()
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            val hash: ByteArray = digest.digest(txt.toByteArray(charset("utf-8")))
            val bytes: Array<Byte> = hash.toTypedArray()
            val length: Int = bytes.size
            var index = 0
            while (true) {
                if (index >= length) {
                    break
                }
                val b: Byte = bytes[index]
                var hex: String = Integer.toHexString(b.toInt() and 255)
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                holder.append(hex)
                ++index
            }
            // This return leaves the function directly from inside the try expression.
            return holder.toString()
        } catch (e: Exception) {
            txt
        }
    }

    /**
     * Must run before connect, because HttpURLConnection rejects request properties once
     * connected. The token is sent as the Authorization value without any prefix.
     */
    private fun setHeaders(connection: HttpsURLConnection, token: String) {
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.setRequestProperty("Authorization", token)
        connection.setRequestProperty("User-Agent", buildUserAgent())
    }

    /**
     * With SDK level 30 and ABI arm64-v8a, this yields
     * "dubbing:sdkra/v2.0.0;os:android/30/arm64-v8a".
     */
    private fun buildUserAgent(): String {
        return "dubbing:sdkra/" + sdkVersion + ";os:android/" + Build.VERSION.SDK_INT + "/" + Build.CPU_ABI
    }

    companion object {
        val instance: AuthUtil
            get() = instanceLazy.value

        /**
         * The SYNCHRONIZED mode ensures that concurrent first accesses create only one instance.
         */
        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AuthUtil() }

        /**
         * Selects the speaker with an empty server response string, without any network request.
         * Success reports a null message, while failure reports the result code as text with
         * AUTH_ERROR.
         */
        private fun runSetSpeakerNoAuth(speakerId: Int, callback: ModelCallback) {
            var inputStringValue: String? = null
            val setSpeakerResult: Int = SpeechTranscriberRequest.instance.setSpeaker("", speakerId)
            val authResult: AuthResult
            if (setSpeakerResult == VoiceLimits.positiveLimit) {
                VcLogger.logDebug("setSpeaker SUCCESS")
                authResult = AuthResult.SUCCESS
            } else {
                inputStringValue = setSpeakerResult.toString()
                VcLogger.logError("setSpeaker error $setSpeakerResult")
                authResult = AuthResult.AUTH_ERROR
            }
            callback.onResult(VoiceCommand.SET_VOICE, authResult, inputStringValue)
        }

        /**
         * Reads the stored license through ModelDownloader, and SpeechTranscriberRequest checks it
         * against pkgName and returns JSON. Only JSON containing both speakers and binFiles is
         * parsed, in license mode. The message stays null on success.
         */
        private fun checkLicenseTask(pkgName: String, authUtil: AuthUtil, handler: Handler?, callback: ModelCallback) {
            VcLogger.logDebug("check license start ...")
            var msg: String? = null
            val data: String? = ModelDownloader.instance.readLicense()
            if (data != null && data.isNotEmpty()) {
                try {
                    val result: String = SpeechTranscriberRequest.instance.checkLicense(data, pkgName)
                    val root = JSONObject(result)
                    if (root.has("speakers") && root.has("binFiles")) {
                        msg = authUtil.parseSpeakers(root, true)
                        // A non-empty parse message is prefixed before being reported, and the
                        // prefixed text is logged.
                        if (msg != null && msg.isNotEmpty()) {
                            msg = "license error $msg"
                            val log = "license error $msg"
                            VcLogger.logError(log)
                        }
                    } else {
                        msg = "license data error"
                        VcLogger.logError(msg)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    VcLogger.logError("license json error")
                    msg = "license json error"
                }
            } else {
                msg = "no license"
                VcLogger.logError(msg)
            }
            // All three statuses copy voiceListStatus so isAuthorized reflects the license
            // outcome. When the license is missing or malformed, voiceListStatus is not touched
            // here and keeps its earlier value. After release that value is null, which postResult
            // reports as SERVER_ERROR.
            authUtil.loginStatus = authUtil.voiceListStatus
            authUtil.checkVersionStatus = authUtil.voiceListStatus
            authUtil.postResult(handler, callback, VoiceCommand.LOGIN, msg, authUtil.voiceListStatus)
            VcLogger.logDebug("check license end ...")
        }

        /**
         * Each step runs only when the previous step's status is SUCCESS. Exactly one LOGIN result
         * is posted, carrying the message and status of the last step that ran. The === comparison
         * on enum constants behaves like ==.
         */
        private fun loginTask(authUtil: AuthUtil, token: String, handler: Handler?, callback: ModelCallback) {
            VcLogger.logDebug("login start ...")
            val resultMessage: String? = authUtil.requestLogin(token)
            if (authUtil.loginStatus === AuthResult.SUCCESS) {

                VcLogger.logDebug("checkVersion start ...")
                val checkVersionResultMessage: String? = authUtil.checkVersion(token)
                if (authUtil.checkVersionStatus === AuthResult.SUCCESS) {

                    VcLogger.logDebug("loadVoiceList start ...")
                    val loadVoiceListMessage: String? = authUtil.fetchVoiceList(token)
                    authUtil.postResult(handler, callback, VoiceCommand.LOGIN, loadVoiceListMessage, authUtil.voiceListStatus)
                } else {
                    authUtil.postResult(handler, callback, VoiceCommand.LOGIN, checkVersionResultMessage, authUtil.checkVersionStatus)
                }
            } else {
                authUtil.postResult(handler, callback, VoiceCommand.LOGIN, resultMessage, authUtil.loginStatus)
            }
        }

        /**
         * POSTs the request parameters for speakerId, or an empty body when requestParam returns
         * null. The response is then handed with speakerId to setSpeaker. authResult starts as
         * AUTH_ERROR, so an exception or a non-HTTPS connection reports AUTH_ERROR with a null
         * message.
         */
        private fun setSpeakerTask(authUtil: AuthUtil, speakerId: Int, callback: ModelCallback, token: String) {
            var authResult: AuthResult = AuthResult.AUTH_ERROR
            var msg: String? = null
            val uri = URL(authUtil.baseUrlValue + authUtil.apiPathValue + "setSpeaker")
            val data: String = SpeechTranscriberRequest.instance.requestParam(speakerId.toString()) ?: ""
            val connection = uri.openConnection()
            var inputStream: InputStream? = null
            var os: OutputStream? = null
            if (connection is HttpsURLConnection) {
                connection.requestMethod = "POST"
                connection.connectTimeout = 10 * 1000
                connection.readTimeout = 10 * 1000
                connection.doInput = true
                connection.doOutput = true
                connection.useCaches = false

                authUtil.setHeaders(connection, token)

                try {
                    connection.connect()
                    // The body has to be written before responseCode is read, because reading the
                    // response code sends the request.
                    os = connection.outputStream
                    os.write(data.toByteArray(charset("utf-8")))
                    val responseCode: Int = connection.responseCode

                    if (responseCode != 200) {
                        authResult = AuthResult.SERVER_ERROR
                        VcLogger.logError("setSpeaker error responseCode $responseCode")
                    } else {
                        inputStream = connection.inputStream
                        val inputStringValue: String = authUtil.readStream(inputStream)
                        if (inputStringValue.isEmpty()) {
                            authResult = AuthResult.SERVER_ERROR
                            VcLogger.logError("setSpeaker ${authResult.name}")
                        } else {
                            // Unlike the no-auth path, the server's response text is passed in
                            // place of the empty string.
                            val setSpeakerResult: Int = SpeechTranscriberRequest.instance.setSpeaker(inputStringValue, speakerId)
                            if (setSpeakerResult == VoiceLimits.positiveLimit) {
                                authResult = AuthResult.SUCCESS
                                VcLogger.logDebug("setSpeaker SUCCESS")
                            } else {
                                // A rejected result leaves authResult at its initial AUTH_ERROR
                                // and carries the code as text.
                                msg = setSpeakerResult.toString()
                                VcLogger.logError("setSpeaker error $msg")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // All three are released whether or not the exchange succeeded, and the
                    // callback fires afterwards in every case.
                    os?.close()
                    inputStream?.close()
                    connection.disconnect()
                }
            }
            callback.onResult(VoiceCommand.SET_VOICE, authResult, msg)
        }
    }
}
