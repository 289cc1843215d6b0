// Stand-in for SmartRefreshLayout 1.x (ClassicsFooter): a spinner under the list while more loads;
// empty once there is no more to load.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private final ProgressBar progress;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(padding * 2, padding * 2));
    }

    /** The footer shows no title text, so the size changes nothing. */
    public ClassicsFooter setTextSizeTitle(float size) {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        progress.setVisibility(noMoreData ? INVISIBLE : VISIBLE);
        return true;
    }
}
