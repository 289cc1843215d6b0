/*
 * A root RelativeLayout that zeroes the top system-window inset before passing insets on, so its
 * content is laid out from the very top of the screen. Both the newer WindowInsets path and the
 * older fitSystemWindows path are handled.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * 忽略顶部系统窗口 inset 的根布局，内容从屏幕顶部开始
 */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Android Q 及以上去掉 systemWindowInsets 的顶部偏移
     */
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Insets oldStableInsets = insets.getSystemWindowInsets();
            // Adding an inset with a negative top equal to the old top sets top to 0; left, right
            // and bottom pass through unchanged.
            Insets newStableInsets = Insets.add(oldStableInsets, Insets.of(0, -oldStableInsets.top, 0, 0));
            return super.dispatchApplyWindowInsets(
                    new WindowInsets.Builder(insets).setSystemWindowInsets(newStableInsets).build());
        } else {
            return super.dispatchApplyWindowInsets(insets);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Changes the caller's Rect in place before the default handling sees it.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
