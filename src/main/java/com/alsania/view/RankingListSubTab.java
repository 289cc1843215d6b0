/*
 * Draws a row of equal-width tab titles for a ViewPager, with an indicator that slides under them
 * as pages scroll. setUpPager builds one centered text view per adapter page, measures each title
 * at a 14dp text size and registers the page listener. After layout it sizes the indicator to one
 * tab's width. While the pager scrolls, the listener moves the indicator and hands it the current
 * and next titles with offsets relative to its own position.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hilive.live.R;

import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingListSubTab extends RelativeLayout {
    private final RankingListCategoryTabIndicator indicator;
    private final LinearLayout tabContainer;

    private List<String> titles;

    ViewPager viewPager;

    /**
     * Pixel widths of the titles, indexed like titles, used to center each title within its tab.
     */
    private final ArrayList<Integer> titleWidths = new ArrayList<>();

    int selectedIndex = 0;
    /**
     * Width of one tab in pixels. It stays 0 until the posted task in setUpPager runs, so earlier
     * scroll events leave the indicator at the left edge.
     */
    int tabWidth = 0;

    PageChangeListener pageListener;

    public RankingListSubTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListSubTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.anchor_selector_tab, this);

        pageListener = new PageChangeListener();

        indicator = findViewById(R.id.v_foreground);
        tabContainer = findViewById(R.id.ll_tab_container);
    }

    public void setUpPager(ViewPager pager) {
        this.viewPager = pager;

        // The adapter supplies the page count and the titles, so it must be set on the pager
        // before this call.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        titles = new ArrayList<>();

        Paint paint = new Paint();
        // Matches the 14dip text size set on each tab below, so the measured widths fit the drawn
        // titles.
        paint.setTextSize(DensityUtils.dp2px(14));

        final int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; ++i) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
            titleWidths.add((int) paint.measureText(titles.get(i)));

            TextView textView = new TextView(getContext());
            textView.setText(pager.getAdapter().getPageTitle(i).toString());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(Color.WHITE);
            textView.setTag(i);
            textView.setGravity(Gravity.CENTER);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap records the page and scrolls the pager to it; the page listener then
                    // moves the indicator.
                    int tag = (int) v.getTag();
                    selectedIndex = tag;
                    viewPager.setCurrentItem(tag, true);
                }
            });

            tabContainer.addView(textView);
        }

        pager.addOnPageChangeListener(pageListener);

        // Posted so the container has been measured; before layout its width would be 0.
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                final float tabWidth = tabContainer.getMeasuredWidth() * 1.0f;
                RelativeLayout.LayoutParams params = (LayoutParams) indicator.getLayoutParams();
                RankingListSubTab.this.tabWidth = params.width = (int) (tabWidth / count);
                indicator.setLayoutParams(params);

                // The indicator starts on the first page and shows only its title. For example, a
                // 300px container with 3 tabs gives tabWidth 100, so a 40px title is offset by
                // (100 - 40) / 2 = 30.
                indicator.setTabLabels(
                        titles.get(0),
                        "",
                        (RankingListSubTab.this.tabWidth - titleWidths.get(0)) / 2,
                        0);
            }
        });
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator's left edge is tabWidth times the fractional page position, for
            // example 100 * (0 + 0.5) = 50 halfway between pages 0 and 1.
            float x = tabWidth * (position + positionOffset);
            RelativeLayout.LayoutParams params = (LayoutParams) indicator.getLayoutParams();
            params.leftMargin = (int) x;
            indicator.setLayoutParams(params);

            // Title offsets are relative to the moving indicator
            String left = titles.get(position);
            String right = "";
            int offsetLeft = (tabContainer.getWidth() / titles.size() - titleWidths.get(position))/  2;
            int offsetRight = 0;

            // Each title's centered offset is shifted by its tab's start minus x. With tabWidth
            // 100 and x = 50, a 40px left title gets 30 + 0 - 50 = -20 and a 60px right title gets
            // 20 + 100 - 50 = 70.
            offsetLeft += tabWidth * position - x;
            // The last page has no next title, so right stays empty with offset 0.
            if (position < titles.size() - 1) {
                right = titles.get(position + 1);
                offsetRight = (tabContainer.getWidth() / titles.size() - titleWidths.get(position + 1))/  2;
                offsetRight += (position + 1) * tabWidth - x;

            }
            indicator.setTabLabels(left, right, offsetLeft, offsetRight);
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps selectedIndex in step with swipes as well as taps.
            selectedIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
