/*
 * Turns a finger movement past the touch slop into a vertical drag of the whole layout.
 * onInterceptTouchEvent watches the gesture while the children receive it, and it takes the
 * gesture over once the finger has moved farther than touchSlop. onTouchEvent then moves the view
 * by the finger's raw offset from the down point, clamped between minTop and maxBottom minus the
 * view's height. Both handlers record the down point and the starting Y, so a drag works whether
 * the gesture began on a child or on empty space.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The anchor's task box in the room: the finger drags it up and down, between a top (below the
 * audience list, setMinTop) and a bottom (above the anchor's bar, setMaxBottom). Taps still reach
 * its children.
 */
public class AnchorTaskDraggableFrameLayout extends FrameLayout {

    /**
     * This is the distance in pixels the finger must travel before a drag starts, and a shorter
     * movement stays a tap for the children.
     */
    private final int touchSlop;
    private int minTop;
    /**
     * The value is MAX_VALUE until setMaxBottom is called, so the bottom is unbounded until then.
     */
    private int maxBottom = Integer.MAX_VALUE;
    private float downRawY;
    private float startY;
    private boolean dragging;

    public AnchorTaskDraggableFrameLayout(Context context) {
        this(context, null);
    }

    public AnchorTaskDraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinTop(int minTop) {
        this.minTop = minTop;
    }

    public void setMaxBottom(int maxBottom) {
        this.maxBottom = maxBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y is used instead of the event's local Y, because the view itself moves
            // during the drag and local coordinates would shift with it.
            downRawY = ev.getRawY();
            startY = getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawY() - downRawY) > touchSlop) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                startY = getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: if the view starts at Y 300 and the finger goes down at raw 500, then a
                // move to 560 gives 360.
                float y = startY + ev.getRawY() - downRawY;
                // With minTop 100, maxBottom 900 and height 200, Y is held in the range 100 to
                // 700. If maxBottom minus the height is below minTop, minTop wins, because max is
                // applied last.
                setY(Math.max(minTop, Math.min(maxBottom - getHeight(), y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
