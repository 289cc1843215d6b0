/*
 * Data binding for a PK progress item whose root is a ConstraintLayout. Six view ids occupy slots
 * 1–6 of a seven-slot array built by mapBindings. The constructor forwards them to
 * RoomStatusBinding's constructor, then tags the root and schedules a bind. No variables are
 * bound, so the dirty flag only tracks whether a rebind is pending.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemPkProgressBinding extends RoomStatusBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.hilive.live.R.id.v_progress_bg, 1);
        sViewsWithIds.put(com.hilive.live.R.id.v_own_progress, 2);
        sViewsWithIds.put(com.hilive.live.R.id.tv_own_score, 3);
        sViewsWithIds.put(com.hilive.live.R.id.v_other_progress, 4);
        sViewsWithIds.put(com.hilive.live.R.id.tv_other_score, 5);
        sViewsWithIds.put(com.hilive.live.R.id.v_vs_locator, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemPkProgressBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemPkProgressBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is the base constructor's: the two score TextViews (slots 5 and 3) come first,
        // then the four plain Views, ending with v_vs_locator at slot 6.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit and asks for a rebind; executeBindings later clears the
                // bit without changing any view.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
