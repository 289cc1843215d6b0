/*
 * Binds a layout with a ConstraintLayout root and eight id-mapped children to
 * PkProgressBaseBinding; the layout has no variables or observed fields. mapBindings fills a
 * nine-slot array from the id map. The private constructor casts the slots into the superclass's
 * parameter order, tags the root with this binding and invalidates it. executeBindings then only
 * clears the dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

public class PkProgressBinding extends PkProgressBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 8 follow this map, and the superclass call below depends on these numbers.
        // For example, tv_timer maps to 2 and is passed third, as a TextView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_pk_type, 1);
        sViewsWithIds.put(R.id.tv_timer, 2);
        sViewsWithIds.put(R.id.v_progress_bg, 3);
        sViewsWithIds.put(R.id.v_own_progress, 4);
        sViewsWithIds.put(R.id.tv_own_score, 5);
        sViewsWithIds.put(R.id.v_other_progress, 6);
        sViewsWithIds.put(R.id.tv_other_score, 7);
        sViewsWithIds.put(R.id.v_vs_locator, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public PkProgressBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PkProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three TextViews come first (slots 7, 5 and 2), then five plain Views (slots 6, 4, 1, 3
        // and 8). Every slot can be cast to View, so swapping two of the View slots would change
        // which view each parameter receives without raising any error.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[8]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The tag on the root is cleared before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);

        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
