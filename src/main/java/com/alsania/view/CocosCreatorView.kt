/*
 * A transparent web view that hosts an H5 game inside AudioShowActivity. startGame resolves the
 * game id from the code, and loadGame builds the game URL with room, version and channel
 * parameters before loading it. Native-to-page messages are JSON objects passed to the page's
 * nativeMsg function. The page calls back through JsBridge, whose type-based dispatch updates
 * currentCode and notifies the state listener. setRoomInfo should come before startGame, because
 * loadGame reads roomId when building the URL.
 */
package com.alsania.view

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hilive.live.R
import com.alsania.domain.SystemInfo
import com.alsania.show.bean.box.GameResourceBean
import com.alsania.ui.ShowSelfApp
import com.alsania.ui.show.AudioShowActivity
import com.alsania.utils.Utils
import app.util.AppConstants
import app.util.LakalaPay
import app.net2.ApiUrls
import crypto.DesUtil
import app.util2.AppLog
import org.json.JSONObject

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class CocosCreatorView(private val activity: AudioShowActivity) : X5WebView(activity) {

    companion object

    /**
     * These callbacks run directly on whichever thread calls SJCMessageHandler, not on the main
     * thread. The value returned by onWebUrlRequested is sent back to the page.
     */
    interface CocosCreatorStateListener {
        fun onInteractionEnabled()
        fun onWebUrlRequested(webUrl: String): String?
        fun onGameClosed()
        fun onBalanceNotEnough()
    }

    /**
     * Set by startGame, cleared by resetGame, and sent to the page as gmcode.
     */
    var currentCode: String? = null
    private var roomId = 0
    private var gameMode = 0
    private var stateListener: CocosCreatorStateListener? = null
    /**
     * message.obj must be a String holding JSON text, or the cast fails. The main looper makes
     * evaluateJavascript run on the UI thread even when messages are sent from the bridge.
     */
    var mHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(message: Message) {
                val msg = message.obj as String
                evaluateJavascript("nativeMsg($msg)", null)
                AppLog.debug("STCocosCreatorView", "Handler: $msg")
            }
        }
    private var gameActive = false

    init {
        // Colour 0 is fully transparent, so the activity behind the game shows through.
        setBackgroundColor(0)
        settings.apply {
            setUseWideViewPort(true)
            setLoadWithOverviewMode(true)
            blockNetworkImage = false
            blockNetworkLoads = false
            domStorageEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            setGeolocationEnabled(true)
            setSupportZoom(true)
            javaScriptEnabled = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
        }
        // Exposes the bridge to page scripts under the name android, so the page calls
        // android.SJCMessageHandler with a JSON string.
        addJavascriptInterface(JsBridge(), "android")
        webViewClient = CocosWebViewClient()
    }

    fun setRoomInfo(roomId: Int, mode: Int) {
        this.roomId = roomId
        this.gameMode = mode
    }

    /**
     * The listener is notified before the page receives the exit message.
     */
    fun exitRoom() {
        stateListener?.onGameClosed()
        val json = JSONObject()
        json.put("type", "SJCBirdgeMsgType_ExitRoom")
        val msg = json.toString()
        evaluateJavascript("nativeMsg($msg)", null)
    }

    /**
     * Like the other send methods, this passes a JSON object with only a type field, e.g.
     * {"type":"SJCBirdgeMsgType_Background"}.
     */
    fun sendBackground() {
        val json = JSONObject()
        json.put("type", "SJCBirdgeMsgType_Background")
        val msg = json.toString()
        evaluateJavascript("nativeMsg($msg)", null)
    }

    fun sendForeground() {
        val json = JSONObject()
        json.put("type", "SJCBirdgeMsgType_Foreground")
        val msg = json.toString()
        evaluateJavascript("nativeMsg($msg)", null)
    }

    fun sendWebviewControl() {
        val json = JSONObject()
        json.put("type", "SJCBirdgeMsgType_WebviewControl")
        val msg = json.toString()
        evaluateJavascript("nativeMsg($msg)", null)
    }

    /**
     * For role 1, the touch listener returns true for every event, which consumes all input. Any
     * other role removes the listener.
     */
    fun startGame(code: String, role: Int, gameData: String) {
        // role 1 blocks touch input on the game view
        if (role == 1) {
            setOnTouchListener { _, _ -> true }
        } else {
            setOnTouchListener(null)
        }
        currentCode = code
        var gameId = 0
        // The bean code is compared as text. If no entry matches, gameId stays 0 and the game
        // still loads with that id.
        for (gameResourceBean in AppConstants.parseResourceList(
            GameResourceBean::class.java,
            "gameResources"
        )) {
            if ("${gameResourceBean.code}" == code) {
                gameId = gameResourceBean.gameId
                break
            }
        }
        loadGame(gameId, role, gameData)
    }

    fun setCocosCreatorStateListener(listener: CocosCreatorStateListener?) {
        stateListener = listener
    }

    /**
     * Triggered by the page's error, close and interaction-0 messages. After this, currentCode is
     * null until the next startGame.
     */
    private fun resetGame() {
        currentCode = null
        stateListener?.onGameClosed()
    }

    private fun enableInteraction() {
        stateListener?.onInteractionEnabled()
    }

    /**
     * If decryption throws, the trace is printed and channel keeps its initial blank value, so
     * loading is never blocked.
     */
    private fun loadGame(gameId: Int, role: Int, gameData: String) {
        val baseUrl = AppConstants.getGameH5Url()
        val serverVersion = SystemInfo.getShareSystem().a_appver
        var clientID = ""
        try {
            clientID = DesUtil.decrypt(
                ApiUrls.buildClientId(ShowSelfApp.getInstance().applicationContext),
                Utils.getDesKey()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The room id is sent under both roomid and roomId, a_appver fills both version and
        // subver, and t is the current time in milliseconds.
        val urlParams = mapOf(
            "roomid" to roomId.toString(),
            "t" to System.currentTimeMillis().toString(),
            "deviceType" to 2,
            "appType" to "hl",
            "language" to "zh-CN",
            "appId" to "YOUR_APP_ID",
            "gmcode" to currentCode,
            "gmId" to gameId,
            "gmData" to gameData,
            "role" to role,
            "roomId" to roomId.toString(),
            "version" to serverVersion,
            "subver" to serverVersion,
            "channel" to clientID,
            "env" to if (TextUtils.equals("remote", "local")) 1 else 3
        )
        val urlWithParams = Utils.appendUrlParams(baseUrl, urlParams)
        AppLog.debug("STCocosCreatorView", "cocosCreatorGameUrl:$baseUrl url:$urlWithParams")
        loadUrl(urlWithParams)
    }

    inner class JsBridge {
        @JavascriptInterface
        fun SJCMessageHandler(message: String) {
            AppLog.debug("STCocosCreatorView", "message:$message")
            // Messages must be JSON objects with a type field. Unknown types fall through the when
            // and are ignored.
            val json = JSONObject(message)
            val type = json.optString("type")
            when (type) {
                "SJCBirdgeMsgType_GameError" -> {
                    AppLog.debug("STCocosCreatorView", "GameError")
                    val data: JSONObject? = json.optJSONObject("data")
                    // optString returns an empty string when errorMsg is absent. That case, and a
                    // missing data object, both fall back to the resource toast.
                    val errorMsg: String? = data?.optString("errorMsg")
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Utils.showToastText(errorMsg)
                    } else {
                        Utils.showToastRes(R.string.toast_text_game_exception)
                    }
                    resetGame()
                }
                "SJCBirdgeMsgType_GoToCharge" -> {
                    LakalaPay.pay(context)
                    AppLog.debug("STCocosCreatorView", "GoToCharge")
                }
                "SJCBirdgeMsgType_WebUrl" -> {
                    val data: JSONObject? = json.optJSONObject("data")
                    if (data != null) {
                        val webUrl = data.optString("weburl")
                        if (webUrl != null) {
                            val answerUrl = if (stateListener != null) {
                                stateListener!!.onWebUrlRequested(webUrl)
                            } else {
                                null
                            }
                            val answerData = JSONObject()
                            answerData.put("weburl", answerUrl)
                            val answer = JSONObject()
                            answer.put("type", "SJCBirdgeMsgType_WebUrl")
                            answer.put("data", answerData)
                            // Posting through mHandler moves the reply onto the main thread, where
                            // the page can be called.
                            val handlerMessage = mHandler.obtainMessage()
                            handlerMessage.obj = answer.toString()
                            mHandler.sendMessage(handlerMessage)
                        }
                    }
                }
                "SJCBirdgeMsgType_CloseGame" -> {
                    AppLog.debug("STCocosCreatorView", "CloseGame")
                    resetGame()
                }
                "SJCBirdgeMsgType_GoToShop" -> activity.runOnUiThread {
                    activity.openUrl(
                        Utils.buildWebUrl(AppConstants.getHiliveMallH5Url())
                    )
                }
                "SJCBirdgeMsgType_ShowWebView" -> activity.runOnUiThread {
                    val data: JSONObject? = json.optJSONObject("data")
                    if (data != null) {
                        // This message type uses the key webUrl, while the WebUrl message uses
                        // weburl.
                        val webUrl = data.optString("webUrl")
                        if (webUrl != null) {
                            activity.openUrl(Utils.buildWebUrl(webUrl))
                        }
                    }
                }
                "SJCBirdgeMsgType_BalanceNotEnough" -> {
                    AppLog.debug("STCocosCreatorView", "BalanceNotEnough")
                    if (stateListener != null) {
                        stateListener!!.onBalanceNotEnough()
                    }
                }
                "SJCBirdgeMsgType_SetInteraction" -> {
                    val data: JSONObject? = json.optJSONObject("data")
                    if (data != null) {
                        // optInt returns 0 when interaction is missing, so a data object without
                        // it resets the game. Values other than 0 and 1 do nothing.
                        when (data.optInt("interaction")) {
                            0 -> resetGame()
                            1 -> enableInteraction()
                        }
                    }
                    AppLog.debug("STCocosCreatorView", "setInteraction")
                }
            }
        }
    }

    /**
     * Returning true in every case stops the web view from navigating by itself. URLs with the
     * same scheme and host as the game H5 base URL are loaded again in this view, and all other
     * URLs are dropped.
     */
    private inner class CocosWebViewClient internal constructor() : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            webView: WebView?,
            webResourceRequest: WebResourceRequest?
        ): Boolean {
            AppLog.debug("STCocosCreatorView", "webResourceRequest?:${webResourceRequest?.url}")
            val url = webResourceRequest?.url
            val gameUri = Uri.parse(AppConstants.getGameH5Url())
            if (url != null && url.scheme == gameUri.scheme && url.host == gameUri.host) {
                webView?.loadUrl(url.toString())
            }
            return true
        }
    }
}
