package app.util2;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen, read once a screen calls init, setup or fitToScreen.
 */
public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static void setup(Activity activity) {
        init(activity);
    }

    public static void fitToScreen(Activity activity) {
        init(activity);
    }
}
