/*
 * Renders a horizontally scrolling row of text tabs, one per RankingListBoard, and keeps it in
 * step with a ViewPager. setupWithViewPager stores the pager and the board list, registers the
 * page-change listener and builds the tabs inside an inner horizontal LinearLayout. While the
 * pager moves, onPageScrolled records the page index and fraction, scrolls the strip and
 * invalidates. onDraw then uses those two fields to draw a small rounded indicator that slides
 * between tab centers. Page selection, and clicks on the current tab, restyle the old and new tabs
 * through selectTab, which also reports the board category when trackerAction is "ComboboxItem".
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.stats.ClickStatistics;
import com.hilive.live.R;
import com.alsania.domain.RankingListBoard;
import app.util2.DensityUtils;

import java.util.ArrayList;

public class RankingListTab extends HorizontalScrollView {

    /**
     * Horizontal padding on both sides of each label; scrollToTab also subtracts it from its
     * scroll target.
     */
    private final int textPadding = DensityUtils.dpToPx(17);

    /**
     * Index of the tab drawn white and bold. populateTabs reads it, so the first tab is
     * highlighted until a selection arrives.
     */
    private int selectedIndex = 0;

    /**
     * Both sizes are 15 sp, so selecting a tab changes only its color and bold state, never its
     * width.
     */
    private final int normalTextSize;
    private final int selectedTextSize;
    private final int unselectedColor;
    private final int selectedColor;
    private final int trackWidth;
    private final int trackHeight;
    /**
     * Zero here. It raises the indicator off the bottom edge and is also added to every tab's
     * bottom margin.
     */
    private final int bottomMargin;

    private final LinearLayout container;

    private final Paint paint;
    private final RectF trackRect;

    private ViewPager viewPager;
    private final PageChangeListener pageChangeListener;
    /**
     * Written by onPageScrolled and read by onDraw: the pager's left-hand page, and how far toward
     * the next page it has moved, from 0 up to but not including 1.
     */
    private int currentPosition;
    private float positionOffset;
    private ArrayList<RankingListBoard> boards;
    private String trackerAction;

    public RankingListTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        normalTextSize = 15;
        selectedTextSize = 15;
        unselectedColor =  getResources().getColor(R.color.ranking_list_tab_unselected_color);
        selectedColor =  getResources().getColor(R.color.WhiteColor);
        trackWidth = DensityUtils.dpToPx(18);
        trackHeight = DensityUtils.dpToPx(3);
        bottomMargin = DensityUtils.dpToPx(0);

        // A ViewGroup skips onDraw by default, so setWillNotDraw(false) is needed or the indicator
        // is never drawn. fillViewport stretches the tab row to the full width when the tabs are
        // narrower than the view.
        setFillViewport(true);
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        addView(container);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        trackRect = new RectF();
        pageChangeListener = new PageChangeListener();
    }

    private void populateTabs() {
        // Clearing first lets a second setup call rebuild the row from a new board list instead of
        // appending to it.
        container.removeAllViews();

        for (int i = 0; i < boards.size(); i++) {
            final TextView tv = new TextView(getContext());
            String text = boards.get(i).getCategory_name();
            tv.setText(text);
            tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tv.setSingleLine();
            tv.setFocusable(true);
            tv.getPaint().setFakeBoldText(i == selectedIndex);
            tv.setTextColor(i == selectedIndex ? selectedColor : unselectedColor);
            tv.setTextSize(selectedTextSize);
            tv.setPadding(textPadding, 0, textPadding, 0);
            // Each listener keeps its own index, which is both the board's list position and the
            // pager page it selects.
            tv.setOnClickListener(new TabClickListener(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The extra 5 dp keeps the bottom-aligned label text clear of the 3 dp indicator drawn
            // at the view's bottom.
            params.bottomMargin = bottomMargin + DensityUtils.dpToPx(5);
            container.addView(tv, params);
        }
        postInvalidate();
    }

    private void scrollToTab(int currentPosition, int offset) {
        boolean validChild = container.getChildCount() != 0;
        if(!validChild){
            return;
        }
        // Page 0 always targets 0. Later pages target the left edge of the previous tab plus the
        // pixel offset, shifted left by textPadding. For example, page 2 with tab 1's left at 150
        // px, an offset of 40 px and padding of 51 px gives 150 + 40 - 51 = 139.
        // HorizontalScrollView.scrollTo clamps the result to the scrollable range.
        int newScrollX = currentPosition < 1 ? 0 : container.getChildAt(currentPosition - 1).getLeft()
                + offset;
        if (currentPosition > 0 || offset > 0) {
            newScrollX -= textPadding;
        }
        scrollTo(newScrollX, 0);
    }

    /**
     * Runs from onPageSelected, or on a click on the current page's tab. Repeating it for the
     * already selected index leaves the same state. Both indices must be existing child indices.
     */
    private void selectTab(int position) {
        // The report fires before restyling, and it also fires on a repeat click of the current
        // tab.
        if("ComboboxItem".equals(trackerAction)){
            ClickStatistics.reportCategory(boards.get(position).getCategory());
        }
        // The old tab is reset before the new one is styled, so when both indices match, the
        // selected style is what remains.
        TextView tab = (TextView) container.getChildAt(selectedIndex);
        tab.setTextColor(unselectedColor);
        tab.setTextSize(normalTextSize);
        tab.getPaint().setFakeBoldText(false);

        tab = (TextView) container.getChildAt(position);
        tab.setTextColor(selectedColor);
        tab.setTextSize(selectedTextSize);
        tab.getPaint().setFakeBoldText(true);
        selectedIndex = position;
    }

    public void setupWithViewPager(ViewPager viewPager, ArrayList<RankingListBoard> boards) {
       this.viewPager = viewPager;
       this.boards = boards;
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Tabs are built only after the board list is stored, because populateTabs reads boards
        // and selectedIndex.
        populateTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout previews and an empty tab row have no child to anchor the indicator to.
        if (isInEditMode() || container.getChildCount() == 0) {
            return;
        }
        //定位滑块
        TextView currentTab = (TextView) container.getChildAt(currentPosition);
        float lineLeft;
        // 当前有偏移量，向右偏移
        if (positionOffset > 0 && currentPosition < container.getChildCount() - 1) {
            View nextTab = container.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            // Blends the left edges and the half widths of the current and next tab by the offset,
            // then centers the indicator on the result. For example, tabs at 0 (100 wide) and 100
            // (120 wide), offset 0.5 and a 54 px indicator give 50 + 55 - 27 = 78.
            lineLeft = positionOffset * nextTabLeft + (1.0f - positionOffset) * currentTab.getLeft()
                    + (positionOffset * nextTab.getMeasuredWidth() / 2.0f + (1.0f - positionOffset)
                    * currentTab.getMeasuredWidth() / 2.0f) - trackWidth / 2;
        } else {
            // With no offset, or on the last tab, the indicator sits centered under the current
            // tab.
            lineLeft = currentTab.getLeft() + currentTab.getMeasuredWidth() / 2 - trackWidth / 2;
        }
        // 重新绘制该矩形对象
        trackRect.left = lineLeft;
        trackRect.right = lineLeft + trackWidth;
        // Tab left edges are in content coordinates, and the canvas already carries the scroll
        // translation, so the indicator scrolls with the tabs. Vertically it hugs the bottom edge,
        // less bottomMargin.
        trackRect.top = getMeasuredHeight() - trackHeight - bottomMargin;
        trackRect.bottom = getMeasuredHeight() - bottomMargin;
        // A corner radius of half the height gives the bar fully rounded ends.
        canvas.drawRoundRect(trackRect, trackHeight / 2, trackHeight / 2, paint);
    }

    public void setTrackerAction(String trackerAction) {
        this.trackerAction = trackerAction;
    }

    private class TabClickListener implements OnClickListener {
        int position;
        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Switching pages makes the pager call onPageSelected, which does the selection. A
            // click on the current page causes no such callback, so it selects directly.
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            } else {
                selectTab(position);
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (container.getChildCount() <= 0) {
                return;
            }
            currentPosition = position;
            RankingListTab.this.positionOffset = positionOffset;
            // The pixel offset is scaled by the current tab's width, not the page width. For
            // example, an offset of 0.25 on a 200 px tab moves the scroll target by 50 px.
            scrollToTab(position, (int) (positionOffset * container.getChildAt(position).getWidth()));
            postInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    }
}
