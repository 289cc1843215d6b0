/*
 * Shows a live room's stream player and, while the room is not live, a stage with the anchor's
 * photos flipping above a scrolling leave note. setRoomInfo stores the room and calls playUrl,
 * which starts playback through RtcManager or, with no URL, calls getMediaUrl; the answer reaches
 * onMediaUrlResponse and then playUrl again, and failed plays go through retryPlayback. When
 * setLiveStatus gets 2 or 3, the main-thread handler requests the album (task 1011), its answer
 * fills photoUrls, PhotoLoadHandler downloads bitmaps on handlerThread, and msgFlipStart builds
 * the flipper. photoUrls and photoBitmaps are shared across the two threads, each locked on
 * itself, and release must end every instance because the constructor registers it with EventBus
 * and starts the thread.
 */
package com.alsania.show.fragment;

import app.stream.type.PushStreamType;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import roomevent.AudioRoomStreamEvent;
import app.cylara.event.AudioSpeakingEvent;

import app.stream.engine.StreamPlayCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.example.view.SJMediaPlayerView;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.PhotoInfo;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.view.ScrollingTextView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;

import app.stream.info.SoundLevelInfo;
import app.soundlevel.SpeakingState;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.cylara.ui.RtcManager;
import app.calvatro.RoomEvent;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util2.AppLog;
import app.util2.AudioFocusManager;
import app.util2.AppPrefs;
import app.util2.BooleanCallback;
import app.util2.ImageDownloader;
import app.util2.LoginPrefs;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.task.RequestTask;

public class RoomPlayerView extends RelativeLayout {
    /**
     * Status 1 means live: only then does playUrl start playback, playback failures retry, and
     * onResumeView skips re-applying the status.
     */
    private final int defaultLiveStatus = 1;
    /**
     * Retries since the last first rendered frame; retryPlayback allows ten (values 1 to 10), and
     * onRenderRemoteVideoFirstFrame resets it to 0.
     */
    private int retryCount = 0;
    /**
     * True while a getMediaUrl request is outstanding, so a second call returns at once;
     * onMediaUrlResponse clears it.
     */
    private boolean requestingMediaUrl = false;
    /**
     * Codes for the main-thread handler: msgShowPhotos requests the album, and msgFlipStart builds
     * and starts the flipper from photoBitmaps.
     */
    private final int msgShowPhotos = 1211;
    private final int msgFlipStart = 1212;
    //播放
    private SJMediaPlayerView playerView;
    private RelativeLayout playerContainer;
    /**
     * Runs on handlerThread, so photo downloads stay off the main thread.
     */
    private PhotoLoadHandler eventHandler;
    private HandlerThread handlerThread;
    /**
     * True once an album load or flip has been queued; while set, setLiveStatus 2 or 3 does not
     * queue again. stopAndClearFlipper and requestPhotoList (when there is no anchor) clear it.
     */
    private boolean loadingPending;
    private LinearLayout stageLayout;
    private ViewFlipper photoFlipper;
    private RelativeLayout playerUi;
    private RelativeLayout playerLoad, playerCover;

    /**
     * Set false just before startPlayback and true after applyPlayerMode, so refreshRoomState
     * applies the room theme once per started stream.
     */
    private boolean mediaUrlReady = false;
    private ScrollingTextView messageView;
    private String mediaUrl;
    /**
     * 1 plays the stream; 2 and 3 stop it and show the photo stage.
     */
    private int liveStatus;
    /**
     * Written on the main thread from the album answer and read on handlerThread; every access
     * locks on the list.
     */
    private final List<String> photoUrls = new ArrayList<>();
    /**
     * Key under which RtcManager plays, stops and sets volume for this room's stream.
     */
    public String roomKey = "0";
    private int roomId = 0;
    /**
     * Filled on handlerThread and read on the main thread, locked on the list; while non-empty,
     * later status changes reuse it instead of downloading again.
     */
    private final List<Bitmap> photoBitmaps = new ArrayList<>();
    /**
     * Set from onVideoSizeChanged, true when the frame is narrower than it is tall; when true,
     * updatePlayerLayout gives the container the full screen height and no top margin.
     */
    public boolean landscape = false;
    /**
     * Voice room mode: the player views stay hidden, the background comes from roomInfo, and the
     * stream follows AudioRoomStreamEvent.
     */
    public boolean audioMode = false;
    /**
     * False after construction and onResumeView, true after showPlayer in video mode; while true,
     * applyPlayMode only refreshes the player height.
     */
    public boolean hidden = false;
    private AudioShowActivity activity;
    private ImageView roomBgImage, calvaTroBgImage;
    private ImageView loadingAnim;
    /**
     * Set when a video size arrives, so onResumeView applies the player mode again; reset and
     * setRoomInfo clear it.
     */
    private boolean pendingPlay = false;
    /**
     * When true, the player's top margin also includes the theme bar height.
     */
    private boolean hasTheme = false;

    private String streamName;
    //背景动画
    private AnimatorSet bgAnimatorSet;

    /**
     * Built once in initPlayer and passed to every startPlayback and startStream call.
     */
    private StreamPlayCallback playerCallback;

    /**
     * The background download in flight; release and reset cancel it.
     */
    private ImageDownloader imageDownloader;
    // The background URL last asked for; a download of any other URL is dropped when it ends.
    private String bgUrl;

    /**
     * Set by release so onDetachedFromWindow leaves the views alone afterwards.
     */
    private boolean destroyed;

    /**
     * The application context, used for inflation, Glide loads and the media URL request.
     */
    private final Context appContext;
    /**
     * Posted by retryPlayback and handled by calling getMediaUrl; stopPlayback removes any still
     * queued.
     */
    private final int msgGetPlayUrlError = 1210;

    /**
     * The context must be an AudioShowActivity because initViews casts it, and several methods
     * cast the activity further to PullStreamActivity.
     */
    public RoomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        View.inflate(appContext, R.layout.room_player_fragment_layout, this);
        initViews(context);
        hidden = false;
        // register(this) here is paired with unregister(this) in release.
        EventBus.getDefault().register(this);
    }

    /**
     * Only errorCode 0 posts a type 1 event, with an empty list. onCylaRaZegoEvent has no case
     * for type 1.
     */
    private static void onUserLoginResult(int errorCode, ArrayList array) {
        AppLog.debug("SJMediaLog", "user login zego call back  " + errorCode);
        if (errorCode == 0) {
            EventBus.getDefault().post(new AudioRoomStreamEvent(1, new ArrayList()));
        }
    }

    /**
     * Loads the downloaded location into the room background with Glide's automatic disk cache;
     * only the download callback in animateRoomBg calls it, and only while that URL is still
     * bgUrl.
     */
    private void loadBgImage(String url) {
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(roomBgImage);
    }

    /**
     * Called for each video size change. pendingPlay lets onResumeView repeat the mode change;
     * while hidden, only the controller's height refresh runs, but the container layout is updated
     * in both cases.
     */
    private void applyPlayMode(boolean isLandscape) {
        pendingPlay = true;
        landscape = isLandscape;
        if (!hidden) {
            applyPlayerMode(landscape);
        } else {
            ((PullStreamActivity) activity).roomPagerController.refreshPlayerHeight(false, this);
        }
        updatePlayerLayout(landscape);
    }

    /**
     * Each list is cleared under its own lock. With photoBitmaps empty, the next setLiveStatus 2
     * or 3 requests the album again instead of flipping cached photos.
     */
    private void clearPhotos() {
        synchronized (photoBitmaps) {
            photoBitmaps.clear();
        }
        synchronized (photoUrls) {
            photoUrls.clear();
        }
    }

    /**
     * Voice room background from roomInfo, centre-cropped with a cross-fade; the default drawable
     * stands in while loading and on error.
     */
    private void loadRoomBg() {
        String url = activity.roomInfo.getRoomBgUrl();
        Glide.with(appContext)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.audio_room_bg_default)
                .error(R.drawable.audio_room_bg_default)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(roomBgImage);
    }

    /**
     * Clearing loadingPending lets a later status change queue the album again; photoBitmaps is
     * kept, so that later call goes straight to msgFlipStart.
     */
    private void stopAndClearFlipper() {
        if (photoFlipper.isFlipping()) {
            photoFlipper.stopFlipping();
        }
        photoFlipper.removeAllViews();
        loadingPending = false;
    }

    /**
     * Hides the loading and cover layers, shows the stage and refreshes the note; it does not
     * start flipping, which msgFlipStart does.
     */
    private void showStage() {
        if (playerLoad != null)
            playerLoad.setVisibility(View.GONE);
        if (playerCover != null)
            playerCover.setVisibility(RelativeLayout.GONE);
        if (stageLayout != null) {
            stageLayout.setVisibility(View.VISIBLE);
        }
        updateMessageText();
    }

    /**
     * Stops flipping but keeps the flipper's views, so startPhotoFlipping can rebuild them later.
     */
    private void showLoadingLayout() {
        if (playerLoad != null)
            playerLoad.setVisibility(View.VISIBLE);
        if (playerCover != null)
            playerCover.setVisibility(RelativeLayout.GONE);
        if (stageLayout != null)
            stageLayout.setVisibility(GONE);
        if (photoFlipper != null && photoFlipper.isFlipping()) {
            photoFlipper.stopFlipping();
        }
    }

    /**
     * Copies the mode into activity.isAudience, where applyRoomTheme reads it to pick the top
     * margin. mediaUrlReady is set only after refreshRoomState, because that call applies the
     * theme only while the flag is still false.
     */
    private void applyPlayerMode(boolean landscape) {
        activity.isAudience = landscape;
        refreshRoomState();
        mediaUrlReady = true;
    }

    /**
     * The text is the nickname followed by the leave note, or by the default string when the note
     * is null or blank. For example, a note of "  " trims to length 0 and takes the default. With
     * no activity or anchor, the text is empty.
     */
    private void updateMessageText() {
        if (messageView != null) {
            String text = "";
            if (activity != null && activity.anchor != null) {
                String message = activity.anchor.getLeaveNote();
                if (message == null || message.trim().length() <= 0) {
                    text = activity.anchor.getAnchor_nickname() + " " + StringUtils.getString(R.string.meeting_you_again);
                } else {
                    text = activity.anchor.getAnchor_nickname() + " " + message;
                }
            }
            messageView.setText(text);
        }
    }

    /**
     * Rebuilds the flipper from photoBitmaps under its lock; an empty list leaves the flipper as
     * it is. Two or more photos change every 4000 ms, and a single photo, such as the avatar
     * fallback, changes every 15000 ms.
     */
    private void startPhotoFlipping() {
        synchronized (photoBitmaps) {
            //遍历照片组
            if (!photoBitmaps.isEmpty()) {
                if (photoFlipper.isFlipping()) {
                    photoFlipper.stopFlipping();
                }
                photoFlipper.removeAllViews();
                for (Bitmap bitmap : photoBitmaps) {
                    ImageView view = new ImageView(activity);
                    view.setImageBitmap(bitmap);
                    view.setBackgroundColor(Color.TRANSPARENT);
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                    photoFlipper.addView(view);
                }
                Animation in_alpha = AnimationUtils.loadAnimation(activity, R.anim.in_alpha);
                Animation out_alpha = AnimationUtils.loadAnimation(activity, R.anim.out_alpha);
                if (photoBitmaps.size() >= 2) {
                    photoFlipper.setFlipInterval(4000);
                } else {
                    photoFlipper.setFlipInterval(15000);
                }
                photoFlipper.setInAnimation(in_alpha);
                photoFlipper.setOutAnimation(out_alpha);
                photoFlipper.startFlipping();
            }
        }
    }

    /**
     * Queues task 1011 for the anchor's album, passing the offset and record count; the answer
     * returns to the main handler under case 1011, which drops it if the anchor has changed.
     */
    private void requestPhotoList(int offset, int recordnum) {
        if (activity.anchor != null) {
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", activity.anchor.getAnchor_uid());
            params.put("startindex", offset);
            params.put("recordnum", recordnum);
            params.put("type", 0);
            params.put("gender", 0);
            RequestTask task = new RequestTask(1011, params);
            activity.addTask(task, appContext, handler);
        } else {
            // With no anchor nothing is queued, so the flag is cleared to let a later status
            // change try again.
            loadingPending = false;
        }
    }

    /**
     * A voice room takes roomInfo's background. Otherwise the theme path gives a URL, scale and
     * duration from AppConstants, and animateRoomBg zooms the background. A non-empty URL marks
     * hasTheme, expands the player and sets its top margin. With no theme or an empty path, the
     * background is cleared.
     */
    private void applyRoomTheme() {
        if (audioMode) {
            loadRoomBg();
            return;
        }
        RoomInfo.RoomThemeBean theme = activity.roomInfo.getRoomTheme();
        if (theme == null) {
            hasTheme = false;
            clearBgImage();
            return;
        }

        String themePath = theme.getTheme();
        if (!TextUtils.isEmpty(themePath)) {
            String url = AppConstants.getRoomThemePublicMessageBg(themePath);
            float myScale = AppConstants.getRoomThemeScale(themePath);
            long duration = AppConstants.getRoomThemeScaleDuration(themePath);
            animateRoomBg(myScale, duration, url);
            if (!TextUtils.isEmpty(url)) {
                hasTheme = true;
                ((PullStreamActivity) activity).roomPagerController.expandPlayer(this);

                // Audience mode gets margin 0; otherwise the theme bar height is added to the
                // usual player top margin.
                int topMargin = 0;
                if (!activity.isAudience) {
                    if (hasTheme) {
                        topMargin = Utils.getThemeBarHeight() + Utils.getPlayerTopMargin();
                    } else {
                        topMargin = Utils.getPlayerTopMargin();
                    }
                }

                // The params object is changed and then set back, so the container is laid out
                // again with the new margin.
                RelativeLayout.LayoutParams params = (LayoutParams) playerContainer.getLayoutParams();
                params.topMargin = topMargin;
                playerContainer.setLayoutParams(params);
            } else {
                hasTheme = false;
            }
        } else {
            clearBgImage();
            hasTheme = false;
        }
    }

    /**
     * In voice mode the container and overlay are hidden. In video mode the player shows without
     * the loading and cover layers, and hidden becomes true, so applyPlayMode only refreshes
     * height until onResumeView clears it.
     */
    public void showPlayer() {
        if (audioMode) {
            playerContainer.setVisibility(View.GONE);
            playerUi.setVisibility(View.GONE);
        } else {
            playerContainer.setVisibility(View.VISIBLE);
            playerUi.setVisibility(View.VISIBLE);
            playerLoad.setVisibility(View.GONE);
            playerCover.setVisibility(RelativeLayout.GONE);
            if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
                playerView.setVisibility(View.VISIBLE);
            }
            hidden = true;
            hasTheme = false;
        }
    }

    private void initPlayer() {
        playerView = (SJMediaPlayerView) findViewById(R.id.play_view);
        // The stream name is LoginPrefs.uniqueKey of a fixed prefix plus the logged-in user id, so
        // it depends on the current login.
        streamName = LoginPrefs.uniqueKey("valsatia_" + AppPrefs.getLoginInfo().getUserId());

        playerCallback = new StreamPlayCallback() {
            @Override
            public void onPlayStateUpdate(String streamID, int stateInt) {
                //0 = 播放成功；非0 = 播放失败；
                if (stateInt != 0) {
                    // With no network it returns without retrying; retryPlayback would return here
                    // too.
                    if (!Utils.isNetworkAvailable(activity)) {//网络断开
                        return;
                    }
                    // A failure is retried only while the room is live; the loading layout covers
                    // the player during the retry.
                    if (liveStatus == 1) {
                        showLoadingLayout();
                        retryPlayback();
                    }
                    AppLog.debug("bbbbbbbbb", "onPlayStateUpdate-播放失败");
                }
            }

            /**
             * 此回调将在使用第一帧时调用。
             */
            @Override
            public void onRenderRemoteVideoFirstFrame(String streamID) {
                // The first frame hides the loading and cover layers and resets retryCount, so a
                // later failure starts again with ten retries.
                playerLoad.setVisibility(View.GONE);
                playerCover.setVisibility(RelativeLayout.GONE);

                if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
                    playerView.setVisibility(View.VISIBLE);
                }
                retryCount = 0;
            }

            @Override
            public void onVideoSizeChanged(String streamID, int width, int height) {
                // True when width < height; for example 720 by 1280 gives true.
                boolean lando = width < height;
                applyPlayMode(lando);
            }

            @Override
            public void onStreamStarted() {
            }

            @Override
            public void onStreamStopped(String streamID) {
            }

            @Override
            public String getStreamPrefix(PushStreamType streamType) {
                // Each push stream type gets its own stream ID prefix, and any type not listed
                // gets the plain one.
                switch (streamType) {
                    case SJPushStreamType_AnchorVideoLink:
                        return "hilive_pk_";
                    case SJPushStreamType_AudioHouse:
                        return "hilive_audio_chat_";
                    default:
                        return "hilive_";
                }
            }

            @Override
            public void onSoundLevel(SoundLevelInfo soundLevelInfo) {
                // Sound level is forwarded as a speaking event keyed by stream ID; only SPEAKING
                // counts as speaking.
                EventBus.getDefault().post(new AudioSpeakingEvent(soundLevelInfo.state == SpeakingState.SPEAKING, soundLevelInfo.streamId));
            }

            @Override
            public void onRemoteMicStatusUpdate(String streamId, int currentStatus, int audioVideo) {

            }
        };
    }

    private void refreshPullStreamUi() {
        ((PullStreamActivity) activity).roomPresenter.refreshRoomUi();
    }

    protected void initViews(Context context) {
        // The views come from the layout inflated in the constructor, so this must run after
        // inflation.
        activity = (AudioShowActivity) context;
        roomBgImage = (ImageView) findViewById(R.id.iv_room_bg);//房间背景
        calvaTroBgImage = (ImageView) findViewById(R.id.iv_gift_room_bg);//礼物间背景

        playerContainer = (RelativeLayout) findViewById(R.id.rl_player_container);
        playerCover = (RelativeLayout) findViewById(R.id.rl_player_cover);
        playerCover.setVisibility(GONE);

        //播放器初始化
        initPlayer();

        //播放器上面的悬浮布局
        playerUi = (RelativeLayout) findViewById(R.id.rl_player_ui);
        // The overlay and the container start at Utils' player height and top margin;
        // updatePlayerLayout and applyRoomTheme change the container's values later.
        playerUi.getLayoutParams().height = Utils.getPlayerHeight();
        ((LayoutParams) playerUi.getLayoutParams()).topMargin = Utils.getPlayerTopMargin();
        playerContainer.getLayoutParams().height = Utils.getPlayerHeight();
        ((LayoutParams) playerContainer.getLayoutParams()).topMargin = Utils.getPlayerTopMargin();

        playerLoad = (RelativeLayout) findViewById(R.id.player_load);//加载中布局
        loadingAnim = (ImageView) findViewById(R.id.iv_loading_anim);//加载中图片

        /**加载过度动画*/
        photoFlipper = (ViewFlipper) findViewById(R.id.photo_live_show_view_flipper);//加载过度动画图像切换

        messageView = (ScrollingTextView) findViewById(R.id.photo_live_show_message);//加载过度动画滚动文字

        stageLayout = (LinearLayout) findViewById(R.id.photo_live_show_stage);
        stageLayout.setBackgroundResource(R.drawable.room_player_album_bg);
        stageLayout.setVisibility(View.GONE);

        /**加载图片过度动画*/
        handlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);//加载图片需要用的子线程
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        handlerThread.start();
        eventHandler = new PhotoLoadHandler(handlerThread.getLooper());

        if (audioMode) {
            showPlayer();
        }
    }

    /**
     * Ends this instance: it unregisters from EventBus, cancels the download, drops both handlers'
     * messages and quits the thread. Setting handler to null is what PhotoLoadHandler and
     * onMediaUrlResponse check before going on, and voice mode also stops its stream and live
     * session.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (imageDownloader != null) {
            imageDownloader.cancel();
        }
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        stopAndClearFlipper();
        if (audioMode) {
            RtcManager.removeStream(roomKey);
            RtcManager.stopLive(roomId);
        }
    }

    /**
     * Unlike release, keeps the EventBus registration, the handlers and the thread, and clears the
     * own top margin, the download, playback, the flipper, the photos and the pending mode.
     */
    public void reset() {
        giftShowing = false;
        RelativeLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.topMargin = 0;
        setLayoutParams(lp);
        if (imageDownloader != null) {
            imageDownloader.cancel();
            imageDownloader = null;
        }
        stopPlayback();
        stopAndClearFlipper();
        clearPhotos();
        pendingPlay = false;
        if (audioMode) {
            RtcManager.removeStream(roomKey);
            RtcManager.stopLive(roomId);
        }
    }

    /**
     * Runs as the room comes back to the front (PullStreamActivity.onResume). Focus is requested
     * even when the room is not live; the sound is resumed only while live.
     */
    public void pausePlayback() {
        AudioFocusManager.getInstance().requestFocus();
        if (liveStatus == 1) {
            RtcManager.getEngine().resume();
        }
    }

    /**
     * Status 1 is not re-applied here; any other status from roomInfo runs setLiveStatus again. A
     * pending video mode is applied, and the volume is set to 100.
     */
    public void onResumeView() {
        int status = activity.roomInfo.getLive_status();
        if (status != defaultLiveStatus) {
            setLiveStatus(status);
        }
        hidden = false;
        if (pendingPlay) {
            applyPlayerMode(landscape);
        }
        // isCylaRa rooms reload their background on each resume.
        if (activity.roomInfo.isCylaRa()) {
            loadRoomBg();
        }
        setPlayVolume(100);
    }

    /**
     * A queued retry is removed as well, so it cannot fetch the URL again after the stream has
     * stopped.
     */
    public void stopPlayback() {
        RtcManager.getEngine().stopPlayingStream(roomKey);
        if (handler != null) {
            handler.removeMessages(msgGetPlayUrlError);
        }
    }

    /**
     * Only works once the base room info and the player view exist; it shows loading and asks for
     * a fresh URL.
     */
    public void reloadPlayer() {
        if (activity.baseRoomInfo != null && playerView != null) {
            showLoadingLayout();
            getMediaUrl();
        }
    }

    /**
     * Nulling bgUrl makes any download still in flight skip loadBgImage when it ends.
     */
    public void clearBgImage() {
        bgUrl = null;
        roomBgImage.setImageResource(0);
    }

    /**
     * Retries by posting msgGetPlayUrlError, which calls getMediaUrl. retryCount runs from 0 up to
     * 10, so ten retries are allowed; the next failure, or a missing baseRoomInfo, shows a dialog
     * whose button finishes the activity.
     */
    protected void retryPlayback() {
        if (!Utils.isNetworkAvailable(activity)) {//网络断开
            return;
        }
        if (activity.baseRoomInfo != null && retryCount < 10) {
            retryCount++;
            handler.sendEmptyMessage(msgGetPlayUrlError);
            showLoadingLayout();
        } else {
            Utils.showCustomDialog(activity, null, Utils.getString(R.string.dialog_text_net_wrong), null, 0, Utils.getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                @Override
                public void onResult(boolean flag) {
                    activity.finish();
                }
            }, true);
        }
    }

    /**
     * An empty URL only clears the background. Otherwise it starts a download whose callback
     * captures url and loads it only while it still equals bgUrl, then restarts the zoom.
     */
    public void animateRoomBg(float scale, long dur, String url) {
        if (TextUtils.isEmpty(url)) {
            clearBgImage();
        } else {
            bgUrl = url;
            imageDownloader = new ImageDownloader(url, downloadedUrl -> {
                if (url.equals(bgUrl)) {
                    loadBgImage(downloadedUrl);
                }
            });
            imageDownloader.start();

            // end() snaps a running zoom to its final scale before the new one starts from 1, so
            // two sets never animate the same view.
            if (bgAnimatorSet != null && bgAnimatorSet.isRunning()) {
                bgAnimatorSet.end();
            }
            // Scales from 1 to scale over dur. For example, scale = 1.2 with dur = 3000 enlarges the
            // background by 20% over 3 s.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(roomBgImage, View.SCALE_X, 1.f, scale);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(roomBgImage, View.SCALE_Y, 1.f, scale);
            bgAnimatorSet = new AnimatorSet();
            bgAnimatorSet.setDuration(dur);
            bgAnimatorSet.play(animatorX).with(animatorY);
            bgAnimatorSet.start();
        }

    }

    public void updateAnchorInfo() {
        ((PullStreamActivity) activity).roomPresenter.updateAnchorInfo();
    }

    /**
     * Refreshes height and layout first. When live, an empty URL triggers getMediaUrl under the
     * loading layout, while a URL is stored and played; if startPlayback throws, a dialog finishes
     * the activity. When not live, the stream is removed.
     */
    public void playUrl(String url) {
        ((PullStreamActivity) activity).roomPagerController.refreshPlayerHeight(false, this);
        updatePlayerLayout(landscape);
        if (this.liveStatus == 1) {
            if (TextUtils.isEmpty(url)) {
                getMediaUrl();
                showLoadingLayout();
            } else {
                this.mediaUrl = url;
                try {
                    // Cleared so the next applyPlayerMode, after a video size arrives, applies the
                    // room theme for this stream.
                    mediaUrlReady = false;
                    RtcManager.startPlayback(roomKey, streamName, url, true, playerView, playerCallback);
                } catch (Exception e) {
                    Utils.showCustomDialog(activity, null, StringUtils.getString(R.string.room_player_view_line_618_match_1), null, 0, Utils.getString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                        @Override
                        public void onResult(boolean flag) {
                            activity.finish();
                        }
                    }, true);

                }
            }
        } else {
            RtcManager.removeStream(roomKey);
        }
    }

    /**
     * Voice mode stores only the key and ID and returns before liveStatus is set. Video mode sets
     * the focus mode and status, shows the stage for a non-live status, and then calls playUrl,
     * which removes the stream when not live.
     */
    public void setRoomInfo(String url, String roomKey, int roomId, int liveStatus) {
        this.roomKey = roomKey;
        this.roomId = roomId;
        if (audioMode) {
            // The whole page from the top, whatever size a video room before gave the player.
            ((PullStreamActivity) activity).roomPagerController.expandPlayer(this);
            loadRoomBg();
            showPlayer();
            return;
        }
        pendingPlay = false;
        // No voice room's background, whatever room before had the player.
        clearBgImage();
        AudioFocusManager.getInstance().setFocusMode(liveStatus);
        this.liveStatus = liveStatus;
        // Status 1 is skipped here because playUrl shows the loading layout itself.
        if (liveStatus != 1) {
            setLiveStatus(liveStatus);
        }
        playUrl(url);
    }

    public void refreshMediaUrl() {
        if (liveStatus == 1) {
            getMediaUrl();
        }
    }

    /**
     * Returns early until initPlayer has found the view. For example, with landscape false and
     * hasTheme true, the height is the player height and the margin is the player top margin plus
     * the theme bar height.
     */
    public void updatePlayerLayout(boolean landscape) {
        if (playerView == null) {
            return;
        }
        int height = landscape ? Utils.getScreenHeight() : Utils.getPlayerHeight();
        int topMargin = landscape ? 0 : (hasTheme ? Utils.getPlayerTopMargin() + Utils.getThemeBarHeight() : Utils.getPlayerTopMargin());
        RelativeLayout.LayoutParams params = (LayoutParams) playerContainer.getLayoutParams();
        params.topMargin = topMargin;
        params.height = height;
        playerContainer.setLayoutParams(params);
    }

    /**
     * Sends a PUT for the room; for roomId 42 the path is v2/yrooms/42/initialRooms, and Locale.US
     * keeps the digits ASCII. The answer goes to onMediaUrlResponse.
     */
    public void getMediaUrl() {
        if (requestingMediaUrl) {
            return;
        }
        requestingMediaUrl = true;
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/yrooms/%d/initialRooms", roomId), 1);
        BaseHttpRequest http = new BaseHttpRequest(url, params, parser, appContext);
        http.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                onMediaUrlResponse(obj);
            }
        });

    }

    /**
     * Ignored outside voice mode. Type 0 starts the stream with onUserLoginResult as its callback,
     * 2 starts live, and 3 removes the stream; type 1 and other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCylaRaZegoEvent(AudioRoomStreamEvent event) {
        if (!audioMode) {
            return;
        }
        switch (event.getType()) {
            case 0:
                RtcManager.startStream(roomKey, (errorCode, list) -> onUserLoginResult(errorCode, list), playerCallback);
                break;
            case 3:
                RtcManager.removeStream(roomKey);
                break;
            case 4:
                // Type 4 needs a Boolean as the first data item: true unmutes and false mutes.
                if (!event.getData().isEmpty() && event.getData().get(0) instanceof Boolean) {
                    RtcManager.setMuted(!(boolean) event.getData().get(0));
                }
                break;
            case 2:
                RtcManager.startLive(roomId);
                break;
            default:
        }
    }


    /**
     * Unless released, a detached view drops its background and is left in the loading state,
     * ready for the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!destroyed) {
            clearBgImage();
            showLoadingLayout(); //关闭时为加载状态
        }
    }

    private boolean giftShowing = false;

    /**
     * Type 0 shows the gift room background and stops the stream. Type 1 hides it and replays the
     * stored mediaUrl; when live with no stored URL, playUrl fetches one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalvaTroStatusChanged(RoomEvent event) {
        giftShowing = true;
        if (event.getType() == 0) {
            //进入礼物间
            calvaTroBgImage.setVisibility(View.VISIBLE);
            Glide.with(appContext).load("").into(calvaTroBgImage);
            RtcManager.removeStream(roomKey);
        }
        if (event.getType() == 1) {
            //退出礼物间
            calvaTroBgImage.setVisibility(View.GONE);
            playUrl(mediaUrl);
        }
    }

    //直播状态
    public void setLiveStatus(int status) {
        // Each status also sets the audio focus mode. Statuses 2 and 3 stop the stream and show
        // the stage; status 1 shows the loading layout, and other values only store the status.
        this.liveStatus = status;
        AudioFocusManager.getInstance().setFocusMode(this.liveStatus);
        switch (this.liveStatus) {
            case 2:
            case 3:
            {
                RtcManager.removeStream(roomKey);
                // A load or flip is already queued, so the stage is not shown again or a second
                // one queued.
                if (loadingPending) {
                    return;
                }
                showStage();
                // Cached bitmaps flip at once; otherwise the album is requested first.
                if (!photoBitmaps.isEmpty()) {
                    handler.sendEmptyMessage(msgFlipStart);
                    loadingPending = true;
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(msgShowPhotos);
                        loadingPending = true;
                    }
                }
            }
            break;
            case 1://直播中
                showLoadingLayout();
                break;
            default:
                break;
        }
    }

    /**
     * A non-live status also shows the cover layer; refreshMediaUrl fetches only when the status
     * is 1.
     */
    public void setLiveStatusAndGetMediaUrl(int status) {
        setLiveStatus(status);
        if (status != 1) {
            playerCover.setVisibility(View.VISIBLE);
        }
        refreshMediaUrl();
    }

    public void setPlayVolume(int volume) {
        RtcManager.getEngine().setPlayVolume(volume, roomKey);
    }

    /**
     * With no theme, anchor info is refreshed. The theme is applied only before mediaUrlReady is
     * set, and the player height is refreshed only when no theme is in use.
     */
    public void refreshRoomState() {
        if (activity != null) {
            if (activity.roomInfo != null) {
                RoomInfo.RoomThemeBean theme = activity.roomInfo.getRoomTheme();
                boolean isAud = theme == null || TextUtils.isEmpty(theme.getTheme());
                if (isAud) {
                    updateAnchorInfo();
                }
            }
            refreshPullStreamUi();
        }
        if (!mediaUrlReady) {
            applyRoomTheme();
        }
        if (!hasTheme) {
            ((PullStreamActivity) activity).roomPagerController.refreshPlayerHeight(false, this);
        }
    }


    /**
     * Message 1 copies photoUrls under its lock, so the main thread can replace them during
     * downloads. It downloads only when photoBitmaps is empty, so repeated messages add no
     * duplicates, then posts msgFlipStart.
     */
    class PhotoLoadHandler extends Handler {
        public PhotoLoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null handler means release has run, so no work starts.
            if (activity == null || activity.shouldExit() || RoomPlayerView.this.handler == null)
                return;
            switch (msg.what) {
                case 1: {
                    List<String> urls;
                    synchronized (photoUrls) {
                        urls = new ArrayList<>(photoUrls);
                    }
                    boolean empty;
                    synchronized (photoBitmaps) {
                        empty = photoBitmaps.isEmpty();
                    }
                    if (empty) {
                        for (String url : urls) {
                            try {
                                URL aURL = new URL(url);
                                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                                // Each photo gets a 10 s connect timeout; a failure skips only
                                // that photo.
                                conn.setConnectTimeout(10000);
                                conn.setDoInput(true);
                                conn.setUseCaches(false);
                                InputStream is = conn.getInputStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(is);
                                synchronized (photoBitmaps) {
                                    photoBitmaps.add(bitmap);
                                }
                                is.close();
                            } catch (Exception e) {
                                //忽略下载失败的图片
                            }
                        }
                    }
                    // msgFlipStart is posted even if every download failed; startPhotoFlipping
                    // does nothing with an empty list.
                    if (RoomPlayerView.this.handler != null) {
                        handler.sendEmptyMessage(msgFlipStart);
                    }
                }
                break;
            }
        }
    }

    /**
     * A JSON answer with statuscode 0, parseable data, a non-empty media_url_app and this view's
     * roomId stores the URL and plays it 50 ms later. A non-JSON answer retries after 2 s, and any
     * other JSON answer does nothing.
     */
    protected void onMediaUrlResponse(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            int code = json.optInt("statuscode");
            // Cleared before the checks, so the next getMediaUrl may send again whatever this
            // answer holds.
            requestingMediaUrl = false;
            if (code == 0) {
                JSONObject data = json.optJSONObject("data");
                RoomInfo info = data == null ? null : RoomInfo.jsonToBean(data.toString());
                if (info == null) {
                    return;
                }
                String mediaUrl = info.getMedia_url_app();
                // The room ID check drops an answer meant for a room this view no longer shows.
                if (!TextUtils.isEmpty(mediaUrl) && info.getRoomId() == roomId) {
                    RoomPlayerView.this.mediaUrl = mediaUrl;
                    if (RoomPlayerView.this.handler != null) {
                        RoomPlayerView.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RoomPlayerView.this != null && activity != null && !activity.shouldExit()) {
                                    stopAndClearFlipper();
                                    playUrl(RoomPlayerView.this.mediaUrl);
                                } else {
                                    AppLog.debug("VideoShowFragment", "onError() -> sub thread -> mShouldExitActivity=true");
                                }
                            }
                        }, 50);
                    }
                }
            }
        } else {
            requestingMediaUrl = false;
            if (RoomPlayerView.this.handler != null) {
                RoomPlayerView.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryPlayback();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the view; it handles the album answer (1011),
     * msgShowPhotos, msgFlipStart and msgGetPlayUrlError.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (RoomPlayerView.this == null || activity == null || activity.shouldExit()) {
                return;
            }
            switch (msg.what) {
                case 1011:
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) msg.obj;
                    // An album asked for an anchor that is no longer the room's (a swipe's player asks
                    // before the enter answer) is dropped: the enter answer asks the room's own.
                    if (dataMap != null && activity.anchor != null && !Integer.valueOf(activity.anchor.getAnchor_uid()).equals(dataMap.get("fuid")))
                        break;
                    if (dataMap != null) {
                        // On success the album's big URLs replace photoUrls; otherwise the server
                        // message is shown as a toast.
                        int statusCode = (Integer) dataMap.get(ApiUrls.STATUS_CODE_KEY);
                        String message = (String) dataMap.get(ApiUrls.MESSAGE_KEY);
                        if (statusCode == ApiUrls.SUCCESS_CODE) {
                            List<PhotoInfo> photosList = (List<PhotoInfo>) dataMap.get("album");
                            synchronized (photoUrls) {
                                photoUrls.clear();
                                // An empty or missing album falls back to one entry, the anchor's
                                // avatar.
                                if (photosList != null && photosList.size() > 0) {
                                    for (PhotoInfo photoInfo : photosList) {
                                        photoUrls.add(photoInfo.getBigUrl());
                                    }
                                } else if (activity != null && activity.anchor != null) {
                                    photoUrls.add(activity.anchor.getAnchor_avatar());
                                }
                            }
                            // Downloads are queued only while the thread is alive; release quits
                            // it.
                            if (handlerThread != null && handlerThread.isAlive() && eventHandler != null) {
                                eventHandler.sendEmptyMessage(1);
                            }
                        } else {
                            Utils.showToast(activity.getApplicationContext(), message);
                        }
                    }
                    // The note is refreshed on success and failure alike.
                    updateMessageText();
                    break;
                case msgShowPhotos:
                    requestPhotoList(0, 5);
                    break;
                case msgFlipStart:
                    startPhotoFlipping();
                    break;
                case msgGetPlayUrlError:
                    getMediaUrl();
                    break;
                default:
                    break;
            }
        }

        ;
    };

}
