/*
 * Draws a horizontally scrolling row of text tabs, one per named group, that follows a ViewPager.
 * setupWithViewPager stores the pager and the list, resets the selection, registers the page
 * listener and rebuilds the tabs. Pager scrolling moves the row so the tab before the current page
 * sits at the left edge. Page selection and tab taps both go through selectTab, which restyles
 * tabs using the shared selectedIndex. The selected tab is bold, darker and size 16 instead of 14.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.event.NamedItemsEvent;
import app.util2.DensityUtils;

import java.util.ArrayList;

public class QuickChatPagerSlideTab extends HorizontalScrollView {
  /**
   * Gap in pixels placed as the left margin of every tab except the first.
   */
  private static final int tabSpacing = DensityUtils.dpToPx(27.0f);

  private final int normalTextSize = 14;
  private final int selectedTextSize = 16;
  private final int normalColor = Color.parseColor("#888888");
  private final int selectedColor = Color.parseColor("#333333");

  private final PageChangeListener pageListener;

  private LinearLayout tabContainer;
  private ViewPager viewPager;

  /**
   * selectTab reads this to unstyle the previous tab, so it must stay below the current tab count.
   */
  private int selectedIndex = 0;
  private ArrayList<NamedItemsEvent> items;

  public QuickChatPagerSlideTab(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuickChatPagerSlideTab(Context context, AttributeSet attrs, int definexStyle) {
    super(context, attrs, definexStyle);

    // Lets the tab container stretch to the full width when the tabs are narrower than the view.
    setFillViewport(true);
    setWillNotDraw(false);
    setOverScrollMode(OVER_SCROLL_NEVER);

    initViews(context);

    pageListener = new PageChangeListener();
  }

  private void initViews(Context context) {
    tabContainer = new LinearLayout(context);
    tabContainer.setOrientation(LinearLayout.HORIZONTAL);
    tabContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    addView(tabContainer);
  }

  /**
   * Builds one TextView per item, in list order, and styles the one at selectedIndex as selected.
   * Each click listener keeps its own index, so a tap maps to the matching page.
   */
  private void populateTabs() {
    tabContainer.removeAllViews();
    for (int i = 0; i < items.size(); i++) {
      NamedItemsEvent item = items.get(i);
      TextView tab = new TextView(getContext());
      tab.setGravity(Gravity.CENTER_VERTICAL);
      tab.setText(item.getName());
      tab.setSingleLine();
      tab.setFocusable(true);
      tab.getPaint().setFakeBoldText(i == selectedIndex);
      tab.setTextColor(i == selectedIndex ? selectedColor : normalColor);
      tab.setTextSize(i == selectedIndex ? selectedTextSize : normalTextSize);
      tab.setOnClickListener(new TabClickListener(i));

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
      lp.leftMargin = i == 0 ? 0 : tabSpacing;
      tabContainer.addView(tab, lp);
    }

    postInvalidate();
  }

  /**
   * Scrolls so the left edge of the tab before position sits at the view's edge, plus offsetX.
   * Position 0 scrolls to the start. Example: position 2, offsetX 30 and tab 1 at left 120 gives
   * scrollX 150.
   */
  private void scrollToTab(int position, int offsetX) {
    final int tabCount = tabContainer.getChildCount();
    if (tabCount == 0) {
      return;
    }

    int newScrollX = position < 1 ? 0 : tabContainer.getChildAt(position - 1).getLeft() + offsetX;
    scrollTo(newScrollX, 0);
  }

  /**
   * Unstyles the tab at selectedIndex, styles the tab at position, then records position. When
   * both indices are the same, that tab ends up selected.
   */
  private void selectTab(int position) {
    TextView previousTab = (TextView) tabContainer.getChildAt(selectedIndex);
    previousTab.setTextColor(normalColor);
    previousTab.setTextSize(normalTextSize);
    previousTab.getPaint().setFakeBoldText(false);

    TextView currentTab = (TextView) tabContainer.getChildAt(position);
    currentTab.setTextColor(selectedColor);
    currentTab.setTextSize(selectedTextSize);
    currentTab.getPaint().setFakeBoldText(true);

    selectedIndex = position;
  }

  public void setupWithViewPager(ViewPager pager, ArrayList<NamedItemsEvent> items) {
    this.viewPager = pager;
    this.items = items;
    // The caller sets a new adapter next, which puts the pager back on page 0.
    selectedIndex = 0;

    pager.addOnPageChangeListener(pageListener);

    populateTabs();
  }

  private class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (tabContainer.getChildCount() <= 0) {
        return;
      }

      // Turns the swipe fraction into pixels of the current tab's width, so the row moves in step
      // with the pager. Example: offset 0.5 over a 200 px tab adds 100 px.
      final int scrollPixels = (int) (positionOffset * tabContainer.getChildAt(position).getWidth());
      scrollToTab(position, scrollPixels);

      postInvalidate();
    }

    @Override
    public void onPageSelected(int position) {
      selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  }

  private class TabClickListener implements OnClickListener {
    int position;

    TabClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      viewPager.setCurrentItem(position);
      selectTab(position);
    }
  }
}
