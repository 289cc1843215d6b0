package screen;

import android.content.res.Resources;

import nc.BaseApplication;

/**
 * The size of the screen and of the system bars, in pixels.
 */
public class ScreenSizeUtils {

    private static Resources res() {
        return BaseApplication.getContext().getResources();
    }

    private static int systemDimen(String name) {
        int id = res().getIdentifier(name, "dimen", "android");
        return id > 0 ? res().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return res().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return res().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    /** The status bar, which lies over a full-screen page. */
    public static int getBarHeight() {
        return getStatusBarHeight();
    }
}
