package com.alsania.view;

import android.content.Context;
import android.graphics.Typeface;

public class ScaleTextView extends net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView {

    /**
     * The minimum scale factor for the text.
     */
    private float minScale = 0.75f;

    public ScaleTextView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int i, int positionOffsetPixels) {
        super.onDeselected(i, positionOffsetPixels);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    @Override
    public void onEnter(int i, int positionOffsetPixels, float positionOffset, boolean d) {
        super.onEnter(i, positionOffsetPixels, positionOffset, d);
        setScaleX(minScale + (1 - minScale) * positionOffset);
        setScaleY(minScale + (1 - minScale) * positionOffset);
    }

    @Override
    public void onSelected(int i, int j) {
        super.onSelected(i, j);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    @Override
    public void onLeave(int i, int positionOffsetPixels, float positionOffset, boolean d) {
        super.onLeave(i, positionOffsetPixels, positionOffset, d);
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
