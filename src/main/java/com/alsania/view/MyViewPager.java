package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.show.view.ShowPosterScrollableViewPager;

/**
 * The poster pager of the hall and army lists: the show's poster pager under the names these
 * lists use (flow time, auto flow, start position).
 */
public class MyViewPager extends ShowPosterScrollableViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoFlowTime(long millis) {
        setTime(millis);
    }

    public void setStartPosition(int position, int smooth) {
        setCurrentPage(position, smooth);
    }

    public void startAutoFlow() {
        startAutoScroll();
    }

    public void stopAutoFlow() {
        stopAutoScroll();
    }
}
