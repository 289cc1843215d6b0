/*
 * Concrete binding for a two-view, multi-root layout with no bound variables. mapBindings finds
 * both views by binding tag; slot 1 goes to SingleViewBinding as contentView, and slot 0 is kept
 * here as actionView. Both tags are cleared and the binding is recorded on the roots, after which
 * dirtyFlags tracks pending rebinds under this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleViewBindingImpl extends SingleViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

    @NonNull
    private final View actionView;

    public SingleViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, includes, viewsWithIds));
    }
    private SingleViewBindingImpl(DataBindingComponent bindingComponent, View[] rootSet_
            , Object[] bindings) {
        super(bindingComponent, rootSet_[0]
            , 0, (android.view.View) bindings[1]);
        this.contentView.setTag(null);
        // actionView is assigned only after super returns, since this class's fields cannot be set
        // before the base constructor runs.
        this.actionView = (android.view.View) bindings[0];
        this.actionView.setTag(null);
        setRootTag(rootSet_);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private long dirtyFlags = -1;
}
