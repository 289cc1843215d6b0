/*
 * Plays one live preview stream inside the hall list row whose video container lies below the
 * status bar and tabs, as one instance shared across the process. updatePlayer scans the list's
 * children and, for the first container on screen, starts playback through RtcManager with an SVGA
 * overlay and records mRoomId and mPosition. resetPlayer removes the stream, cancels pending
 * retries and clears that state. A failed publish retries up to twice by asking for a fresh media
 * URL, whose reply either restarts playback or resets. Event bus room events stop or resume the
 * preview, and setListView must be called before updatePlayer does anything.
 */
package app.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.example.view.SJMediaPlayerView;
import com.hilive.live.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomVideoFrame;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.stream.type.PushStreamType;
import app.cylara.ui.RtcManager;
import app.event.RoomStateEvent;
import app.util.ImageLoader2;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.AudioFocusManager;
import app.util2.LoginPrefs;
import app.stream.engine.StreamPlayCallback;
import app.stream.info.SoundLevelInfo;
import tracking.HallEventReporter;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import java.util.Locale;

public class HallPlayerManager {
    // Containers whose top lies above this offset are covered by the status bar and hall tabs.
    private static final int topOffset = (int) (Utils.getStatusBarHeight() + Utils.getResources().getDimension(R.dimen.hall_tab_height));
    /**
     * Taken from the list view in setListView and used for new views and HTTP requests.
     */
    private Context mContext;
    /**
     * Carries posted retries; resetPlayer and destroy clear everything queued on it.
     */
    private final Handler mHandler = new Handler();
    private ListView mListView;
    /**
     * While a floating player is shown, updatePlayer does nothing.
     */
    private boolean mIsFloatingPlayerShown = false;
    /**
     * Fixed when the single instance is first built, from the user id logged in at that time.
     */
    private final String mStreamKey = LoginPrefs.uniqueKey("viewer_" + AppPrefs.getLoginInfo().getUserId());
    /**
     * Room currently previewed, or -1 when none; resetPlayer does nothing at -1.
     */
    private int mRoomId = -1;
    /**
     * List position of the previewed room, so the same room in another row still counts as a
     * change.
     */
    private int mPosition = -1;
    /**
     * Retries used for the current stream; reset to zero by resetPlayer and after the last retry
     * fails.
     */
    private int mRetryCount = 0;
    private SVGAImageView svgaImageView = null;
    private SJMediaPlayerView playerView = null;
    /**
     * Latest media URL listener; a reply is handled only while its listener is still this one.
     */
    private OnRequestFinishListener requestCallback = null;

    /**
     * Of all the callbacks, only onPublishStarted acts: it refreshes the play state and retries on
     * a non-zero error code.
     */
    private class PlayerCallback implements StreamPlayCallback {

        @Override
        public String getStreamPrefix(PushStreamType streamType) {
            // Chooses the stream id prefix by stream type, falling back to the plain prefix.
            switch (streamType) {
                case SJPushStreamType_AnchorVideoLink:
                    return "castapp_pk_";
                case SJPushStreamType_AudioHouse:
                    return "castapp_audio_chat_";
                default:
                    return "castapp_";
            }
        }

        @Override
        public void onPublishStarted(String streamId, int errorCode) {
            RtcManager.getEngine().refreshPlayState();
            if (errorCode != 0) {
                HallPlayerManager.this.retry();
            }
        }

        @Override
        public void onNetworkStatus(String userId, int quality, int rtt) {
        }

        @Override
        public void onPublishStopped(String streamId) {
        }

        @Override
        public void onReconnect() {
        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String streamId) {
        }

        @Override
        public void onRemoteMicStatusUpdate(String streamId, int action, int reason) {
        }

        @Override
        public void onStreamStats(SoundLevelInfo info) {
        }
    }

    /**
     * Builds the instance on the first getInstance call through the class-loading holder idiom.
     */
    private static class InstanceHolder {
        private static final HallPlayerManager INSTANCE = new HallPlayerManager();
    }

    public static HallPlayerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void requestMediaUrl() {
        // The room id is captured so a later reply can be checked against the room current at that
        // time.
        final int roomId = mRoomId;
        if (roomId != -1) {
            RequestParams params = new RequestParams();
            ResponseParser parser = new ResponseParser(1);
            String url = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/yrooms/%d/mediaurlapp", Integer.valueOf(roomId)), 1);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, mContext);
            requestCallback = new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object responseObject) {
                    // Responses of superseded requests are ignored.
                    if (requestCallback == this) {
                        handleMediaUrlResponse(responseObject, roomId);
                    }
                }
            };
            request.get(requestCallback);
        }
    }

    /**
     * Non-JSON replies are ignored. With status 0, a matching roomid and onShow, playback restarts
     * on the existing player view with the new URL. A room that is off show, or a non-zero status
     * while the room is still current, resets the player.
     */
    private void handleMediaUrlResponse(Object responseObject, int roomId) {
        if (responseObject instanceof JSONObject) {
            JSONObject response = (JSONObject) responseObject;
            int statusCode = response.optInt("statuscode");
            AppLog.error("HallPlayerManager", "handleGetMediaUrlResponse: statusCode = " + statusCode);
            if (statusCode == 0) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    boolean onShow = data.optBoolean("onShow");
                    String url = data.optString("mediaUrlApp");
                    AppLog.error("HallPlayerManager", "handleGetMediaUrlResponse: roomId = " + data.optInt("roomid") + ", onShow = " + onShow + ", url = " + url);
                    // A reply for a room the user has scrolled away from starts nothing.
                    if (data.optInt("roomid") == mRoomId) {
                        if (onShow) {
                            RtcManager.startPlayback(roomId + "", mStreamKey, url, false, playerView, new PlayerCallback());
                            AudioFocusManager.getInstance().setKeepPlaying(true);
                        } else {
                            resetPlayer();
                        }
                    }
                    if (roomId == mRoomId && !onShow) {
                        resetPlayer();
                    }
                }
            } else if (roomId == mRoomId) {
                resetPlayer();
            }
        }
    }

    /**
     * Compares the view's window y with topOffset, strictly. With a 24 px status bar and 48 px
     * tabs, a container at y 60 counts as covered and one at y 100 as visible.
     */
    private boolean isViewInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1] > topOffset;
    }

    private void reload() {
        requestMediaUrl();
    }

    /**
     * Adds an overlay that fills the video container and decodes the SVGA from the URL. The
     * overlay object is captured so a completion for an older overlay is ignored. An empty URL
     * adds nothing.
     */
    private void loadSvga(final ViewGroup videoContainer, final String url) {
        if (!TextUtils.isEmpty(url)) {
            final SVGAImageView overlay = new SVGAImageView(mContext);
            svgaImageView = overlay;
            svgaImageView.setTag(url);
            videoContainer.addView(svgaImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            try {
                SVGAParser parser = new SVGAParser(mContext);
                parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (svgaImageView == overlay) {
                            com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem);
                            svgaImageView.setImageDrawable(drawable);
                            svgaImageView.setLoops(0);
                            svgaImageView.startAnimation();
                        }
                    }

                    @Override
                    public void onError() {
                        // The overlay is removed only if it still sits above the first child, the
                        // player view, and still carries this URL.
                        if (videoContainer.indexOfChild(svgaImageView) > 0 && url.equals(svgaImageView.getTag())) {
                            ImageLoader2.stopSvgaIfPlaying(svgaImageView);
                            videoContainer.removeView(svgaImageView);
                            svgaImageView = null;
                        }
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the room bean in the player's tag as not playing, stops the overlay, then empties the
     * parent container, removing both the player and the overlay.
     */
    private void releaseVideoView() {
        SJMediaPlayerView view = playerView;
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && (tag instanceof ShowRoomBean)) {
                ((ShowRoomBean) tag).setVideoPlaying(false);
            }
            ViewGroup container = (ViewGroup) playerView.getParent();
            if (svgaImageView != null) {
                ImageLoader2.stopSvgaIfPlaying(svgaImageView);
                svgaImageView = null;
            }
            container.removeAllViews();
            playerView = null;
        }
    }

    private void retry() {
        // Without a network there is no retry and no reset.
        if (!Utils.isNetworkAvailable(mContext)) {
            return;
        }
        // Counts 0 and 1 each allow a reload, so the third failure resets and zeroes the count.
        if (mRetryCount < 2) {
            AppLog.error("HallPlayerManager", "retry: mRetryCount = " + mRetryCount);
            mRetryCount++;
            Handler handler = mHandler;
            if (handler != null) {
                // Posted so the reload runs after the current callback has returned. resetPlayer
                // can still cancel it.
                handler.post(() -> reload());
            }
            return;
        }
        AppLog.error("HallPlayerManager", "retry: failed");
        mRetryCount = 0;
        resetPlayer();
    }

    /**
     * Drops queued retries, releases the stream and leaves the event bus; register must be called
     * again before events are received.
     */
    public void destroy() {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        resetPlayer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Releases the current preview without touching the event bus registration.
     */
    public void stop() {
        resetPlayer();
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomStateEvent roomEventMainEvent) {
        // A floating player or leaving the hall stops the preview, and closing the floating player
        // lets it resume.
        switch (roomEventMainEvent.type) {
            case FLOATING_PLAYER_SHOWN:
                mIsFloatingPlayerShown = true;
                resetPlayer();
                return;
            case FLOATING_PLAYER_CLOSED:
                mIsFloatingPlayerShown = false;
                updatePlayer();
                return;
            case ENTER_ROOM:
            case LOGOUT:
            case SWITCH_ACCOUNT:
                mIsFloatingPlayerShown = false;
                resetPlayer();
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing when no room is playing; otherwise all state goes back to -1 and zero.
     */
    public void resetPlayer() {
        AppLog.error("HallPlayerManager", "resetPlayer()");
        if (mRoomId != -1) {
            RtcManager.removeStream(mRoomId + "");
            Handler handler = mHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            releaseVideoView();
            mRetryCount = 0;
            mRoomId = -1;
            mPosition = -1;
        }
    }

    /**
     * Replacing a list stops the current preview first; context is taken from the new list.
     */
    public void setListView(ListView view) {
        if (mListView != null) {
            resetPlayer();
        }
        mListView = view;
        mContext = view.getContext();
    }

    public void updatePlayer() {
        AppLog.error("HallPlayerManager", "updatePlayer: mIsFloatingPlayerShown = " + mIsFloatingPlayerShown);
        // No preview while a floating player or the splash is shown, or before a list is set.
        if (!mIsFloatingPlayerShown && !ShowSelfApp.splashShown && mListView != null) {
            if (ShowSelfApp.debugOverlay) {
                return;
            }
            // Scans only attached children, whose tags mark which rows can play video.
            for (int i = 0; i < mListView.getChildCount(); i++) {
                Object tag = mListView.getChildAt(i).getTag();
                if (tag != null && (tag instanceof ShowRoomVideoFrame)) {
                    ShowRoomVideoFrame videoFrame = (ShowRoomVideoFrame) tag;
                    ViewGroup container = (ViewGroup) videoFrame.getContainer().findViewById(R.id.fl_video_container);
                    ShowRoomBean roomInfo = videoFrame.getRoomInfo();
                    if (container != null && isViewInWindow(container)) {
                        // Restarts when either the room or the list position differs, or the
                        // container is hidden. Only a visible same-room, same-position match
                        // keeps the current stream.
                        if (mRoomId != videoFrame.getRoomId() || mPosition != roomInfo.getPosition() || !container.isShown()) {
                            // The old stream is reset before the new room id is stored, since
                            // resetPlayer uses mRoomId to remove the stream.
                            container.setVisibility(View.VISIBLE);
                            resetPlayer();
                            AppLog.error("HallPlayerManager", "updateVideoState: roomId = " + videoFrame.getRoomId() + ", url = " + videoFrame.getUrl());
                            playerView = new SJMediaPlayerView(mContext);
                            mRoomId = videoFrame.getRoomId();
                            mPosition = roomInfo.getPosition();
                            container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            loadSvga(container, videoFrame.getSvgaUrl());
                            RtcManager.startPlayback(videoFrame.getRoomId() + "", mStreamKey, videoFrame.getUrl(), false, playerView, new PlayerCallback());
                            AudioFocusManager.getInstance().setKeepPlaying(true);
                            RtcManager.getEngine().refreshPlayState();
                            roomInfo.setVideoPlaying(true);
                            playerView.setTag(roomInfo);
                            HallEventReporter.reportVideoPlay(roomInfo, videoFrame.getTag_id());
                            return;
                        }
                        // The matching room is already playing in this row, so nothing changes.
                        return;
                    }
                }
            }
            // No child had a video container on screen, so any running preview is stopped.
            resetPlayer();
        }
    }
}
