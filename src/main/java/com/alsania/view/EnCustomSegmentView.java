/*
 * setup rebuilds one equal-width TextView per title and selects the initial one; setSegments and
 * setItems just call setup. setTitleSelected is the only place that changes selectedIndex and the
 * colours. Each segment's click handler goes through it before notifying the listener.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.hilive.live.R;

import app.util2.DensityUtils;

/**
 * A segmented control: the given titles side by side, one selected. A tap selects a segment and
 * tells the SegmentSelectListener its index; setTitleSelected selects without telling it.
 */
public class EnCustomSegmentView extends LinearLayout {

    public interface SegmentSelectListener {
        void onSegmentSelected(int index);
    }

    private SegmentSelectListener listener;
    /**
     * -1 means nothing is selected; it also stays -1 when setup is given an out-of-range index,
     * and then every tap fires.
     */
    private int selectedIndex = -1;
    /**
     * Resolved once per instance and used for the border, the selected background and the
     * unselected text.
     */
    private final int themeColor = ColorUtils.getColor(R.color.ThemeColor);

    public EnCustomSegmentView(Context context) {
        this(context, null);
    }

    public EnCustomSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(DensityUtils.dp2px(context, 1), themeColor);
        border.setCornerRadius(DensityUtils.dp2px(context, 4));
        setBackground(border);
    }

    /** Shows the titles with the one at selected chosen; the listener hears later taps. */
    public void setup(String[] titles, SegmentSelectListener listener, int selected) {
        this.listener = listener;
        removeAllViews();
        // Cleared so an index from the previous titles cannot survive a rebuild and block the
        // first tap on that position.
        selectedIndex = -1;
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(titles[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected segment neither recolours nor calls the
                    // listener.
                    if (index != selectedIndex) {
                        setTitleSelected(index);
                        // The listener field is read at tap time, so it is whichever listener the
                        // latest setup stored.
                        if (EnCustomSegmentView.this.listener != null) {
                            EnCustomSegmentView.this.listener.onSegmentSelected(index);
                        }
                    }
                }
            });
            // Zero width with weight 1 gives every segment an equal share of the row.
            addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setTitleSelected(selected);
    }

    public void setSegments(String[] titles, SegmentSelectListener listener, int selected) {
        setup(titles, listener, selected);
    }

    public void setItems(String[] titles, SegmentSelectListener listener, int selected) {
        setup(titles, listener, selected);
    }

    public void setTitleSelected(int index) {
        // An out-of-range index is ignored and the current colours stay; with no titles, every
        // index is ignored.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == index;
            // The selected segment is theme-filled with white text; the others are transparent
            // with theme-coloured text.
            segment.setBackgroundColor(selected ? themeColor : Color.TRANSPARENT);
            segment.setTextColor(selected ? Color.WHITE : themeColor);
        }
    }
}
