// Stand-in for the Zego live audio and video SDK (media player): nothing is decoded; start
// reports the file loaded, play started and video begun, and stop reports play stopped, on the
// main thread, in that order.
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ZegoMediaPlayer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int index;
    private boolean playing;
    private IZegoMediaPlayerWithIndexCallback callback;

    public void init(int playerIndex) {
        index = playerIndex;
    }

    public void setViewMode(int mode) {
    }

    public void setView(View view) {
    }

    public void setPlayVolume(int volume) {
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.callback = callback;
    }

    public void setVideoPlayWithIndexCallback(IZegoMediaPlayerVideoPlayWithIndexCallback callback, int format) {
    }

    public void start(String path, long startPosition) {
        playing = true;
        MAIN.post(() -> {
            if (playing && callback != null) {
                callback.onLoadComplete(index);
                callback.onPlayStart(index);
                callback.onVideoBegin(index);
            }
        });
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        MAIN.post(() -> {
            if (callback != null) {
                callback.onPlayStop(index);
            }
        });
    }
}
