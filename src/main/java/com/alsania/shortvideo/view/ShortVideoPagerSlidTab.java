package com.alsania.shortvideo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.BoardTagPerson;
import com.alsania.view.hall.PagerSlidTab;

import app.util2.DensityUtils;

import java.util.List;

/**
 * The short-video tab strip: the hall's tabs, with a red dot on the followed tab while it has
 * new videos (setFollowCount), and a listener told of each page change.
 */
public class ShortVideoPagerSlidTab extends PagerSlidTab {

    public interface PagerUpdateListener {
        void onPageChanged(int position);
    }

    private int followIndex = -1;
    private int followCount;
    private PagerUpdateListener pagerUpdateListener;

    public ShortVideoPagerSlidTab(Context context) {
        super(context);
    }

    public ShortVideoPagerSlidTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The position of the followed tab, which shows the new-video dot. */
    public void setFollwIndex(int index) {
        followIndex = index;
    }

    /** Shows the titles, follows the pager and opens on the page at start. */
    public void setViewPager(ViewPager viewPager, List<BoardTagPerson> titles, int start) {
        bindViewPager(viewPager, titles);
        setCurrentTab(start);
        showFollowDot();
    }

    public void setPagerUpdateListener(PagerUpdateListener listener) {
        pagerUpdateListener = listener;
    }

    /** The count of new videos on the followed tab; above 0 shows its dot, 0 hides it. */
    public void setFollowCount(int count) {
        followCount = count;
        showFollowDot();
    }

    @Override
    protected void onPageChanged(int position) {
        if (pagerUpdateListener != null) {
            pagerUpdateListener.onPageChanged(position);
        }
    }

    private void showFollowDot() {
        if (followIndex < 0 || followIndex >= tabContainer.getChildCount()) {
            return;
        }
        TextView tab = tabTextAt(followIndex);
        if (followCount > 0) {
            int size = DensityUtils.dp2px(getContext(), 6);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFA5251);
            dot.setSize(size, size);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
            tab.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2));
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
