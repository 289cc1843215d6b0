package com.alsania.shortvideo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

import app.util2.DensityUtils;

/**
 * The app's pull-to-refresh header: a spinner on the given background colour, shown above a
 * list while it is pulled down and while it refreshes. The pulled offset goes to the
 * OffsetCallback, so a screen can move its own views along with the pull.
 */
public class DefaultPullToRefreshHeader extends FrameLayout implements RefreshHeader {

    public interface OffsetCallback {
        void onOffset(int offset);
    }

    private final ProgressBar spinner;
    private OffsetCallback offsetCallback;

    public DefaultPullToRefreshHeader(Context context) {
        this(context, 0);
    }

    /** backgroundColor: the header's colour; an RGB value without alpha is taken as opaque, 0 as none. */
    public DefaultPullToRefreshHeader(Context context, int backgroundColor) {
        super(context);
        int padding = DensityUtils.dp2px(context, 12);
        setPadding(0, padding, 0, padding);
        if (backgroundColor != 0) {
            setBackgroundColor((backgroundColor >>> 24) == 0 ? backgroundColor | 0xFF000000 : backgroundColor);
        }
        spinner = new ProgressBar(context);
        int size = DensityUtils.dp2px(context, 28);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setOffsetCallBack(OffsetCallback callback) {
        offsetCallback = callback;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        spinner.setRotation(360f * percent);
        if (offsetCallback != null) {
            offsetCallback.onOffset(offset);
        }
    }
}
