package app.util2;

import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * Lottie animations on their views: an avatar frame from a URL plays in a loop and shows; no URL
 * hides the view. An animation of the assets plays once or in a loop.
 */
public class LottieLoader {

    public static void load(LottieAnimationView view, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.cancelAnimation();
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setAnimationFromUrl(url);
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.playAnimation();
    }

    public static void loadFromUrl(LottieAnimationView view, String url) {
        load(view, url);
    }

    public static void playFromUrl(LottieAnimationView view, String url) {
        load(view, url);
    }

    /** Plays the animation of the assets (e.g. "lottie/x.json"), once unless loop is true. */
    public static void play(LottieAnimationView view, String assetName, boolean loop) {
        view.setVisibility(View.VISIBLE);
        view.setAnimation(assetName);
        view.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        view.playAnimation();
    }

    /** Stops the animation and hides the view. */
    public static void reset(LottieAnimationView view) {
        view.cancelAnimation();
        view.setProgress(0f);
        view.setVisibility(View.GONE);
    }
}
