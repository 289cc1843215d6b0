/*
 * Holds the views of one pack prop grid cell: a RelativeLayout container, two ImageViews and three
 * TextViews, including an expiry text. It has no lookup or binding code of its own. A concrete
 * subclass passes in the found views, and the protected constructor stores them once in public
 * final fields.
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
 * Views of the show_pack_prop_grid_item layout.
 */
public abstract class ItemGiftPropBinding extends ViewDataBinding {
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
    public final android.widget.TextView tvExpire;

    /**
     * Arguments are assigned by position. The three consecutive TextView parameters (count, name,
     * expire) share a type, so a misordered call still compiles.
     */
    protected ItemGiftPropBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.RelativeLayout itemContainer,
            android.widget.ImageView ivGift,
            android.widget.ImageView ivGiftTag,
            android.widget.TextView tvGiftCount,
            android.widget.TextView tvName,
            android.widget.TextView tvExpire) {
        // localFieldCount goes to the base class, which tracks that many observable fields; the
        // view fields are set only after it returns.
        super(bindingComponent, root, localFieldCount);
        this.itemContainer = itemContainer;
        this.ivGift = ivGift;
        this.ivGiftTag = ivGiftTag;
        this.tvGiftCount = tvGiftCount;
        this.tvName = tvName;
        this.tvExpire = tvExpire;
    }
}
