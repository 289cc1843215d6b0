// Stand-in for the Zego live audio and video SDK (stream mixer): a mix update is answered as
// applied, on the main thread; nothing is mixed.
package com.zego.zegoavkit2.mixstream;

import android.os.Handler;
import android.os.Looper;

public class ZegoStreamMixer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private IZegoMixStreamExCallback callback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        this.callback = callback;
    }

    public boolean mixStreamEx(ZegoMixStreamConfig config, final String mixStreamID) {
        if (config == null || mixStreamID == null) {
            return false;
        }
        final IZegoMixStreamExCallback target = callback;
        if (target != null) {
            MAIN.post(() -> target.onMixStreamExConfigUpdate(0, mixStreamID, new ZegoMixStreamResultEx()));
        }
        return true;
    }
}
