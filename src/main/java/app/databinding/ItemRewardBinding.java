/*
 * Data binding for a reward item whose root is a ConstraintLayout. Ten view ids fill slots 1–10 of
 * an eleven-slot array from mapBindings. The constructor passes them to CylaRaInfoBinding's
 * constructor in that constructor's parameter order. The binding holds no variables, so
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear one dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemRewardBinding extends CylaRaInfoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.hilive.live.R.id.tv_upper_text, 1);
        sViewsWithIds.put(com.hilive.live.R.id.ll_lower_text, 2);
        sViewsWithIds.put(com.hilive.live.R.id.iv_item_icon_first, 3);
        sViewsWithIds.put(com.hilive.live.R.id.tv_item_name_first, 4);
        sViewsWithIds.put(com.hilive.live.R.id.tv_item_count_first, 5);
        sViewsWithIds.put(com.hilive.live.R.id.iv_item_icon_second, 6);
        sViewsWithIds.put(com.hilive.live.R.id.tv_item_name_second, 7);
        sViewsWithIds.put(com.hilive.live.R.id.tv_item_count_second, 8);
        sViewsWithIds.put(com.hilive.live.R.id.tv_button, 9);
        sViewsWithIds.put(com.hilive.live.R.id.tv_remaining_time, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemRewardBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root slot plus the ten mapped ids; every index in the static table must stay
        // under this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemRewardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered for the base constructor: the two icons (slots 3 and 6) and the
        // lower-text LinearLayout (slot 2) come first, then the TextViews, ending with
        // tv_upper_text at slot 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag, including the all-ones starting value, means a bind is still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
