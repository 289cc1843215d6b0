package graphics;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import app.util2.DensityUtils;

/**
 * Backgrounds: a colour from left to right, or one colour with a border and rounded corners.
 */
public class GradientHelper {

    /** From the start colour on the left to the end colour on the right. */
    public static GradientDrawable createGradient(String startColor, String endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
    }

    /** Fill colour, border colour and border width in dp, corner radius in dp. */
    public static GradientDrawable createStroke(float radiusDp, String fillColor, String strokeColor, float strokeDp) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor(fillColor));
        d.setCornerRadius(DensityUtils.dp2px(radiusDp));
        d.setStroke(Math.max(1, DensityUtils.dp2px(strokeDp)), Color.parseColor(strokeColor));
        return d;
    }

    public static GradientDrawable create(float radiusDp, String fillColor, String strokeColor, float strokeDp) {
        return createStroke(radiusDp, fillColor, strokeColor, strokeDp);
    }
}
