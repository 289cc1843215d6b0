package pb;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import app.util2.StatusBarHelper;

/**
 * The status bar of the account screens, as StatusBarHelper does it.
 */
public class StatusBarUtils {

    /** Pages can be drawn behind the status bar from Android 5. */
    public static boolean isImmersive() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static int getStatusBarHeight() {
        return StatusBarHelper.getStatusBarHeight();
    }

    public static void applyImmersive(Activity activity, View statusBarView) {
        StatusBarHelper.setTransparent(activity, statusBarView);
    }

    public static void setStatusBarColor(Activity activity, View statusBarView, int color, boolean darkIcons) {
        StatusBarHelper.applyStatusBar(activity, statusBarView, color, darkIcons);
    }
}
