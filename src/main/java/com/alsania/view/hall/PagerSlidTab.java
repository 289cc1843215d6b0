/*
 * Keeps a row of text tabs and a ViewPager in step both ways: a tab click calls setCurrentTab,
 * which turns the pager, and the pager's page callback calls updateSelection then the
 * onPageChanged hook for subclasses. updateSelection stores selectedIndex, restyles every tab
 * through refreshTabs and, after layout, scrolls the chosen tab to the middle. onDraw paints a
 * rounded underline under it in the selected colour, with its own opacity.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.BoardTagPerson;

import app.util2.DensityUtils;

import java.util.List;

/**
 * The hall's tab strip: one text tab per tag, kept in step with a ViewPager. The selected tab
 * takes its own colour and size and an underline is drawn under it.
 */
public class PagerSlidTab extends HorizontalScrollView {

    /**
     * One TextView per tag in list order; tabTextAt casts children, so only TextViews belong here.
     */
    protected final LinearLayout tabContainer;
    protected ViewPager viewPager;
    /**
     * -1 means none selected, which also hides the underline.
     */
    protected int selectedIndex = -1;
    private int textPadding;
    private int textColor = Color.GRAY;
    private int textSize = 14;
    private int selectedTextColor = Color.BLACK;
    private int selectedTextSize = 16;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineWidth;
    private final int lineHeight;
    /**
     * One shared instance, so bindViewPager can take it off the old pager before adding it to the
     * new one.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
            onPageChanged(position);
        }
    };

    public PagerSlidTab(Context context) {
        this(context, null);
    }

    public PagerSlidTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        textPadding = DensityUtils.dp2px(context, 10);
        lineWidth = DensityUtils.dp2px(context, 16);
        lineHeight = DensityUtils.dp2px(context, 3);
        linePaint.setColor(selectedTextColor);
    }

    /** Shows one tab per tag and follows the pager. */
    public void bindViewPager(ViewPager viewPager, List<BoardTagPerson> tags) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        tabContainer.removeAllViews();
        // Cleared so an index from the old tabs is not kept; if the pager's current page has no
        // tab, it stays -1.
        selectedIndex = -1;
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                tabContainer.addView(createTab(tags.get(i).getTag_name(), i));
            }
        }
        updateSelection(viewPager.getCurrentItem());
    }

    /** Selects the tab at position and turns the pager to it. */
    public void setCurrentTab(int position) {
        // Turns the pager only for a valid tab; the direct updateSelection below covers the page
        // already showing, for which the pager sends no callback.
        if (viewPager != null && position >= 0 && position < tabContainer.getChildCount()) {
            viewPager.setCurrentItem(position);
        }
        updateSelection(position);
    }

    public void setDefaultTextPadding(int padding) {
        textPadding = padding;
        // Existing tabs change at once; createTab reads the field for later ones.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setPadding(padding, 0, padding, 0);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        refreshTabs();
    }

    public void setTextSize(int sp) {
        textSize = sp;
        refreshTabs();
    }

    /** The selected tab's colour (also the underline's) and text size. */
    public void setSelectedTextStyle(int color, int sp) {
        selectedTextColor = color;
        selectedTextSize = sp;
        // setColor also replaces alpha, so the underline's alpha is saved and put back to keep the
        // opacity set by setBottomLineColor.
        int lineAlpha = linePaint.getAlpha();
        linePaint.setColor(color);
        linePaint.setAlpha(lineAlpha);
        refreshTabs();
    }

    /** The underline's opacity, 0 (hidden) to 1. */
    public void setBottomLineColor(float alpha) {
        // Clamped to 0 to 1 and scaled to 0 to 255: 0.5 gives Math.round(127.5) = 128.
        linePaint.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        invalidate();
    }

    /** Called after the pager turned to position. */
    protected void onPageChanged(int position) {
    }

    protected TextView createTab(String title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(textPadding, 0, textPadding, 0);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        // New tabs start unselected; updateSelection styles the chosen one afterwards.
        styleTab(tab, false);
        return tab;
    }

    protected TextView tabTextAt(int position) {
        return (TextView) tabContainer.getChildAt(position);
    }

    private void styleTab(TextView tab, boolean selected) {
        tab.setTextColor(selected ? selectedTextColor : textColor);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
        // Fake bold thickens the selected text without a bold typeface.
        tab.getPaint().setFakeBoldText(selected);
    }

    private void refreshTabs() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = tabTextAt(i);
            if (tab != null) {
                styleTab(tab, i == selectedIndex);
            }
        }
        invalidate();
    }

    private void updateSelection(int position) {
        // Out-of-range positions, including any when there are no tabs, change nothing and keep
        // the old selection.
        if (position < 0 || position >= tabContainer.getChildCount()) {
            return;
        }
        selectedIndex = position;
        refreshTabs();
        final View tab = tabContainer.getChildAt(position);
        // Posted so it runs after layout, when a newly added tab has its real left and width.
        post(new Runnable() {
            @Override
            public void run() {
                // A 400 px strip and a tab at left 500, 100 wide, scroll to 500 − 150 = 350; the
                // scroll view keeps the target inside its range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedIndex < 0 || selectedIndex >= tabContainer.getChildCount()) {
            return;
        }
        View tab = tabContainer.getChildAt(selectedIndex);
        float left = tab.getLeft() + (tab.getWidth() - lineWidth) / 2f;
        // The bar ends one lineHeight above the strip's bottom, so with 3 dp it spans from 6 dp to
        // 3 dp up, its ends rounded by half its height.
        float bottom = getHeight() - lineHeight;
        canvas.drawRoundRect(left, bottom - lineHeight, left + lineWidth, bottom, lineHeight / 2f,
                lineHeight / 2f, linePaint);
    }
}
