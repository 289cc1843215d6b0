/*
 * Drives split-screen video playback through a PlayerBridge: attachViews sizes the container to
 * the left half and adds a TextureView on the right half of the overlay, start launches playback
 * once, onStatus reports engine status, and stop restores the full-screen layout and tears
 * everything down. The started flag gates start and onStatus, so repeated starts are ignored until
 * stop clears it. attachViews must run before start on the startMix path that takes the
 * TextureView, or that view is null.
 */
package player;

import app.util2.AppConfig;

import android.text.TextUtils;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import event.PlayerEvents;

import player2.PlayerBridge;

import screen.ScreenSizeUtils;

import render.FrameListenerHost;

public class VideoPlayerView {
    private boolean started = false;
    private String videoId;
    private String token;
    private String extra;

    private FrameLayout container;
    private FrameLayout overlay;
    private FrameListenerHost player;
    private TextureView textureView;
    private PlayerEvents.Listener listener;
    private PlayerBridge engine;

    public VideoPlayerView(FrameListenerHost player, PlayerBridge engine, PlayerEvents.Listener listener) {
        this.player = player;
        this.listener = listener;
        this.engine = engine;
    }

    /**
     * Tablets use half the screen height; phones use 8/9 of the width, e.g. 1080 wide gives 960.
     */
    private int computeHeight() {
        if (AppConfig.deviceInfo.isTablet()) {
            return (ScreenSizeUtils.getScreenHeight() / 2);
        } else {
            return (int) (1.0f * ScreenSizeUtils.getScreenWidth() * 8 / 9);
        }
    }

    public void attachViews(FrameLayout container, FrameLayout lay) {
        this.container = container;
        overlay = lay;
        int halfScreenWidth = ScreenSizeUtils.getScreenWidth() / 2;
        int height = computeHeight();
        if (this.container != null) {
            RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
            // Pushes the container below the status and navigation bars.
            layParams.topMargin = ScreenSizeUtils.getStatusBarHeight() + ScreenSizeUtils.getNavigationBarHeight();
            layParams.width = halfScreenWidth;
            layParams.height = height;
            this.container.setLayoutParams(layParams);
        }
        // The texture view fills the right half, next to the resized container.
        TextureView view = new TextureView(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(halfScreenWidth, height);
        params.leftMargin = halfScreenWidth;
        overlay.addView(view, params);
        textureView = view;
    }

    public void start(String videoId, String token, String extra) {
        if (started) {
            return;
        }
        started = true;
        // Only non-empty arguments replace stored values; stop clears them to null.
        if (!TextUtils.isEmpty(videoId)) {
            this.videoId = videoId;
        }
        if (!TextUtils.isEmpty(token)) {
            this.token = token;
        }
        if (!TextUtils.isEmpty(extra)) {
            this.extra = extra;
        }

        // Local recording in record mode plays the stream by token alone and reports status 0 at
        // once; otherwise the mix starts, with the TextureView only when local recording is off.
        if (AppConfig.useLocalRecord) {
            if (AppConfig.deviceInfo.isRecordMode()) {
                engine.startPlayingStream(this.token, null, null);
                listener.notifyStatus(0);
                player.setState(1);
            } else {
                engine.startMix(this.videoId, this.token, this.extra);
            }
        } else {
            engine.startMix(this.videoId, this.token, this.extra, textureView);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            videoId = null;
            token = null;
            extra = null;
        }
        // Undoes attachViews: the container returns to full screen size with no top margin.
        if (container != null) {
            RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
            layParams.topMargin = 0;
            layParams.width = ScreenSizeUtils.getScreenWidth();
            layParams.height = ScreenSizeUtils.getScreenHeight();
            this.container.setLayoutParams(layParams);
        }

        if (overlay != null) {
            // Also drops the TextureView added by attachViews.
            overlay.removeAllViews();
        }
        player.setState(0);
        player.setFrameListener(null);
        engine.stopMix();
    }

    public void onStatus(int status) {
        if (!started) return;
        // Status 0 is passed on as 0; any nonzero status is reported as -105.
        listener.notifyStatus(status == 0 ? 0 : -105);
        if (status == 0) {
            player.setState(1);
            engine.updateMixStream();
        }
    }
}
