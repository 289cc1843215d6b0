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
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setScaleX(minScale + (1 - minScale) * enterPercent);
        setScaleY(minScale + (1 - minScale) * enterPercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setScaleX(1 + (minScale - 1) * leavePercent);
        setScaleY(1 + (minScale - 1) * leavePercent);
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
