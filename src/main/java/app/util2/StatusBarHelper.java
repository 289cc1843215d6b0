package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import nc.BaseApplication;

/**
 * The status bar: its height, its colour and the colour of its icons, and pages drawn behind it.
 * Where a page passes a view for the status bar's place, that view is made as tall as the status
 * bar and takes its colour. A colour argument is a colour value or a colour resource id.
 */
public class StatusBarHelper {

    private static Context appContext() {
        return BaseApplication.getContext();
    }

    // ---- sizes

    public static int getStatusBarHeight() {
        Context c = appContext();
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getHeight() {
        return getStatusBarHeight();
    }

    public static int getScreenWidth() {
        return appContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return appContext().getResources().getDisplayMetrics().heightPixels;
    }

    // ---- what the system supports

    /** The status bar can take a colour from Android 5. */
    public static boolean canSetStatusBarColor(Activity activity) {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isStatusBarColorSupported(Activity activity) {
        return canSetStatusBarColor(activity);
    }

    /** Dark status bar icons (for a light bar) exist from Android 6. */
    public static boolean supportsLightStatusBar(Activity activity) {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean supportsDarkStatusBarText(Activity activity, Window window) {
        return supportsLightStatusBar(activity);
    }

    public static boolean isDarkMode(Activity activity) {
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    // ---- colour

    private static int resolveColor(Context context, int colorOrRes) {
        if ((colorOrRes >>> 24) == 0x7f) {
            return context.getResources().getColor(colorOrRes);
        }
        return colorOrRes;
    }

    /** The colour with the alpha (0 to 255) laid over it as black; 0 keeps the colour. */
    private static int withAlpha(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int r = (int) (Color.red(color) * a + 0.5);
        int g = (int) (Color.green(color) * a + 0.5);
        int b = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, r, g, b);
    }

    public static void setStatusBarColor(Window window, Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < 21 || window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(withAlpha(resolveColor(activity, color), alpha));
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setStatusBarColor(activity.getWindow(), activity, color, alpha);
    }

    /** The status bar in the colour as it is. */
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, 0);
    }

    public static void setColor(Activity activity, int color, int alpha) {
        setStatusBarColor(activity, color, alpha);
    }

    /** A colour of 0 draws the page behind a transparent status bar; the view takes its place. */
    public static void setColor(Activity activity, int color, View statusBarView) {
        if (color == 0) {
            setTransparent(activity, statusBarView);
        } else {
            setStatusBarColor(activity, color, 0);
        }
    }

    public static void applyStatusBar(Activity activity, int color, View statusBarView) {
        setColor(activity, color, statusBarView);
    }

    public static void setStatusBarMode(Activity activity, int color, View statusBarView) {
        setColor(activity, color, statusBarView);
    }

    // ---- icons

    /** Dark icons for a light status bar when light is true, white icons otherwise. */
    public static void setLightMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    // ---- pages drawn behind the status bar

    /** The page is drawn behind a transparent status bar; the view, if any, takes its place. */
    public static void setTransparent(Activity activity, View statusBarView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        fitStatusBarView(statusBarView);
    }

    private static void fitStatusBarView(View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        } else {
            lp.height = getStatusBarHeight();
        }
        statusBarView.setLayoutParams(lp);
    }

    public static void apply(Activity activity) {
        setTransparent(activity, null);
    }

    public static void applyStatusBar(Activity activity, View statusBarView) {
        setTransparent(activity, statusBarView);
    }

    public static void setStatusBar(Activity activity, View statusBarView) {
        setTransparent(activity, statusBarView);
    }

    public static void setTranslucentForView(Activity activity, View statusBarView) {
        setTransparent(activity, statusBarView);
    }

    public static void setTranslucentStatus(Activity activity, View statusBarView) {
        setTransparent(activity, statusBarView);
    }

    public static void setStatusBarTranslucent(Activity activity, View statusBarView) {
        setTransparent(activity, statusBarView);
    }

    public static void setupStatusBar(Activity activity, View statusBarView) {
        setTransparent(activity, statusBarView);
    }

    /** translucent: the page is drawn behind the status bar; otherwise below it again. */
    public static void setTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            setTransparent(activity, null);
        } else {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
    }

    /**
     * The page behind a transparent status bar, with the view in its place in the colour (a
     * resource id), and dark icons when darkIcons is true.
     */
    public static void applyStatusBar(Activity activity, View statusBarView, int color, boolean darkIcons) {
        setTransparent(activity, statusBarView);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(resolveColor(activity, color));
        }
        setLightMode(activity, darkIcons);
    }

    public static void setStatusBar(Activity activity, View statusBarView, int color, boolean darkIcons) {
        applyStatusBar(activity, statusBarView, color, darkIcons);
    }

    public static void setStatusBarColor(Activity activity, View statusBarView, int color, boolean darkIcons) {
        applyStatusBar(activity, statusBarView, color, darkIcons);
    }

    /**
     * The page behind the status bar with dark icons (for a light header); the view takes the
     * status bar's place and colour when fitView is true.
     */
    public static void setStatusBarDark(Activity activity, View statusBarView, int color, boolean fitView) {
        applyStatusBar(activity, fitView ? statusBarView : null, color, true);
    }

    /** As setStatusBarDark, with white icons (for a dark or transparent header). */
    public static void setStatusBarLight(Activity activity, View statusBarView, int color, boolean fitView) {
        applyStatusBar(activity, fitView ? statusBarView : null, color, false);
    }

    public static void setStatusBarDarkText(Activity activity, View statusBarView, int color, boolean fitView) {
        setStatusBarDark(activity, statusBarView, color, fitView);
    }

    public static void setStatusBarLightText(Activity activity, View statusBarView, int color, boolean fitView) {
        setStatusBarLight(activity, statusBarView, color, fitView);
    }
}
