/*
 * Builds solid-colour GradientDrawables with one corner radius in pixels. Each String overload and
 * alias parses the colour and delegates to the int version, so every call returns a new drawable.
 */
package shape;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds of one colour with rounded corners (radius in pixels).
 */
public class RoundedBackgroundFactory {

    public static GradientDrawable create(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    /** The colour as #rrggbb or #aarrggbb. */
    public static GradientDrawable create(String color, float radius) {
        // A string Color.parseColor cannot read makes it throw IllegalArgumentException, so no
        // drawable is made.
        return create(Color.parseColor(color), radius);
    }

    public static GradientDrawable createBackground(String color, float radius) {
        return create(color, radius);
    }

    public static GradientDrawable createFromHex(String color, float radius) {
        return create(color, radius);
    }

    public static GradientDrawable createSolid(String color, float radius) {
        return create(color, radius);
    }
}
