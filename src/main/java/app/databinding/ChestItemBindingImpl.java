/*
 * Concrete binding for the chest item layout with no bound variables. The public constructor lets
 * mapBindings fill a ten-slot array, with the root in slot 0 and nine id-mapped views in slots 1
 * to 9, and the private constructor passes those views to ChestItemBinding. dirtyFlags is the only
 * shared state: invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

public class ChestItemBindingImpl extends ChestItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.item_bg, 1);
        viewsWithIds.put(R.id.iv_chest, 2);
        viewsWithIds.put(R.id.iv_gift, 3);
        viewsWithIds.put(R.id.tv_price, 4);
        viewsWithIds.put(R.id.tv_price_unit, 5);
        viewsWithIds.put(R.id.v_progress_bg, 6);
        viewsWithIds.put(R.id.v_progress_fg, 7);
        viewsWithIds.put(R.id.tv_timer, 8);
        viewsWithIds.put(R.id.tv_gift_name, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ChestItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private ChestItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to fit the super parameters: tv_gift_name is slot 9 but the fourth
        // view argument, while tv_price in slot 4 comes fifth. The leading 0 means no observable
        // fields are tracked.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // With no variables to apply, executing bindings only resets the flags to 0.
        synchronized(this) {
                dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * -1 leaves every bit set until invalidateAll() writes 1.
     */
    private  long dirtyFlags = -1L;
}
