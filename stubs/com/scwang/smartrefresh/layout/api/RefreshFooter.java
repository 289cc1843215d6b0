// Stand-in for SmartRefreshLayout 1.x (RefreshFooter): the view shown below the content while more loads.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** Whether the list has no more to load; returns whether the footer shows that. */
    boolean setNoMoreData(boolean noMoreData);
}
