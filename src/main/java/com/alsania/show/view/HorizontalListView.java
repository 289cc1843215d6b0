/*
 * A RecyclerView that, on every move event reaching its intercept check, asks its parent chain to
 * stop intercepting touches. This way a drag that starts on the list stays with the list instead
 * of being taken by a scrolling ancestor.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑动时禁止父布局拦截触摸事件
 */
public class HorizontalListView extends RecyclerView {

    private float touchSlop;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The request travels up through all ancestors and lasts for the current gesture;
                // RecyclerView's own interception logic still runs below.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }
}
