/*
 * setTabs rebuilds one FrameLayout per title, holding the title as child 0, the underline as child
 * 1 and the badge as child 2. select and setBadge find these pieces only by those indexes, so the
 * add order in setTabs must stay as it is. A tap selects its tab, then notifies the listener from
 * setTabListener, even if that tab was already selected. initTabs just calls setTabs.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.hilive.live.R;

import app.util2.DensityUtils;

/**
 * A row of equal tabs with a line under the selected one and a red badge per tab (setBadge; a
 * null or empty badge hides it). A tap selects the tab and tells the OnTabSelectListener.
 */
public class EnCustomTabView extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelected(EnCustomTabView view, int index);
    }

    /**
     * Read at tap time, so it may be set before or after setTabs.
     */
    private OnTabSelectListener listener;
    private final int themeColor = ColorUtils.getColor(R.color.ThemeColor);

    public EnCustomTabView(Context context) {
        this(context, null);
    }

    public EnCustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(String[] titles, int selected) {
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            FrameLayout tab = new FrameLayout(context);
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The title fills the whole tab, so its text is centred in it.
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            View line = new View(context);
            line.setBackgroundColor(themeColor);
            // A 20×2 dp line centred at the bottom of the tab.
            tab.addView(line, new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 20), DensityUtils.dp2px(context, 2),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            TextView badge = new TextView(context);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            int pad = DensityUtils.dp2px(context, 4);
            badge.setPadding(pad, 0, pad, 0);
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(0xFFFA5251);
            dot.setCornerRadius(DensityUtils.dp2px(context, 8));
            badge.setBackground(dot);
            // Hidden until setBadge gives it text.
            badge.setVisibility(GONE);
            // The fixed 16 dp height with an 8 dp corner radius draws a pill that widens with the
            // text; it sits 4 dp inside the top-end corner.
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(context, 16), Gravity.TOP | Gravity.END);
            badgeParams.setMargins(0, pad, pad, 0);
            tab.addView(badge, badgeParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No index is stored, so a tap on the selected tab still reaches the listener.
                    select(index);
                    if (listener != null) {
                        listener.onTabSelected(EnCustomTabView.this, index);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // An out-of-range index leaves every title gray and every underline hidden.
        select(selected);
    }

    public void initTabs(String[] titles, int selected) {
        setTabs(titles, selected);
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setBadge(int index, String badge) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        // Child 2 is the badge because of the add order in setTabs.
        TextView badgeView = (TextView) ((FrameLayout) getChildAt(index)).getChildAt(2);
        badgeView.setText(badge);
        // Both null and "" hide the badge; any other text shows it.
        badgeView.setVisibility(TextUtils.isEmpty(badge) ? GONE : VISIBLE);
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            FrameLayout tab = (FrameLayout) getChildAt(i);
            boolean selected = i == index;
            ((TextView) tab.getChildAt(0)).setTextColor(selected ? themeColor : Color.GRAY);
            // Only the selected tab's underline is visible; the others are INVISIBLE.
            tab.getChildAt(1).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}
