// Stand-in for SmartRefreshLayout 1.x (RefreshHeader): the view shown above the content while it
// is pulled down and while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** The content moved: offset pixels down (height is the header's, maxDragHeight the limit). */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
}
