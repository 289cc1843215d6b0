/*
 * Builds a looping, auto-scrolling pager of poster images with a row of dots showing the current
 * page. createView must run first, because setPosters and setVisible use the pager, the dot row
 * and the root view that it inflates. setPosters makes one ImageView per poster, tagged with that
 * poster, and doubles the pages when there is more than one. It then installs the adapter, starts
 * auto scroll, keeps the dots in step with page changes and rebuilds the dots. Tapping a page
 * reports the click to PosterCleaner and opens the poster's ref_html through the activity.
 */
package app.cylara.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.list.adapter.PosterPagerAdapter;
import app.util.ImageLoader2;
import app.util2.DensityUtils;

import com.hilive.live.R;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import poster.PosterCleaner;

public class PosterPagerView {

    private final PosterClickListener clickListener;
    private final AudioShowActivity activity;
    private ShowPosterScrollableViewPager viewPager;
    private LinearLayout dotsLayout;
    private List<View> pageViews;
    private LinearLayout.LayoutParams dotParams;
    private PosterPagerAdapter adapter;
    private View rootView;

    public PosterPagerView(AudioShowActivity host) {
        activity = host;
        clickListener = new PosterClickListener();
    }

    private void buildDots() {
        // The previous dots are cleared first; with no pages, no new dots are added.
        dotsLayout.removeAllViews();
        if (pageViews.isEmpty()) return;
        if (dotParams == null) {
            dotParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 4.0F), DensityUtils.dip2px(activity, 4.0F));
        }
        dotParams.rightMargin = DensityUtils.dip2px(activity, 2.0F);
        dotParams.leftMargin = DensityUtils.dip2px(activity, 2.0F);
        // pages are doubled when there is more than one poster
        int pageSize = (pageViews.size() == 1) ? 1 : pageViews.size() / 2;
        // Example: three posters give six pages and three dots, while one poster gives one page
        // and one dot.
        for (int i = 0; i < pageSize; i++) {
            ImageView im = new ImageView(activity);
            im.setImageResource(R.drawable.home_poster_normal);
            im.setLayoutParams(dotParams);
            dotsLayout.addView(im);
        }
        ((ImageView) dotsLayout.getChildAt(0)).setImageResource(R.drawable.home_poster_select);
    }

    private void selectDot(int index) {
        // Indexes past the last dot highlight the last dot.
        if (index >= dotsLayout.getChildCount()) {
            index = dotsLayout.getChildCount() - 1;
        }
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ((ImageView) dotsLayout.getChildAt(i))
                    .setImageResource(i == index ? R.drawable.home_poster_select : R.drawable.home_poster_normal);
        }
    }

    public View createView() {
        // The inflated view starts GONE and stays hidden until setVisible(true) is called.
        rootView = View.inflate(activity, R.layout.room_poster_normal_layout, null);
        viewPager = (ShowPosterScrollableViewPager) rootView.findViewById(R.id.pager_stage_poster);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.ll_normal_dots);
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    public void setPosters(List<ShowPosterInfo> posters, int refreshInterval) {
        // The interval arrives in seconds and the pager takes milliseconds, so 90 becomes 90000.
        viewPager.setTime(refreshInterval * 1000);
        pageViews = new ArrayList<>();
        // The adapter is detached and the old children are removed before the page list is
        // rebuilt.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (posters != null && posters.size() > 0) {
            int size = posters.size();
            for (int i = 0; i < size; i++) {
                ImageView im = new ImageView(activity.getApplicationContext());
                im.setOnClickListener(clickListener);
                im.setTag(posters.get(i));
                ImageLoader2.loadImage(posters.get(i).getImage(), im);
                pageViews.add(im);
            }
            // a second copy of the pages lets the pager loop
            if (pageViews.size() > 1) {
                for (int i = 0; i < size; i++) {
                    ImageView im = new ImageView(activity.getApplicationContext());
                    im.setOnClickListener(clickListener);
                    im.setTag(posters.get(i));
                    ImageLoader2.loadImage(posters.get(i).getImage(), im);
                    pageViews.add(im);
                }
            }
        }
        adapter = new PosterPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Starting far from zero lets the pager scroll both ways. Example: six pages start at
        // index 3000, and 3000 % 3 dots is 0, so the first dot matches the first page.
        viewPager.setCurrentPage(pageViews.size() * 500, 1);
        viewPager.startAutoScroll();
        viewPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.PageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // The absolute page index is mapped onto a dot by modulo the dot count; with three
                // dots, page 3004 selects dot 1.
                View dot = dotsLayout.getChildAt(index % dotsLayout.getChildCount());
                if (dot != null) {
                    selectDot(index % dotsLayout.getChildCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

        });
        // Dots are rebuilt last, from the page list just made.
        buildDots();
    }

    public void setVisible(boolean visible) {
        // rootView comes from createView, which has to run before this.
        if (visible)
            rootView.setVisibility(View.VISIBLE);
        else
            rootView.setVisibility(View.GONE);
    }

    private class PosterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Rapid repeated taps are ignored, and the tag holds the ShowPosterInfo that
            // setPosters attached to the page.
            if (Utils.isFastClick())
                return;
            ShowPosterInfo info = (ShowPosterInfo) v.getTag();
            PosterCleaner.onPosterClicked(info.getRef_html(), info.getId());
            // Any exception from openUrl is caught and printed, so a bad link does not end the
            // click handler abruptly.
            try {
                activity.openUrl(info.getRef_html());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
