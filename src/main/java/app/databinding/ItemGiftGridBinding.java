/*
 * Holds the views of one gift grid cell: a RelativeLayout container, two ImageViews, name and
 * count TextViews, and a price row with its own TextView. It has no lookup or binding code. A
 * concrete subclass finds the views and passes them to the protected constructor, which stores
 * each one once in a public final field.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

/**
 * Views of the show_gift_grid_item layout.
 */
public abstract class ItemGiftGridBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout itemContainer;
    @NonNull
    public final android.widget.ImageView ivGift;
    @NonNull
    public final android.widget.ImageView ivGiftTag;
    @NonNull
    public final android.widget.TextView tvGiftCount;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.LinearLayout priceLayout;
    @NonNull
    public final android.widget.TextView tvPrice;

    /**
     * Parameters are matched to fields by position. ivGift and ivGiftTag are both ImageView, and
     * tvGiftCount and tvName are both TextView, so swapping either pair compiles without error.
     */
    protected ItemGiftGridBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.RelativeLayout itemContainer,
            android.widget.ImageView ivGift,
            android.widget.ImageView ivGiftTag,
            android.widget.TextView tvGiftCount,
            android.widget.TextView tvName,
            android.widget.LinearLayout priceLayout,
            android.widget.TextView tvPrice) {
        // The base constructor must run before any field assignment; localFieldCount tells it how
        // many observable fields to track.
        super(bindingComponent, root, localFieldCount);
        this.itemContainer = itemContainer;
        this.ivGift = ivGift;
        this.ivGiftTag = ivGiftTag;
        this.tvGiftCount = tvGiftCount;
        this.tvName = tvName;
        this.priceLayout = priceLayout;
        this.tvPrice = tvPrice;
    }
}
