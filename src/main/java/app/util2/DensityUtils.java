/*
 * Every dp conversion, whatever its name, ends in toPixels: the Context-free forms read the
 * application's resources, the Context forms the given context's, and dpToPxWithSystemDensity the
 * system's. sp2px and the screen-size methods read the context's display metrics directly.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;

import nc.BaseApplication;

/**
 * Converts dp and sp sizes to pixels by the screen density, and reads the screen size. The
 * methods without a Context use the application's.
 */
public class DensityUtils {

    private static Context appContext() {
        return BaseApplication.getContext();
    }

    /**
     * Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 3 dp at density 2.75
     * gives 8.25 + 0.5, cast to 8, and 5 dp gives 13.75 + 0.5, cast to 14. For negative dp the
     * cast truncates toward zero, so -1 dp at density 2 gives -1.5, cast to -1.
     */
    private static int toPixels(Resources res, float dp) {
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return toPixels(appContext().getResources(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPixels(context.getResources(), dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * The double is narrowed to float before converting.
     */
    public static int dip2px(Context context, double dp) {
        return dp2px(context, (float) dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxDefault(float dp) {
        return dp2px(dp);
    }

    /** By the density of the device itself, whatever the app's configuration says. */
    public static int dpToPxWithSystemDensity(float dp) {
        return toPixels(Resources.getSystem(), dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int toPx(float dp) {
        return dp2px(dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * scaledDensity follows the user's font size setting, so 14 sp at scaledDensity 3.3 gives 46.2
     * + 0.5, cast to 46.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
