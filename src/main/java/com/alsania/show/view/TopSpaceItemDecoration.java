package com.alsania.show.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的条目装饰
 * 用于给列表添加头部和其他部分的顶部间距
 */
public class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int headCount;
    private final int restTop;
    private final int headTop;

    public TopSpaceItemDecoration(int headCount, int headTop, int restTop) {
        this.headCount = headCount;
        this.headTop = headTop;
        this.restTop = restTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Returns NO_POSITION (-1) for a view that is being removed, which is below any
        // non-negative headCount, so it gets headTop.
        int position = parent.getChildAdapterPosition(view);
        if (position < headCount) {
            outRect.top = headTop;
        } else {
            outRect.top = restTop;
        }
    }
}
