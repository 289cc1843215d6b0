// Stand-in for SVGAPlayer (SVGAParser): the SVGA decoder is not rebuilt, so every decode reports
// an error, on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        MAIN.post(callback::onError);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        MAIN.post(callback::onError);
    }
}
