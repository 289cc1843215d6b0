// Stand-in for VAP (Tencent animplayer) (AnimView): the video-animation decoder is not rebuilt here, so starting a
// play reports a failure, on the main thread.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private IAnimListener listener;

    public AnimView(Context context) {
        super(context);
    }

    public void setScaleType(ScaleType type) {
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
    }

    public void startPlay(File file) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFailed(-1, "no VAP decoder: " + file.getName());
            }
        });
    }

    public boolean isRunning() {
        return false;
    }

    public void stopPlay() {
    }
}
