package app.ui;

import app.util2.DensityUtils;

/**
 * dp to pixels, as DensityUtils.
 */
public class DpUtils {

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
