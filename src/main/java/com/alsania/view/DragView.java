/*
 * A gesture is tracked from its down event, which arrives in onInterceptTouchEvent when a child is
 * under the finger and in onTouchEvent otherwise. Once the finger moves past the touch slop, the
 * view takes the gesture and moves itself by the finger's offset, kept inside the parent's bounds.
 * The shared dragging flag decides on up whether the gesture counts as a tap.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A box the finger can drag around inside its parent; a tap that does not move it goes to the
 * OnDragViewClickListener.
 */
public class DragView extends FrameLayout {

    public interface OnDragViewClickListener {
        void onDragViewClick(View view);
    }

    private final int touchSlop;
    private OnDragViewClickListener clickListener;
    /**
     * Raw screen coordinates are used because the view moves under the finger, and local ones
     * would shift with it.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The view's position at down; each move sets it to this plus the finger's offset.
     */
    private float startX;
    private float startY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragViewClickListener(OnDragViewClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            startX = getX();
            startY = getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && movedBeyondSlop(ev)) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                // Consuming down is required to receive the following moves and the up.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || movedBeyondSlop(ev)) {
                    dragging = true;
                    View parent = (View) getParent();
                    // Example: startX 100, down at raw x 300, finger now at 340, which gives x =
                    // 140.
                    float x = startX + ev.getRawX() - downRawX;
                    float y = startY + ev.getRawY() - downRawY;
                    // Clamps to 0..parent width minus own width; if the view is wider than its
                    // parent, the bound is negative and max makes it 0.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), x)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), y)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is an up whose gesture never passed the slop.
                if (!dragging && clickListener != null) {
                    clickListener.onDragViewClick(this);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean movedBeyondSlop(MotionEvent ev) {
        return Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop;
    }
}
