/*
 * Color helpers: per-channel linear blending of two ARGB colors, and color-string parsing that
 * falls back to white on failure.
 */
package app.util2;

import android.graphics.Color;

public class ColorUtil {

    /**
     * Blends two colors.
     */
    public static int blendColors(int color, int to, float ratio) {
        // Each channel moves from color toward to by ratio and is truncated; ratio 0.5 between 0
        // and 255 gives 127.
        float a = Color.alpha(color) + (Color.alpha(to) - Color.alpha(color)) * ratio;
        float r = Color.red(color) + (Color.red(to) - Color.red(color)) * ratio;
        float g = Color.green(color) + (Color.green(to) - Color.green(color)) * ratio;
        float b = Color.blue(color) + (Color.blue(to) - Color.blue(color)) * ratio;
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * 安全的转颜色，避免颜色失败crash
     */
    public static int safeParseColor(String colorStr) {
        int color = Color.WHITE;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        return color;
    }

}
