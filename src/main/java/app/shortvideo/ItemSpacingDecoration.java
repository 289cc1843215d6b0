/*
 * Reserves a fixed gap below every RecyclerView item by setting only the bottom inset of each
 * child's offsets.
 */
package app.shortvideo;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 条目间隔线
 **/
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    //1. 间隔线高
    private int bottomOffset;

    /**
     * The value is used as given, in pixels as outRect insets are; no dp conversion happens here.
     */
    public ItemSpacingDecoration(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //2. 给item下方预留空间值
        outRect.bottom = bottomOffset;
    }


}
