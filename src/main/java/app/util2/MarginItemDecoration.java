/*
 * RecyclerView decoration that gives every item the same fixed inset in pixels on each side, set
 * once in the constructor.
 */
package app.util2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private int right = 0;
    private int top = 0;
    private int left = 0;
    private int bottom = 0;

    /**
     * Arguments run right, top, left, bottom, not Android's usual left-top-right-bottom order.
     */
    public MarginItemDecoration(int r,int t,int l,int b){
        this.right = r;
        this.top = t;
        this.left = l;
        this.bottom = b;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The default implementation zeroes outRect, and then all four sides are overwritten.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = this.top;
        outRect.left = this.left;
        outRect.right = this.right;
        outRect.bottom = this.bottom;
    }
}
