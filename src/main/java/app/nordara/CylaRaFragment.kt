/*
 * Runs the full-screen live push view for an audio room and connects it to the rest of the app.
 * Commands arrive as EventBus events and become calls on the CameraLivingView. Results come back
 * through the view's callbacks and are sent on through a main-thread Handler or as new EventBus
 * posts. Audio focus and phone call state pause and resume the stream's audio. onCreate must run
 * first, because it reads the arguments and the host activity that initViews and every later
 * callback depend on.
 */
package app.nordara

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import bgevent.AudioBgEvent
import roomevent.AudioRoomStreamEvent
import app.cylara.event.AudioSpeakingEvent
import app.army.BindingFragment
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.hilive.live.R
import com.media.laifeng.ui.CameraLivingView
import com.alsania.basehttp.BaseHttpRequest
import com.alsania.basehttp.RequestParams
import com.alsania.basehttp.ResponseParser
import com.alsania.ui.ShowSelfApp
import com.alsania.ui.show.AudioShowActivity
import com.alsania.utils.Utils
import app.databinding.FragmentCylaRaPushBinding
import app.event.RoomEvent
import app.event.StreamControlEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.network.HttpClient
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import live.LiveStateManager
import mixapi.MixApiCallback
import mixapi.RequestAction
import mixapi.RequestCompletion
import org.greenrobot.eventbus.ThreadMode
import outline.OutlineHelper
import app.player.AudioPlayerHelper
import app.stream.type.PushStreamType
import app.network.response.ApiResponse
import app.network.response.ResponseCallback
import screen.ScreenSizeUtils
import streamer.HttpMethod
import streamer.MixInfo
import streamer.SJPKStateEvent
import app.stream.info.SoundLevelInfo
import app.soundlevel.SpeakingState
import streamer.StreamConfig
import app.util2.AppPrefs
import app.util2.DensityUtils
import watermark.SJWatermarkStyle

class CylaRaFragment : BindingFragment<ViewDataBinding>() {
    /**
     * Inflated on first access. createContentView returns its root, so the view tree is built when
     * the content view is first requested.
     */
    private val binding: FragmentCylaRaPushBinding by lazy {
        FragmentCylaRaPushBinding.inflate(layoutInflater)
    }
    private lateinit var liveView: CameraLivingView
    private var phoneListener: PhoneStateListener? = null
    private var telephonyCallback: TelephonyCallback? = null
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. A message with a
     * null obj is dropped whatever its what, so both senders pass a string. what 1 posts
     * SEND_START_OF, what 2 marks the activity silent, and any other value shows the string as a
     * message.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.obj != null) {
                val result = msg.obj.toString()
                when (msg.what) {
                    1 ->
                        EventBus.getDefault().post(RoomEvent(RoomEvent.RoomEventType.SEND_START_OF))
                    // what 2 comes only from onInitDone.
                    2 -> audioShowActivity.isSilent = true
                    else -> Utils.showMessage(result)
                }
            }
        }
    }
    /**
     * The three lateinit fields are set in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cylaRaBgUrl: String
    private lateinit var quality: String
    private lateinit var audioShowActivity: AudioShowActivity
    /**
     * Cleared on the first onResume, so audio focus is requested once per fragment instance rather
     * than on every resume.
     */
    private var audioFocusPending = true
    private var audioManager: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * These two fields are written by onPushStreamResult.
     */
    private var streamStarted = false
    private var streamErrorCode = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJinShanPushEvent(event: StreamControlEvent) {
        // For SET_MUTE_AUDIO, the payload's isEnabled is passed straight to muteAudio as the mute
        // flag.
        val options = event.payload
        when (event.type) {
            StreamControlEvent.StreamControlEventType.SET_MUTE_AUDIO -> liveView.muteAudio(options.isEnabled)
            StreamControlEvent.StreamControlEventType.AUDIO_ROOM_PUSH_STREAM -> {
                liveView.muteAudio(false)
                liveView.pushStream()
            }
            StreamControlEvent.StreamControlEventType.AUDIO_ROOM_STOP_STREAM -> liveView.stopPushStream()
            // START_STREAM needs a Boolean at args[0]; without one, the cast or the index throws.
            // A false value switches the view into change-stream mode before it starts.
            StreamControlEvent.StreamControlEventType.START_STREAM -> {
                if (!(event.args[0] as Boolean)) liveView.setChangeStream(true)
                liveView.startStream()
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCylaRaZegoEvent(event: AudioRoomStreamEvent) {
        // Integer event types: 0 starts publishing, 2 unmutes and pushes, 3 stops, and 4 mutes.
        // Type 1, which this fragment posts itself after a successful start, has no branch and is
        // ignored here.
        when (event.type) {
            0 -> { //startPublishing
                // Unlike START_STREAM, type 0 accepts missing or non-Boolean args and then simply
                // starts the stream.
                if (event.args.isNotEmpty() && event.args[0] is Boolean) {
                    if (!(event.args[0] as Boolean)) liveView.setChangeStream(true)
                }
                liveView.startStream()
            }
            3 -> //stopPublishing
                liveView.stopPushStream()
            2 -> {//enableMic
                liveView.muteAudio(false)
                liveView.pushStream()
            }
            4 -> //muteMicrophone
                if (event.args.isNotEmpty() && event.args[0] is Boolean) {
                    liveView.muteAudio(event.args[0] as Boolean)
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setAudioBg(event: AudioBgEvent) {
        // A new background loads only when the event is marked changed and carries a non-empty
        // URL.
        if (event.isChanged) {
            if (!event.url.isNullOrEmpty()) {
                loadBackground(event.url!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // A missing argument falls back to an empty string, so the lateinit fields are always
        // initialised.
        cylaRaBgUrl = arguments?.getString("cylaRaBgUrl", "") ?: ""
        quality = arguments?.getString("quality", "") ?: ""
        // Throws ClassCastException if the host is not an AudioShowActivity.
        audioShowActivity = hostActivity as AudioShowActivity
    }

    override fun initViews() {
        loadBackground(cylaRaBgUrl)
        setupLiveView()
        initListener()
    }

    override fun createContentView(): View {
        return binding.root
    }

    private fun loadBackground(url: String) {
        // An empty URL skips loading and leaves the current image in place. A failed load shows
        // the default room background.
        if (url.isNotEmpty()) {
            Glide.with(requireContext()).load(url).centerCrop()
                .placeholder(R.drawable.audio_room_bg_default)
                .error(R.drawable.audio_room_bg_default)
                .transition(DrawableTransitionOptions.withCrossFade()).into(binding.audioBackgroundImage)
        }
    }

    private fun setupLiveView() {
        // Marks live state active before the view is configured. AudioPlayerHelper is disabled at
        // the end so that only this stream plays.
        LiveStateManager.setActive(true)
        liveView = binding.cameraLivingView
        // Requires the view to sit in a FrameLayout, otherwise the cast fails. It fills the screen
        // with no top margin.
        liveView.layoutParams = (liveView.layoutParams as FrameLayout.LayoutParams).also {
            it.width = ScreenSizeUtils.getScreenWidth()
            it.height = ScreenSizeUtils.getScreenHeight()
            it.topMargin = 0
        }
        // The config carries quality, room id, user id and user name from login info, and it
        // enables pushing.
        liveView.initLive(audioShowActivity, StreamConfig().also {
            it.setQuality(quality)
            it.setRoomId(audioShowActivity.getRoomId().toString())
            it.setUserId(AppPrefs.getLoginInfo().getUserId().toString())
            it.setUserName(AppPrefs.getLoginInfo().getUserName())
            it.setPushEnabled(true)
        })
        // Rounds the view's corners with a 10dp radius.
        liveView.setOutlineProvider(OutlineHelper.RoundOutlineProvider(DensityUtils.dp2px(10f).toFloat()))
        liveView.setClipToOutline(true)
        AudioPlayerHelper.getInstance().setEnabled(false)
    }

    //开播成功回调
    private fun onStartStreamResult(code: Int, messages: ArrayList<*>?) {
        // Only code 0 counts as success; messages are not read. On success it queues handler
        // message 1 and broadcasts AudioRoomStreamEvent type 1.
        if (code == 0) {
            handler.obtainMessage(1, "start stream succeed").sendToTarget()
            EventBus.getDefault().post(AudioRoomStreamEvent(1))
        }
    }

    ///弹出错误弹框
    private fun showErrorDialogNow() {
        // Skips the dialog if the host is already finishing. The positive button marks the
        // activity as exiting, posts SEND_STOP_OF, then finishes the host.
        if (hostActivity.isFinishing) return
        Utils.showCustomDialog(
                hostActivity,
                null,
                StringUtils.getString(com.hilive.live.R.string.live_eror),
                null,
                0,
                hostActivity.getString(com.hilive.live.R.string.positive),
                hostActivity.resources.getColor(com.hilive.live.R.color.custom_dialog_positive), {
            audioShowActivity.setExiting(true)
            EventBus.getDefault().post(RoomEvent(RoomEvent.RoomEventType.SEND_STOP_OF))
            hostActivity.finish()
        }, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Abandons focus before the view is released, so no focus callback reaches a released
        // view. Pending handler messages are cleared so that queued what 1 or 2 messages do not
        // run after destruction.
        audioFocusListener?.let { audioManager?.abandonAudioFocus(it) }
        audioFocusListener = null
        liveView.stop()
        liveView.release()
        unregisterPhoneStateListener()
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        liveView.onPause()
    }

    override fun onResume() {
        super.onResume()
        liveView.onResume()
        // The AudioManager is fetched lazily on the first resume and reused afterwards.
        if (audioManager == null) audioManager =
            hostActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioFocusPending) {
            audioFocusPending = false
            // Requests permanent focus for the music stream. The listener is kept so that
            // onDestroy can abandon it.
            audioManager?.requestAudioFocus(
                AudioFocusListener().also { audioFocusListener = it },
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    private inner class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            // A transient loss pauses audio and a gain resumes it. Permanent loss and other focus
            // changes are ignored.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> liveView.pauseAudio()
                AudioManager.AUDIOFOCUS_GAIN -> liveView.resumeAudio()
            }
        }
    }

    private fun registerPhoneStateListener() {
        val telephonyManager = hostActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // On Android S and later, the callback is registered only when READ_PHONE_STATE is
        // granted, and it runs on the main executor. Otherwise nothing is registered. Older
        // versions register the listener without a permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyCallback = CallStateCallback()
                telephonyManager.registerTelephonyCallback(hostActivity.mainExecutor, telephonyCallback!!)
            }
        } else {
            phoneListener = PhoneCallListener()
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    private fun unregisterPhoneStateListener() {
        val telephonyManager = hostActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Clears only what was registered, so calling this when nothing was registered does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallback?.let {
                telephonyManager.unregisterTelephonyCallback(it)
                telephonyCallback = null
            }
        } else {
            phoneListener?.let {
                telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE)
                phoneListener = null
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private inner class CallStateCallback : TelephonyCallback(), TelephonyCallback.CallStateListener {
        override fun onCallStateChanged(state: Int) {
            // Ringing pauses and idle resumes, while off-hook is ignored. For example, the
            // sequence ringing → off-hook → idle keeps audio paused for the whole call and resumes
            // it at idle.
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> liveView.resumeAudio()
                TelephonyManager.CALL_STATE_RINGING -> liveView.pauseAudio()
            }
        }
    }

    private inner class PhoneCallListener : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            super.onCallStateChanged(state, incomingNumber)
            // Same mapping as CallStateCallback, for versions before S.
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> liveView.resumeAudio()
                TelephonyManager.CALL_STATE_RINGING -> liveView.pauseAudio()
            }
        }
    }

    private fun initListener() {
        // Must run after setupLiveView, because these callbacks use liveView.
        registerPhoneStateListener()
        liveView.setLoginCylaRaCallback { code, messages -> onStartStreamResult(code, messages) }
        liveView.setSJStreamerMixApi(object : MixApiCallback{

            override fun onInitDone() {
                // Callbacks that arrive after the host is no longer valid are ignored.
                if (!Utils.isActivityValid(hostActivity)) return
                handler.obtainMessage(2, "KSYVIDEO_INIT_DONE").sendToTarget()
            }

            override fun onMixStateChanged(success: Boolean) {
            }

            override fun onSoundLevel(soundLevel: SoundLevelInfo, success: Boolean) {
                // The speaking flag is true only for SPEAKING and is tagged with the stream id of
                // that sound level.
                EventBus.getDefault().post(AudioSpeakingEvent(soundLevel.state == SpeakingState.SPEAKING,soundLevel.streamId))
            }

            override fun onPkStateChanged(pkState: SJPKStateEvent) {
            }

            override fun getMixInfo(mixStreams: ArrayList<String>): MixInfo? {
                return null
            }

            override fun getStreamSuffix(streamType: Int): String {
                return ""
            }

            override fun getStreamPrefix(streamType: PushStreamType): String {
                // Picks the stream name prefix by push type: AnchorVideoLink gives "hilive_pk_",
                // AudioHouse gives "hilive_audio_chat_", and every other type gives "hilive_".
                return when (streamType){
                    PushStreamType.SJPushStreamType_AnchorVideoLink -> "hilive_pk_"//连麦主播端
                    PushStreamType.SJPushStreamType_AudioHouse -> "hilive_audio_chat_"//语音房推流
                    else -> "hilive_" //视频直播推流
                }
            }

            override fun onPushStreamResult(success: Boolean, streamType: PushStreamType, errorCode: Int, sharedPlay: Boolean) {
                if (!Utils.isActivityValid(hostActivity)) return
                // Success queues handler message 1. Failure records the error code and shows the
                // blocking error dialog that ends the room.
                if (success) {
                    streamStarted = true
                    handler.obtainMessage(1, "start stream succ").sendToTarget()
                } else {
                    streamStarted = false
                    streamErrorCode = errorCode
                    showErrorDialogNow()
                }
            }


            override fun onRemoteMicStatusUpdate(userId: String, status: Int, streamType: Int) {
            }

            override fun sendRequest(requestAction: RequestAction, completion: RequestCompletion) {
                // Dispatches on the method name. GET and POST go to the "v2/" path through
                // BaseHttpRequest, and byte posts use HttpClient. Any other method, or a POST
                // while offline, returns without calling completion.
                if (requestAction.method.name == HttpMethod.JAVA_GET.name) {
                    BaseHttpRequest(BaseHttpRequest.convertUrl("v2/" + requestAction.path, 1), RequestParams(), ResponseParser(1), hostActivity)
                            .get { _, response ->
                                completion.complete(response.toString())
                            }
                } else if (requestAction.method.name == HttpMethod.JAVA_POST.name) {
                    if (!Utils.isNetworkAvailable(ShowSelfApp.getContext())) return
                    // Copies each request parameter into RequestParams before sending it as JSON.
                    val params = RequestParams()
                    for (key in requestAction.params.keys) {
                        params.putObject(key, requestAction.params[key])
                    }
                    BaseHttpRequest(BaseHttpRequest.convertUrl("v2/" + requestAction.path, 1), params, ResponseParser(1), ShowSelfApp.getContext())
                            .putJson { _, response ->
                                completion.complete(response.toString())
                            }
                } else if (requestAction.method.name == HttpMethod.SEND_SIMPLE_POST_BYTES.name) {
                    // Sends the raw body with the request's headers, and the result goes back
                    // through MixRequestCallback.
                    HttpClient.postBytes(requestAction.path, requestAction.body, requestAction.headers, null).enqueue(MixRequestCallback(completion))
                }
            }

            override fun getWatermarkStyle(): SJWatermarkStyle {
                // Sets the watermark color to #F45DFF.
                var style = SJWatermarkStyle()
                style.color = "#F45DFF"
                return style
            }
        })
    }

    private class MixRequestCallback(private val completion: RequestCompletion) : ResponseCallback() {
        override fun onResult(statusCode: Int, message: String, response: ApiResponse) {
            // Passes response.data to completion whatever the status code.
            completion.complete(response.data)
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(cylaRaBgUrl: String, quality: String): CylaRaFragment {
            // The bundle keys match the ones read in onCreate.
            val fragment = CylaRaFragment()
            val args = Bundle().also {
                it.putString("cylaRaBgUrl", cylaRaBgUrl)
                it.putString("quality", quality)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
