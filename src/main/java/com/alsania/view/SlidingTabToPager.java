/*
 * A scrolling row of text tabs, one per page of the ViewPager's adapter. setViewPager builds the
 * tabs and listens for page changes; a tab click turns the pager, the page callback stores
 * selected, and updateTabs restyles every tab and redraws so onDraw moves the indicator.
 * shouldExpand is read only while tabs are built, so it must be set before setViewPager.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.DensityUtils;

/**
 * A tab strip over a ViewPager, one tab per page title: the selected tab's text is larger and
 * an indicator line (the given colour and width) sits under it; with shouldExpand the tabs share
 * the width.
 */
public class SlidingTabToPager extends HorizontalScrollView {

    private final LinearLayout container;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int indicatorWidth;
    private int selectTextSize = 16;
    private int unSelectTextSize = 14;
    private boolean shouldExpand;
    /**
     * Highlighted tab index; onDraw draws no indicator while it is outside the tab range, as with
     * an empty adapter.
     */
    private int selected;

    public SlidingTabToPager(Context context) {
        this(context, null);
    }

    public SlidingTabToPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to the strip's width, which the
        // shouldExpand weights then share.
        setFillViewport(true);
        // Needed for onDraw to run here, since the indicator is drawn by the strip itself.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFFFF3D7F);
        indicatorWidth = DensityUtils.dp2px(context, 20);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** The indicator line's width, in pixels. */
    public void setCustomIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setTabSelectTextSize(int sp) {
        selectTextSize = sp;
        updateTabs();
    }

    public void setTabUnSelectTextSize(int sp) {
        unSelectTextSize = sp;
        updateTabs();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                updateTabs();
            }
        });
        container.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // No adapter on the pager means no tabs, so the adapter must be set first.
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int pad = DensityUtils.dp2px(getContext(), 12);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabToPager.this.pager.setCurrentItem(index);
                }
            });
            // With shouldExpand, width 0 and weight 1 give equal shares; otherwise each tab wraps
            // its text plus 12 dp each side.
            container.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // No page callback fires for the page already showing, so selection is synced here.
        selected = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            boolean on = i == selected;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, on ? selectTextSize : unSelectTextSize);
            // Selected text takes the indicator colour, but setIndicatorColor only redraws, so tab
            // text catches up at the next updateTabs.
            tab.setTextColor(on ? indicatorPaint.getColor() : Color.GRAY);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected < 0 || selected >= container.getChildCount()) {
            return;
        }
        View tab = container.getChildAt(selected);
        // A tab at left 100, 120 px wide, with a 40 px indicator gives left 100 + 40 = 140, ending
        // at 180.
        float left = tab.getLeft() + (tab.getWidth() - indicatorWidth) / 2f;
        int height = DensityUtils.dp2px(getContext(), 2);
        canvas.drawRect(left, getHeight() - height, left + indicatorWidth, getHeight(), indicatorPaint);
    }
}
