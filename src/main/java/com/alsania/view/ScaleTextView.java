package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;

public class ScaleTextView extends xg.a_2 {

    /**
     * The minimum scale factor for the text.
     */
    private float minScale = 0.75f;

    public ScaleTextView(Context context) {
        super(context);
    }

    @Override
    public void a(int i, int positionOffsetPixels) {
        super.a(i, positionOffsetPixels);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    @Override
    public void b(int i, int positionOffsetPixels, float positionOffset, boolean d) {
        super.b(i, positionOffsetPixels, positionOffset, d);
        setScaleX(minScale + (1 - minScale) * positionOffset);
        setScaleY(minScale + (1 - minScale) * positionOffset);
    }

    @Override
    public void c(int i, int j) {
        super.c(i, j);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    @Override
    public void d(int i, int positionOffsetPixels, float positionOffset, boolean d) {
        super.d(i, positionOffsetPixels, positionOffset, d);
        setScaleX(1 + (minScale - 1) * positionOffset);
        setScaleY(1 + (minScale - 1) * positionOffset);
    }

    /**
     * Gets the minimum scale factor for the text.
     *
     * @return the scale factor
     */
    public float getMinScale() {
        return minScale;
    }

    /**
     * Sets the minimum scale factor for the text.
     *
     * @param minScale the scale factor
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
