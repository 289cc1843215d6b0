// Stand-in for the VideoCompressor library (com.vincent.videocompressor): its MediaCodec
// re-encoder is not rebuilt, so a video is sent as it is: the result is the picked file itself,
// not compressed; a file that is not there fails. Callbacks come on the main thread.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

import video.CompressResult;

public class VideoCompressor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onFailure();

        void onSuccess(CompressResult result);
    }

    public static void compress(final String path, long size, final Callback callback) {
        final boolean readable = path != null && new File(path).isFile();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (readable) {
                    callback.onSuccess(new CompressResult(path, false));
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /** Drops the answers of compressions not yet delivered. */
    public static void cancel() {
        MAIN.removeCallbacksAndMessages(null);
    }
}
