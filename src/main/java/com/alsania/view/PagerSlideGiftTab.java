/*
 * A horizontally scrolling strip of gift tabs tied to a ViewPager, with an indicator bar drawn
 * beneath. bindViewPager stores the tab beans, registers a page listener and inflates one tab view
 * per bean, spreading the margins to fill the screen. Page scrolls update currentPage and
 * pageOffset, scroll the strip and request a redraw, so that onDraw can slide the indicator
 * between tabs. Page selection and tab clicks both go through setCurrentTab, which restyles the
 * old and new tabs and clears a new-arrival dot.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.utils.Utils;

import app.databinding.FragmentRoomInputItemGiftTabBinding;
import app.gift.GiftController;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import shape.RoundedBackgroundFactory;

import java.util.ArrayList;

public class PagerSlideGiftTab extends HorizontalScrollView {

    /**
     * Default gap on each side of a tab, which populateTabs may replace. FIXED_MARGIN is the
     * left-only gap used in fill-width mode.
     */
    private final static int DEFAULT_MARGIN = DensityUtils.dpToPx(15);
    private final static int FIXED_MARGIN = DensityUtils.dpToPx(40);
    private final PageChangeListener pageChangeListener;
    private LinearLayout tabContainer;
    private int tabMargin = DEFAULT_MARGIN;
    private ViewPager viewPager;
    /**
     * Page index and its 0..1 fraction from the latest onPageScrolled, which onDraw uses to place
     * the indicator between two tabs.
     */
    private int currentPage;
    private float pageOffset;
    private OnTabClickListener tabClickListener;
    /**
     * Index of the tab styled as selected, or -1 before any selection.
     */
    private int selectedIndex = -1;
    /**
     * Passed to TextView.setTextSize, so these sizes are in scaled pixels.
     */
    private final int selectedTextSize = 14;
    private int tabTextSize = 13;
    private int normalTextColor = getResources().getColor(R.color.WhiteColor);
    private final int selectedTextColor = ColorUtils.getColor(R.color.ThemeColor);
    private final int indicatorWidth = DensityUtils.dpToPx(getContext(), 18);
    private final int indicatorHeight = DensityUtils.dpToPx(getContext(), 2);
    private final int indicatorBottomMargin = DensityUtils.dpToPx(getContext(), 6);
    private Paint indicatorPaint;
    private RectF indicatorRect;
    private ArrayList<GiftTabBean> tabs;
    private OnPagerChangedListener pagerChangedListener;
    private boolean fillWidth;

    public PagerSlideGiftTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlideGiftTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        // Without this the container skips onDraw, where the indicator is painted.
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initTabContainer(context);
        initIndicator();
        pageChangeListener = new PageChangeListener();
    }

    private void initIndicator() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(ColorUtils.getColor(R.color.ThemeColor));
        indicatorRect = new RectF();
    }

    private void initTabContainer(Context context) {
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabContainer);
    }

    private void populateTabs() {
        tabContainer.removeAllViews();

        // The size check keeps the margin division below from dividing by zero. Labels are
        // measured at 13dp to estimate their widths.
        if (tabs.size() > 0) {
            Paint paint = new Paint();
            paint.setTextSize(DensityUtils.dpToPx(13));
            int totalWidth = 0;
            for (GiftTabBean giftTabBean : tabs) {
                totalWidth += paint.measureText(giftTabBean.getTabName());
            }
            if (fillWidth) {
                tabMargin = FIXED_MARGIN;
            } else if (totalWidth + tabMargin * 2 * tabs.size() < Utils.getScreenWidth()) {
                tabMargin = (Utils.getScreenWidth() - totalWidth) / (tabs.size() * 2);
            }
        }
        long nowSeconds = System.currentTimeMillis() / 1000L;
        for (int i = 0; i < tabs.size(); i++) {
            // Inflating with attach set appends each tab in order, which keeps child index i equal
            // to list index i for setCurrentTab and scrollToTab.
            FragmentRoomInputItemGiftTabBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_room_input_item_gift_tab, tabContainer, true);
            ((ViewGroup.MarginLayoutParams) binding.tabName.getLayoutParams()).leftMargin = tabMargin;
            // In fill-width mode tabs get only a left gap, and onDraw shifts the indicator by half
            // that gap to compensate.
            if (fillWidth) {
                ((ViewGroup.MarginLayoutParams) binding.tabName.getLayoutParams()).rightMargin = 0;
            } else {
                ((ViewGroup.MarginLayoutParams) binding.tabName.getLayoutParams()).rightMargin = tabMargin;
            }
            // A corner radius of half the dot's width makes its background a circle.
            binding.dot.setBackground(RoundedBackgroundFactory.createBackground("#fa5251", binding.dot.getLayoutParams().width / 2));

            GiftTabBean giftTabBean = tabs.get(i);
            if (fillWidth && giftTabBean.getTabName().equals(GiftController.BAG_TAB_NAME)) {
                binding.tabName.setText(StringUtils.getString(R.string.gift_str));
            } else {
                binding.tabName.setText(giftTabBean.getTabName());
            }

            // The dot shows only within three days (259200 seconds) of the shelf dateline, and
            // only when the AppPrefs check for this name and dateline passes.
            boolean showDot = nowSeconds - giftTabBean.getShelfDateline() < 60 * 60 * 24 * 3 && AppPrefs.checkGiftTabShelf(giftTabBean.getTabName(), giftTabBean.getShelfDateline());

            binding.dot.setVisibility(showDot ? View.VISIBLE : View.GONE);
            binding.dot.setTag(giftTabBean);

            View tabView = binding.getRoot();
            tabView.setOnClickListener(new TabClickListener(i));// 设置点击监听
        }
    }

    private void handleTabClick(int position) {
        // Clicks on the already selected tab are ignored, so the listener hears only changes. The
        // ViewPager itself is not moved here.
        if (selectedIndex == position)
            return;
        setCurrentTab(position);
        if (tabClickListener != null) {
            tabClickListener.onTabClick(position);
        }
    }

    /**
     * Scrolls so the tab before tabPosition sits near the left edge, moved by positionOffset and
     * pulled back by one margin. Example: tabPosition 2, child 1 left 200, offset 30 and margin 40
     * give 190. Position 0 ignores the offset, and HorizontalScrollView clamps any negative
     * result.
     */
    private void scrollToTab(int tabPosition, int positionOffset) {
        final int tabCount = tabContainer.getChildCount();
        if (tabCount == 0) {
            return;
        }
        int newScrollX;
        if (tabPosition < 1) {
            newScrollX = 0;
        } else {
            View selectedChild = tabContainer.getChildAt(tabPosition - 1);
            newScrollX = selectedChild.getLeft() + positionOffset;
        }
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= tabMargin;
        }
        scrollTo(newScrollX, 0);
    }

    private void updateTabStyle(View tabView, boolean selected) {
        TextView tv_tab_name = tabView.findViewById(R.id.tv_tab_name);
        tv_tab_name.setTextColor(selected ? selectedTextColor : normalTextColor);
        tv_tab_name.setTextSize(selected ? selectedTextSize : tabTextSize);
        tv_tab_name.getPaint().setFakeBoldText(selected);
    }

    public void setCurrentTab(int position) {
        int oldSelectedIndex = selectedIndex;
        // The range check skips an old index that no longer exists after the container is rebuilt
        // with fewer tabs.
        if (oldSelectedIndex != -1 && oldSelectedIndex < tabContainer.getChildCount()) {
            View preTabView = tabContainer.getChildAt(oldSelectedIndex);
            updateTabStyle(preTabView, false);
        }

        // position must be a valid child index. setSelectedPosition checks this before calling in.
        View newTabView = tabContainer.getChildAt(position);
        View v_dot = newTabView.findViewById(R.id.v_dot);
        // Selecting a tab whose dot is visible hides the dot and passes its tag bean's name and
        // dateline to AppPrefs.markGiftTabShelf.
        if (v_dot.getVisibility() == View.VISIBLE) {
            v_dot.setVisibility(View.GONE);
            GiftTabBean giftTabBean = (GiftTabBean) v_dot.getTag();
            AppPrefs.markGiftTabShelf(giftTabBean.getTabName(), giftTabBean.getShelfDateline());
        }
        updateTabStyle(newTabView, true);

        selectedIndex = position;
        invalidate();
    }

    public void bindViewPager(ViewPager viewPager, ArrayList<GiftTabBean> tabs, boolean fillWidth) {
        this.viewPager = viewPager;
        // The listener is registered before the tabs are built. populateTabs clears any tabs left
        // from an earlier bind.
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        this.tabs = tabs;
        this.fillWidth = fillWidth;
        populateTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || tabContainer.getChildCount() == 0) {
            return;
        }

        float indicatorLeft;

        // With the last tab selected, the indicator is centered on it directly and page scroll
        // state is ignored.
        if (selectedIndex == tabContainer.getChildCount() - 1) {//如果是最后一个，不按偏移量计算
            View currentTab = tabContainer.getChildAt(selectedIndex);
            indicatorLeft = currentTab.getLeft() + currentTab.getMeasuredWidth() / 2 - indicatorWidth / 2;
        } else {
            View currentTab = tabContainer.getChildAt(currentPage);//当前选中的View
            float lineLeft;
            // Between two pages, the indicator's left edge and half-width blend linearly. Example:
            // current left 100 and width 80, next left 200 and width 60, offset 0.5 and
            // indicatorWidth 54 give 150 + 35 - 27 = 158.
            if ((pageOffset > 0) && currentPage >= 0 && currentPage < tabContainer.getChildCount() - 1) {
                View nextTab = tabContainer.getChildAt(currentPage + 1);//后一个View
                lineLeft = (currentTab.getLeft() * (1 - pageOffset) + nextTab.getLeft() * (pageOffset)) + (currentTab.getMeasuredWidth() / 2f * (1 - pageOffset) + nextTab.getMeasuredWidth() / 2f * (pageOffset)) - indicatorWidth / 2;
            } else {
                lineLeft = currentTab.getLeft() + currentTab.getMeasuredWidth() / 2 - indicatorWidth / 2;
            }
            indicatorLeft = lineLeft;
        }
        if (fillWidth) {
            indicatorLeft += tabMargin / 2;
        }
        indicatorRect.left = indicatorLeft;
        indicatorRect.right = indicatorRect.left + indicatorWidth;
        // The bar is indicatorHeight tall and sits indicatorBottomMargin above the bottom edge.
        indicatorRect.top = getMeasuredHeight() - indicatorHeight - indicatorBottomMargin;
        indicatorRect.bottom = getMeasuredHeight() - indicatorBottomMargin;
        canvas.drawRect(indicatorRect, indicatorPaint);
    }

    public void setOnMyPagerChangedListener(OnPagerChangedListener listener) {
        this.pagerChangedListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < tabContainer.getChildCount()) {
            handleTabClick(position);
        }
    }

    public void setTextColor(int color) {
        // The color is stored for later restyling. The selected tab is skipped so it keeps the
        // theme color.
        normalTextColor = color;
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i != selectedIndex) {
                TextView tabView = tabContainer.getChildAt(i).findViewById(R.id.tv_tab_name);
                tabView.setTextColor(color);
            }
        }
    }

    public void setTextSize(int size) {
        // The size is only stored and takes effect the next time updateTabStyle styles a tab as
        // unselected.
        this.tabTextSize = size;
    }

    public interface OnPagerChangedListener {
        void onPagerChanged(int position);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (tabContainer.getChildCount() <= 0) {
                return;
            }
            currentPage = position;
            pageOffset = positionOffset;
            // Converts the fraction to pixels using the current tab's width: an offset of 0.25 on
            // a 120-pixel tab gives 30.
            int offsetPixels = (int) (pageOffset * tabContainer.getChildAt(position).getWidth());
            scrollToTab(position, offsetPixels);
            postInvalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes reach setCurrentTab directly rather than through handleTabClick, so the tab
            // click listener is not called.
            setCurrentTab(position);
            if (pagerChangedListener != null) {
                pagerChangedListener.onPagerChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private class TabClickListener implements OnClickListener {
        int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleTabClick(position);
        }
    }
}
