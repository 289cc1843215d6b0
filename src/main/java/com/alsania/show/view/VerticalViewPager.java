package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The live rooms' up-and-down pager: pages slide vertically and follow a vertical finger; it can
 * be locked (setNoScroll) and says whether a finger is dragging it. A page transformer given to
 * it runs after the vertical placement.
 */
public class VerticalViewPager extends ViewPager {

    private boolean noScroll;
    private boolean dragging;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == SCROLL_STATE_DRAGGING;
            }
        });
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isDragging() {
        return dragging;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    /**
     * A view under the finger keeps a drag that it can scroll vertically (the chat list), not one
     * it can scroll sideways (the room's left page): the pager's swapped point is put back first.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v == this) {
            return super.canScroll(v, false, dx, y * getWidth() / getHeight(), x * getHeight() / getWidth());
        }
        return checkV && v.canScrollVertically(-dx) || super.canScroll(v, false, dx, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(swapXY(ev));
    }
}
