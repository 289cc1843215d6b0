/*
 * A ScrollView that passes each scroll-position change on to one optional listener, after its own
 * handling.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its OnScrollListener each scroll position change. */
public class ScrollListenerView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(ScrollListenerView view, int x, int y, int oldX, int oldY);
    }

    /**
     * At most one listener; a later setOnScrollListener replaces it and null stops the calls.
     */
    private OnScrollListener listener;

    public ScrollListenerView(Context context) {
        super(context);
    }

    public ScrollListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            // x and y are the new scroll offsets, oldX and oldY the previous ones, in pixels.
            listener.onScroll(this, x, y, oldX, oldY);
        }
    }
}
