/*
 * Runs the anchor's camera push inside a fragment: it sizes and configures a CameraLivingView,
 * stamps watermarks on it, and drives it from EventBus commands and from the streaming engine's
 * callbacks. onCreate reads the quality argument and registers for events. initViews builds the
 * view and then attaches the engine callback, so the view must exist before any callback or event
 * handler touches it. Engine results go through the handler, which posts RoomEvents such as
 * SEND_START_OF. Violation notices put a cover on the stream and schedule its removal through the
 * same handler. onDestroy stops the push, releases listeners, audio focus and pending messages,
 * then unregisters from EventBus.
 */
package app.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import watermark.WaterMarkImage;
import watermark.WaterMarkView;

import pk.PkVoiceSetting;

import app.cylara.event.AudioSpeakingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.media.laifeng.ui.CameraLivingView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.SubtitleInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import watermark.SJWatermarkStyle;

import event.BeautyEvent;

import prop.FaceUnityProp;

import streamer.SJPKStateEvent;
import app.stream.info.SoundLevelInfo;
import app.soundlevel.SpeakingState;

import app.army.BindingFragment;

import app.event.MuteStatusEvent;
import app.event.RoomEvent;
import app.event.StreamControlEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.ShowOffDialogs;

import org.greenrobot.eventbus.ThreadMode;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import app.player.AudioPlayerHelper;

import screen.ScreenSizeUtils;

import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.BooleanCallback;
import app.util2.DensityUtils;

/**
 * Shared state here is read both by EventBus handlers and by engine callbacks, so flags like
 * streamReady, rtcActive, pkFailed and violationType decide how later events are treated.
 */
public class CameraLiveFragment extends BindingFragment {

    /**
     * Shut down with shutdownNow in onDestroy, together with the other resources.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Read from the fragment arguments in onCreate and passed to StreamConfig when the camera view
     * is set up.
     */
    private String quality;
    /**
     * Zero selects the generic push error text; a failed push result stores its engine code here,
     * and the dialog then appends it to the message.
     */
    private int errorCode = 0;

    /**
     * Application context taken in onCreate; used to inflate the layout and to initialise the
     * camera view.
     */
    private Context context;
    private AudioShowActivity audioShowActivity;
    private CameraLivingView cameraView;
    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;

    /**
     * Stores quality under the key "quality", which onCreate reads back; onCreate calls
     * getArguments() directly, so the fragment must be built through this method.
     */
    public static CameraLiveFragment newInstance(String quality) {
        CameraLiveFragment f = new CameraLiveFragment();
        Bundle b = new Bundle();
        b.putString("quality", quality);
        f.setArguments(b);
        return f;
    }

    private final int unsetValue = -1;
    /**
     * Shown in array order, three then two then one, indexed by countIndex.
     */
    private final int[] countdownImages = {
            R.drawable.start_count_3,
            R.drawable.start_count_2,
            R.drawable.start_count_1
    };
    private ImageView startCountImage;
    private LinearLayout startCountLayout;
    /**
     * Only ever incremented, so once it reaches 3 every later startCountdown call just hides the
     * countdown layout.
     */
    private int countIndex;
    /**
     * Built once on the first countdown step and reused for each later step.
     */
    private PropertyValuesHolder scaleXHolder;
    private PropertyValuesHolder scaleYHolder;
    /**
     * Guards startRtc and stopRtc so the view gets at most one start before a stop, and no stop
     * without a start.
     */
    private boolean rtcActive;
    /**
     * Set by onPushStreamResult; START_STREAM checks it to skip the countdown and the restart when
     * the push is already up.
     */
    private boolean streamReady = false;
    /**
     * Set by IS_PK_FAILED_STATE; while true, applyAnchorProp shows a toast instead of applying the
     * prop.
     */
    private boolean pkFailed;

    /**
     * Audio focus is requested only on the first onResume; this flag turns false then and is never
     * set back.
     */
    private boolean focusPending = true;

    /**
     * True only while a type 1 or type 5 violation has switched the mic off; COUNT_DOWN_OVER reads
     * it to decide whether to post the unmute status.
     */
    private boolean muteByViolation = false;
    /**
     * Zero means no violation cover is showing; handleViolation stores the current type and
     * COUNT_DOWN_OVER resets it to zero.
     */
    private int violationType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so context is already set when the base class goes on to
        // create the content view.
        context = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
        // Matched by the unregister at the end of onDestroy; the three @Subscribe methods receive
        // events only between the two calls.
        EventBus.getDefault().register(this);
        // Null arguments would throw here, which is why newInstance is the only shown way to
        // create this fragment.
        quality = getArguments().getString("quality");
    }

    @Override
    protected View createContentView() {
        return View.inflate(context, R.layout.camera_activity, null);
    }

    @Override
    protected void initViews() {
        // The host must be an AudioShowActivity, or the cast throws. The camera view is set up
        // before initListener because the listener code calls into cameraView.
        audioShowActivity = (AudioShowActivity) getHostActivity();
        setupCameraView();
        initListener();
    }

    private void setupCameraView() {
        live.LiveStateManager.setActive(true);
        cameraView = (CameraLivingView) findView(R.id.liveView);
        // Full screen size with no top margin. UPDATE_MARGIN_TOP later sets this margin.
        FrameLayout.LayoutParams pcLayoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        pcLayoutParams.width = ScreenSizeUtils.getScreenWidth();
        pcLayoutParams.height = ScreenSizeUtils.getScreenHeight();
        pcLayoutParams.topMargin = 0;
        cameraView.setLayoutParams(pcLayoutParams);

        // Room id and user id are turned into strings by concatenating with an empty string;
        // quality comes from the fragment arguments.
        streamer.StreamConfig config = new streamer.StreamConfig();
        config.setQuality(quality);
        config.setRoomId("" + audioShowActivity.getRoomId());
        config.setUserId("" + AppPrefs.getLoginInfo().getUserId());
        config.setUserName(AppPrefs.getLoginInfo().getUserName());

        // The view is initialised before the outline, the clipping and the watermarks are applied
        // to it.
        cameraView.init(context,config);
        // Corners rounded to a 10dp radius; setClipToOutline then clips the drawn preview to that
        // shape.
        cameraView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(10)));
        cameraView.setClipToOutline(true);
        AudioPlayerHelper.getInstance().setEnabled(false);
        addWaterMarks();
    }

    /**
     * Builds a rounded rectangle the size of the view's globally visible area, placed at the
     * view's own origin. For a visible rect of (0,100)-(1080,2000) the outline is
     * (0,0)-(1080,1900). A view partly off screen therefore gets a smaller outline than its full
     * bounds.
     */
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            Rect selfRect = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
            outline.setRoundRect(selfRect, radius);
        }
    }

    @Override
    public void onReady() {

    }

    /**
     * Called from the clear-beauty dialog; the reset event is posted only when the user confirms,
     * and a false answer does nothing.
     */
    private static void postResetBeauty(boolean on) {
        if(on){
            EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.RESET_BEAUTY));
        }
    }

    /**
     * Shows a dialog for a failed push and does nothing once the activity is null or finishing.
     * With errorCode 0 it uses the generic text; with, say, 1004 it uses the other string with
     * "1004" appended. Confirming marks the activity as exiting, posts SEND_STOP_OF and finishes
     * the activity.
     */
    private void showPushErrorDialog() {
        if (audioShowActivity == null || audioShowActivity.isFinishing()) {
            return;
        }

        String message = errorCode == 0 ? audioShowActivity.getResources().getString(R.string.push_exception_tex) : StringUtils.getString(R.string.jinshan_push_fragment_line_392_match_1) + errorCode;

        BooleanCallback confirmCallback = new BooleanCallback() {
            @Override
            public void onResult(boolean on) {
                audioShowActivity.setExiting(true);
                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_STOP_OF));
                audioShowActivity.finish();
            }
        };

        com.alsania.utils.Utils.showCustomDialog(audioShowActivity, null, message, null, 0, getString(R.string.positive), audioShowActivity.getResources().getColor(R.color.custom_dialog_positive),confirmCallback, false);
    }


    /**
     * At most one of these two listeners is non-null, depending on the SDK branch that
     * registerPhoneListener took.
     */
    private LegacyCallStateListener phoneListener;
    private CallStateCallback telephonyCallback;

    /**
     * Before Android S it registers a PhoneStateListener for call state. From S on it registers a
     * TelephonyCallback, but only if READ_PHONE_STATE is already granted; otherwise nothing is
     * registered and incoming calls won't pause the push.
     */
    private void registerPhoneListener() {
        TelephonyManager phoneManager = (TelephonyManager) audioShowActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            phoneListener = new LegacyCallStateListener();
            phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyCallback = new CallStateCallback();
                // Callbacks are delivered on the host activity's main executor.
                phoneManager.registerTelephonyCallback(getHostActivity().getMainExecutor(), telephonyCallback);
            }
        }
    }

    /**
     * Uses the same SDK branch as registration and clears the field afterwards, so a second call
     * does nothing.
     */
    private void unregisterPhoneListener() {
        TelephonyManager phoneManager = (TelephonyManager) audioShowActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (phoneListener != null) {
                phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                phoneListener = null;
            }
        } else {
            if (telephonyCallback != null) {
                phoneManager.unregisterTelephonyCallback(telephonyCallback);
                telephonyCallback = null;
            }
        }
    }


    /**
     * Pauses the push when a call rings and resumes it when the line goes idle; the off-hook state
     * is ignored.
     */
    private class LegacyCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (cameraView != null) {
                        cameraView.resumePush();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (cameraView != null) {
                        cameraView.pausePush();
                    }
                    break;
            }
        }
    }

    /**
     * Same ringing and idle handling as LegacyCallStateListener, used through TelephonyCallback
     * from Android S on.
     */
    private class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (cameraView != null) {
                        cameraView.resumePush();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (cameraView != null) {
                        cameraView.pausePush();
                    }
                    break;
            }
        }
    }

    /**
     * Types 3 and 4 are only logged; types 1 and 5 also switch the mic off and post a mute status.
     * Any positive type then shows the cover: the gift icon for type 1, the violation icon
     * otherwise. Any earlier COUNT_DOWN_OVER is removed first, so the newest notice restarts the
     * timer. For example, a type 5 notice of 30 seconds and then a type 4 notice of 10 seconds
     * lift the cover 10 seconds after the second one.
     */
    private void handleViolation(int violationType, int duration) {
        // while a type 3/4/5 violation is shown, a type 1 notice is ignored
        if ((this.violationType == 3 || this.violationType == 4 || this.violationType == 5) && violationType == 1) {
            return;
        }
        // Stored before the cover is shown because COUNT_DOWN_OVER reads it again to pick the
        // matching drawable.
        this.violationType = violationType;
        try {
            switch (violationType) {
                case 3:
                    AppLog.error("anchorStopPush---", "3");
                    break;
                case 4:
                    AppLog.error("anchorStopPush---", "4");
                    break;
                case 5:
                case 1:
                    cameraView.setMicEnabled(false);
                    muteByViolation = true;
                    // The third flag is true only for type 1, which tells listeners whether the
                    // mute came from the gift case.
                    EventBus.getDefault().post(new MuteStatusEvent(MuteStatusEvent.MuteStatusEventType.ANCHOR_VIOLATIONS_MUTE_STATUS, true, violationType == 1));
                    AppLog.error("anchorStopPush---", "5");
                    break;
            }

            int resId = violationType == 1 ? R.drawable.icon_anchor_devoure_gift_16vs9 : R.drawable.icon_anchor_violations_16vs9;
            cameraView.showViolationCover(true, resId);
            handler.removeMessages(COUNT_DOWN_OVER);
            // Multiplied as a long, so a large duration in seconds can't overflow int
            // milliseconds.
            handler.sendEmptyMessageDelayed(COUNT_DOWN_OVER, duration * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message codes handled by the handler below; startLive and COUNT_DOWN differ in value, so
     * neither is dispatched to the other branch.
     */
    private final int startLive = 1;
    private final int isSilent = 2;
    private final int COUNT_DOWN = 1001;
    private final int COUNT_DOWN_OVER = 1000000;
    /**
     * Handles every message code used in this fragment on the handler's thread. msg.obj is turned
     * into text only for the default branch, which shows it as a toast, or an empty string when
     * obj is null. Code 9997 is dropped on purpose.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.obj != null ? msg.obj.toString() : "";
            switch (msg.what) {
                case startLive:
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SEND_START_OF));
                    break;
                case isSilent:
                    // Set once the engine reports that initialisation is done.
                    audioShowActivity.isSilent = true;
                    break;
                case COUNT_DOWN:
                    startCountdown();
                    break;
                // Hides the cover with the same drawable choice handleViolation used and posts an
                // unmute status only if a violation had muted. The camera mic itself is not
                // switched back on here. Resetting violationType to 0 lets later type 1 notices
                // through again.
                case COUNT_DOWN_OVER:
                    int drawId = violationType == 1 ? R.drawable.icon_anchor_devoure_gift_16vs9 : R.drawable.icon_anchor_violations_16vs9;
                    cameraView.showViolationCover(false, drawId);
                    if (muteByViolation) {
                        muteByViolation = false;
                        EventBus.getDefault().post(new MuteStatusEvent(MuteStatusEvent.MuteStatusEventType.ANCHOR_VIOLATIONS_MUTE_STATUS, false, false));
                    }
                    violationType = 0;
                    AppLog.error("anchorStopPush---", "COUNT_DOWN_OVER");
                    break;
                case 9997:
                    // ignored
                    break;
                default:
                    Utils.showToast(result);
                    break;
            }
        }
    };

    /**
     * Resumes the push on a full focus gain and pauses it on a transient loss; permanent loss and
     * ducking are ignored.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (cameraView != null) {
                        cameraView.resumePush();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (cameraView != null) {
                        cameraView.pausePush();
                    }
                    break;
            }
        }
    }

    /**
     * Adds two engine watermarks: a 40dp square image read from the asset push_water_img.png, and
     * a 60x55dp bitmap of the room id. Each is tagged so it can be told apart from the others. Any
     * failure, such as a missing asset, is caught and printed, so the stream goes on without
     * watermarks.
     */
    private void addWaterMarks() {
        try {

            Bitmap imageBitmap;
            // try-with-resources closes the asset stream once it has been decoded.
            try (InputStream imageStream = audioShowActivity.getAssets().open("push_water_img.png")) {
                imageBitmap = BitmapFactory.decodeStream(imageStream);
            }
            int width = DensityUtils.dp2px(40);
            int height = DensityUtils.dp2px(40);
            WaterMarkImage waterMarkImage = new WaterMarkImage(imageBitmap, width, height);
            WaterMarkView waterMarkView = new WaterMarkView();
            waterMarkView.setTag("waterMarkImg");
            waterMarkView.setImage(waterMarkImage);
            //添加水印
            cameraView.setWaterMarkView(waterMarkView);


            int roomIdWidth = DensityUtils.dp2px(60);
            int roomIdHeight = DensityUtils.dp2px(55);
            Bitmap numberTextBitmap = Utils.createRoomIdBitmap(audioShowActivity.getRoomId(), -1, roomIdWidth, roomIdHeight);
            WaterMarkImage roomIdImage = new WaterMarkImage(numberTextBitmap, roomIdWidth, roomIdHeight);
            WaterMarkView roomIdMark = new WaterMarkView();
            roomIdMark.setTag("waterTime");
            roomIdMark.setImage(roomIdImage);
            cameraView.setWaterMarkView(roomIdMark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the call-state listener first, then hands the engine its callback object; every
     * engine hook below goes through that object.
     */
    private void initListener() {
        registerPhoneListener();
        //推流引擎回调
        cameraView.setSJStreamerMixApi(new mixapi.MixApiCallback() {
            @Override
            public void onInitDone() {
                // Engine callbacks can arrive after the activity is gone, so they return early in
                // that case.
                if (!Utils.isActivityAlive(audioShowActivity)) {
                    return;
                }
                // Routed through the handler so isSilent is set on the handler's thread.
                handler.obtainMessage(isSilent, "KSYVIDEO_INIT_DONE").sendToTarget();
            }

            @Override
            public streamer.MixInfo getMixInfo(ArrayList<String> streamIds) {
                streamer.MixInfo mixLayout = null;
                if (streamIds != null) {
                    // local stream on the left half, four remote streams in a 2x2 grid on the right half
                    if (streamIds.size() == 4) {
                        // With a 1080x2160 screen the canvas is 1080x1080: local 0-540 wide and
                        // 0-1080 high, remote cells 270x540 at x 540 or 810 and y 0 or 540.
                        mixLayout = new streamer.MixInfo();
                        mixLayout.width = ScreenSizeUtils.getScreenWidth();
                        mixLayout.height = ScreenSizeUtils.getScreenHeight() / 2;
                        mixLayout.regions = new ArrayList<>();
                        model.MixRegion localRegion = new model.MixRegion();
                        localRegion.streamId = "" + audioShowActivity.getRoomId();
                        localRegion.left = 0;
                        localRegion.right = ScreenSizeUtils.getScreenWidth() / 2;
                        localRegion.top = 0;
                        localRegion.bottom = ScreenSizeUtils.getScreenHeight() / 2;
                        model.MixRegion region1 = new model.MixRegion();
                        region1.streamId = streamIds.get(0);
                        region1.left = ScreenSizeUtils.getScreenWidth() / 2;
                        region1.right = ScreenSizeUtils.getScreenWidth() * 3 / 4;
                        region1.top = 0;
                        region1.bottom = ScreenSizeUtils.getScreenHeight() / 4;
                        model.MixRegion region2 = new model.MixRegion();
                        region2.streamId = streamIds.get(1);
                        region2.left = ScreenSizeUtils.getScreenWidth() * 3 / 4;
                        region2.right = ScreenSizeUtils.getScreenWidth();
                        region2.top = 0;
                        region2.bottom = ScreenSizeUtils.getScreenHeight() / 4;
                        model.MixRegion region3 = new model.MixRegion();
                        region3.streamId = streamIds.get(2);
                        region3.left = ScreenSizeUtils.getScreenWidth() / 2;
                        region3.right = ScreenSizeUtils.getScreenWidth() * 3 / 4;
                        region3.top = ScreenSizeUtils.getScreenHeight() / 4;
                        region3.bottom = ScreenSizeUtils.getScreenHeight() / 2;
                        model.MixRegion region4 = new model.MixRegion();
                        region4.streamId = streamIds.get(3);
                        region4.left = ScreenSizeUtils.getScreenWidth() * 3 / 4;
                        region4.right = ScreenSizeUtils.getScreenWidth();
                        region4.top = ScreenSizeUtils.getScreenHeight() / 4;
                        region4.bottom = ScreenSizeUtils.getScreenHeight() / 2;
                        // Regions are listed with the local one first, then the remotes in the
                        // order of streamIds.
                        mixLayout.regions.add(localRegion);
                        mixLayout.regions.add(region1);
                        mixLayout.regions.add(region2);
                        mixLayout.regions.add(region3);
                        mixLayout.regions.add(region4);
                    }
                    // 3x2 grid, local stream in the top left cell
                    if (streamIds.size() == 5) {
                        // With a 1080x2160 screen each cell is 360x540: the local stream and ids 0
                        // and 1 fill the top row, and ids 2 to 4 fill the bottom row. Integer
                        // division can leave a pixel or two unused when the width doesn't divide
                        // by 3.
                        mixLayout = new streamer.MixInfo();
                        mixLayout.width = ScreenSizeUtils.getScreenWidth();
                        mixLayout.height = ScreenSizeUtils.getScreenHeight() / 2;
                        mixLayout.regions = new ArrayList<>();
                        model.MixRegion localRegion = new model.MixRegion();
                        localRegion.streamId = "" + audioShowActivity.getRoomId();
                        localRegion.left = 0;
                        localRegion.right = ScreenSizeUtils.getScreenWidth() / 3;
                        localRegion.top = 0;
                        localRegion.bottom = ScreenSizeUtils.getScreenHeight() / 4;
                        model.MixRegion region1 = new model.MixRegion();
                        region1.streamId = streamIds.get(0);
                        region1.left = ScreenSizeUtils.getScreenWidth() / 3;
                        region1.right = ScreenSizeUtils.getScreenWidth() * 2 / 3;
                        region1.top = 0;
                        region1.bottom = ScreenSizeUtils.getScreenHeight() / 4;
                        model.MixRegion region2 = new model.MixRegion();
                        region2.streamId = streamIds.get(1);
                        region2.left = ScreenSizeUtils.getScreenWidth() * 2 / 3;
                        region2.right = ScreenSizeUtils.getScreenWidth();
                        region2.top = 0;
                        region2.bottom = ScreenSizeUtils.getScreenHeight() / 4;
                        model.MixRegion region3 = new model.MixRegion();
                        region3.streamId = streamIds.get(2);
                        region3.left = 0;
                        region3.right = ScreenSizeUtils.getScreenWidth() / 3;
                        region3.top = ScreenSizeUtils.getScreenHeight() / 4;
                        region3.bottom = ScreenSizeUtils.getScreenHeight() / 2;
                        model.MixRegion region4 = new model.MixRegion();
                        region4.streamId = streamIds.get(3);
                        region4.left = ScreenSizeUtils.getScreenWidth() / 3;
                        region4.right = ScreenSizeUtils.getScreenWidth() * 2 / 3;
                        region4.top = ScreenSizeUtils.getScreenHeight() / 4;
                        region4.bottom = ScreenSizeUtils.getScreenHeight() / 2;
                        model.MixRegion region5 = new model.MixRegion();
                        region5.streamId = streamIds.get(4);
                        region5.left = ScreenSizeUtils.getScreenWidth() * 2 / 3;
                        region5.right = ScreenSizeUtils.getScreenWidth();
                        region5.top = ScreenSizeUtils.getScreenHeight() / 4;
                        region5.bottom = ScreenSizeUtils.getScreenHeight() / 2;
                        mixLayout.regions.add(localRegion);
                        mixLayout.regions.add(region1);
                        mixLayout.regions.add(region2);
                        mixLayout.regions.add(region3);
                        mixLayout.regions.add(region4);
                        mixLayout.regions.add(region5);
                    }
                }
                return mixLayout;
            }

            @Override
            public void onPkStateChanged(SJPKStateEvent event) {

            }

            @Override
            public void onMixStateChanged(boolean isOpenOrClose) {

            }

            @Override
            public void onSoundLevel(SoundLevelInfo info, boolean local) {
                // Posts speaking or not speaking for each sound level report, keyed by stream id;
                // the local flag is not used.
                EventBus.getDefault().post(new AudioSpeakingEvent(info.state == SpeakingState.SPEAKING, info.streamId));
            }

            @Override
            public void onRemoteMicStatusUpdate(String micUid, int isMute, int audioVolume) {

            }

            @Override
            public String getStreamSuffix(int micIndex) {
                return "";
            }

            @Override
            public String getStreamPrefix(app.stream.type.PushStreamType streamType) {
                // The audio-house and anchor-video-link types get their own prefixes; every other
                // push type keeps the default one.
                String streamName = "hilive_";
                switch (streamType) {
                    case SJPushStreamType_AudioHouse:
                        streamName = "hilive_audio_chat_";
                        break;
                    case SJPushStreamType_AnchorVideoLink:
                        streamName = "hilive_pk_";
                        break;
                }
                return streamName;
            }

            @Override
            public void onPushStreamResult(boolean success, app.stream.type.PushStreamType streamType, int code, boolean reconnected) {
                if (!Utils.isActivityAlive(audioShowActivity)) {
                    return;
                }
                if (success) {
                    streamReady = true;
                    handler.obtainMessage(startLive, "start stream succ").sendToTarget();
                } else {
                    errorCode = code;
                    streamReady = false;
                    showPushErrorDialog();
                }
            }

            @Override
            public void sendRequest(mixapi.RequestAction action, mixapi.RequestCompletion completion) {
                if (action.getMethod().name().equals(streamer.HttpMethod.JAVA_GET.name())) {
                    final RequestParams requestParams = new RequestParams();
                    // GET sends no parameters; only the path from the action is used.
                    ResponseParser parser = new ResponseParser(1);
                    String urlStr = BaseHttpRequest.convertUrl("v2/" + action.getPath(), 1);
                    BaseHttpRequest httpRequest = new BaseHttpRequest(urlStr, requestParams, parser, context);
                    httpRequest.get(new OnRequestFinishListener() {
                        @Override
                        public void onRequestFinish(BaseHttpRequest request, Object responseValue) {
                            //将服务端返回的字符串结果返回给sdk
                            completion.complete(responseValue.toString());
                        }
                    });

                } else if (action.getMethod().name().equals(streamer.HttpMethod.JAVA_POST.name())) {
                    if (!Utils.isNetworkAvailable(ShowSelfApp.getContext())) {
                        return;
                    }
                    String urlStr = BaseHttpRequest.convertUrl("v2/" + action.getPath(), 1);
                    RequestParams params = new RequestParams();
                    // Each entry of the action's parameter map is copied into the JSON body.
                    Map<String, Object> requestMap = action.getParams();
                    Set<String> keySet = requestMap.keySet();
                    for (String key : keySet) {
                        params.putObject(key, requestMap.get(key));
                    }
                    ResponseParser responseParser = new ResponseParser(1);
                    BaseHttpRequest baseHttpRequest = new BaseHttpRequest(urlStr, params, responseParser, ShowSelfApp.getContext());
                    baseHttpRequest.putJson(new OnRequestFinishListener() {
                        @Override
                        public void onRequestFinish(BaseHttpRequest httpRequest, Object respValue) {
                            //将服务端返回的字符串结果返回给sdk
                            completion.complete(respValue.toString());
                        }
                    });
                } else if (action.getMethod().name().equals(streamer.HttpMethod.SEND_SIMPLE_POST_BYTES.name())) {
                    String url = action.getPath();
                    byte[] body = action.getBody();
                    Map<String, String> headers = action.getHeaders();
                    // Raw body and headers are sent as given, with no "v2/" prefix.
                    app.network.HttpClient.postBytes(url, body, headers, null).enqueue(new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String message, ApiResponse apiResponse) {
                            // Passes the response body on whatever the status code is.
                            completion.complete(apiResponse.body);
                        }
                    });
                }
            }

            @Override
            public SJWatermarkStyle getWatermarkStyle() {
                SJWatermarkStyle watermarkStyle = new SJWatermarkStyle();
                // Only the colour is set; other style fields keep their defaults.
                watermarkStyle.color = "#FE4C99";
                return watermarkStyle;
            }
        });
    }

    /**
     * Renders the subtitle as a bitmap at the size given in info and adds it as a watermark tagged
     * "subtitle", the tag hideSubtitle removes. Failures are caught and printed.
     */
    public void showSubtitle(SubtitleInfo info) {
        try {

            Bitmap bitmap = Utils.createSubtitleBitmap(info);
            WaterMarkImage waterMarkImage = new WaterMarkImage(bitmap, info.width, info.height);
            WaterMarkView waterMarkView = new WaterMarkView();
            waterMarkView.setTag("subtitle");
            waterMarkView.setImage(waterMarkImage);
            cameraView.setWaterMarkView(waterMarkView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSubtitle() {
        try {
            cameraView.removeWaterMarkView("subtitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touches are forwarded as they are; cameraView must already be set up by initViews.
     */
    public void dispatchTouch(MotionEvent event) {
        cameraView.handleTouch(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The push is stopped before the view is released.
        cameraView.stopLive();
        cameraView.release();
        executor.shutdownNow();
        unregisterPhoneListener();
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }
        // Removing all messages keeps a pending COUNT_DOWN or COUNT_DOWN_OVER from running after
        // teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null-checked here, while onResume calls resume on the view without a check.
        if (cameraView != null) {
            cameraView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.resume();
        // The audio service comes from getContext(), looked up lazily on the first resume.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusPending) {
            focusPending = false;
            audioFocusListener = new AudioFocusListener();
            // Requests full focus on the music stream; AudioFocusListener then pauses and resumes
            // the push as focus changes.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Each call shows the next image with a 400ms scale from 0.5 up to 4, back to 0.5, then to 1,
     * and queues COUNT_DOWN one second later, which calls this again through the handler. Images
     * 3, 2 and 1 appear at 0s, 1s and 2s, and the fourth call at 3s hides the layout.
     */
    public void startCountdown() {
        if (startCountImage == null) {
            startCountImage = (ImageView) findView(R.id.start_live_count);
            startCountLayout = (LinearLayout) findView(R.id.ll_start_live_count);
        }
        if (scaleXHolder == null) {
            scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 4f, 0.5f, 1f);
            scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 4f, 0.5f, 1f);
        }
        if (countIndex < countdownImages.length) {
            startCountLayout.setVisibility(View.VISIBLE);
            startCountImage.setBackgroundResource(countdownImages[countIndex]);
            ObjectAnimator.ofPropertyValuesHolder(startCountImage, scaleXHolder, scaleYHolder).setDuration(400).start();
            countIndex++;
            handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
        } else {
            startCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A second start while RTC is active is ignored, even with different URLs.
     */
    public void startRtc(String url, ArrayList<String> urlList) {
        if (!rtcActive) {
            cameraView.startRtc(url, urlList);
            rtcActive = true;
        }
    }

    public void stopRtc() {
        if (rtcActive) {
            cameraView.stopRtc();
            rtcActive = false;
        }
    }

    /**
     * Tells the server which prop bundle plays in the room and for how long; nothing is sent when
     * offline or when url is empty. The bundle is the last path segment, so "a/b/prop.bundle"
     * sends "prop.bundle". Duration is controlTime divided by 1000, so 2500 becomes 2 seconds. The
     * response is ignored.
     */
    public void playArAnimation(int roomId, String url, int controlTime) {
        if (!Utils.isNetworkAvailable(ShowSelfApp.getContext())) {
            return;
        }
        String urlStr = BaseHttpRequest.convertUrl(String.format("v2/yrooms/%s/arAnimation", roomId), 1);
        if (!TextUtils.isEmpty(url)) {
            String[] urlS = url.split("/");
            RequestParams params = new RequestParams();
            params.putString("bundle", urlS[urlS.length - 1]);
            params.putInt("duration", controlTime / 1000);
            ResponseParser responseParser = new ResponseParser(1);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(urlStr, params, responseParser, audioShowActivity);
            baseHttpRequest.putJson(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object respValue) {
                }
            });
        }
    }

    /**
     * Runs on the main thread. IF_H5_DIALOG_RESUME resumes the preview, SHOW_RESET_DIALOG asks
     * before resetting beauty, and BEAUTY_DIALOG_DISMISS sends the beauty settings to the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(BeautyEvent event) {
        switch (event.getType()) {
            case IF_H5_DIALOG_RESUME:
                cameraView.resume();
                break;
            case SHOW_RESET_DIALOG:
                ShowOffDialogs.showClearBeautyDialog(getContext(), on -> postResetBeauty(on));
                break;
            //美颜参数保存到服务器
            case BEAUTY_DIALOG_DISMISS:
                // Offline, the settings are not saved and no retry is queued.
                if (!Utils.isNetworkAvailable(ShowSelfApp.getContext())) {
                    return;
                }
                String urlStr = BaseHttpRequest.convertUrl(String.format("v2/yrooms/%s/anchorBeautyParam", audioShowActivity.getRoomId()), 1);
                RequestParams params = new RequestParams();
                // args[0] must be a Map, or the cast throws; its entries become the JSON body.
                Map<String, Object> requestMap = (Map) event.getArgs()[0];
                Set<String> keySet = requestMap.keySet();
                for (String key : keySet) {
                    params.putObject(key, requestMap.get(key));
                }
                ResponseParser responseParser = new ResponseParser(1);
                BaseHttpRequest baseHttpRequest = new BaseHttpRequest(urlStr, params, responseParser, ShowSelfApp.getContext());
                // No listener is passed, so the result of the save is not handled.
                baseHttpRequest.putJson(null);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkVoiceSettingEvent(PkVoiceSetting event) {
        if (event == null) return;
        // Only the volume setting type is handled; the value goes to the view with the second flag
        // set to true.
        if (event.type.equals("IS_VOLUNE_TYPE")) {
            cameraView.setVoiceVolume(event.value, true);
        }
    }

    /**
     * While the PK failed state is set, the prop is refused with a toast. Otherwise it is applied,
     * and its saved URL is cleared for type 0 or stored for any other type.
     */
    private void applyAnchorProp(FaceUnityProp prop) {
        if (!pkFailed) {
            cameraView.useFaceUnityProp(prop);
            if (prop.getType() == 0) {
                AppPrefs.savePropUrl(null);
            } else {
                AppPrefs.savePropUrl(prop);
            }
        } else {
            Utils.showToastById(R.string.pk_punish_tips_tex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(StreamControlEvent event) {
        StreamControlEvent.StreamControlOptions options = event.getPayload();
        Object[] args = event.getArgs();

        switch (event.getType()) {
            // 启动直播
            case START_STREAM:
                //正式开始直播
                if ((boolean) args[0]) {
                    if (streamReady) {
                        handler.obtainMessage(startLive, "start stream succ").sendToTarget();
                        return;
                    } else {
                        startCountdown();
                    }
                } else {
                    cameraView.setChangeStream(true);
                }
                cameraView.startStream();
                break;
            // 启动RTC连麦
            case START_RTC:
            case START_MULTI_RTC:
                // args[1] must be an ArrayList of strings.
                startRtc((String) args[0], (ArrayList<String>) args[1]);
                break;
            // 关闭RTC连麦
            case STOP_RTC:
            case STOP_MULTI_RTC:
                stopRtc();
                break;
            // 麦克风开关
            case SET_MUTE_AUDIO:
                cameraView.setMicEnabled(options.isEnabled());
                break;
            // 麦克风开关
            case RESET_MIC_STATUS:
                cameraView.setMicEnabled((boolean) args[0]);
                break;
            // 设置前置摄像头是否镜像
            case SET_CAMERA_MIRROR:
                cameraView.setCameraMirror(options.isEnabled());
                break;
            // 手电筒
            case TOGGLE_TORCH:
                cameraView.toggleTorch();
                break;
            // 切换摄像头
            case SWITCH_CAMERA:
                cameraView.switchCamera();
                break;
            // 显示美颜Dialog
            case SHOW_BEAUTY_DIALOG:
                cameraView.showBeautyDialog(audioShowActivity, 0);
                break;
            case SHOW_MAGIC_PROP:
                options.getArgs();
                break;
            case IS_PK_FAILED_STATE:
                pkFailed = (boolean) args[0];
                break;
            case USE_FACE_UNITY_PROP:
                FaceUnityProp prop = (FaceUnityProp) args[0];
                int controlRoomId = (int) args[1];
                // The prop is applied directly here, without the pkFailed check that
                // applyAnchorProp makes.
                cameraView.useFaceUnityProp(prop);
                // args[1] is passed as controlTime in milliseconds, which playArAnimation divides
                // by 1000.
                playArAnimation(audioShowActivity.getRoomId(), prop.getBundleUrl(), controlRoomId);
                break;
            case ERASE_FACE_UNITY_PROP:
                cameraView.eraseFaceUnityProp((String) args[0]);
                break;
            case USE_FACE_UNITY_PROP_BY_ANCHOR:
                FaceUnityProp anchorProp = (FaceUnityProp) args[0];
                applyAnchorProp(anchorProp);
                break;
            case ANCHOR_VIOLATIONS:
            case ANCHOR_DEVOURE_GIFT:
                int type = (int) args[0];
                int duration = (int) args[1];

                // Zero or negative type or duration is ignored, so no cover appears and no timer
                // starts.
                if (type <= 0 || duration <= 0) {
                    break;
                }
                handleViolation(type, duration);
                break;
            case UPDATE_MARGIN_TOP:
                boolean isChanged = (boolean) args[0];
                // True gives a 20dp top margin and false gives none.
                int changeValue = isChanged ? DensityUtils.dp2px(20) : 0;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                // Sets the margin, so repeated true events keep 20dp and a false event restores 0.
                layoutParams.topMargin = changeValue;
                cameraView.setLayoutParams(layoutParams);
                break;
        }
    }
}
