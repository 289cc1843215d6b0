/*
 * Concrete binding for a layout with several root views and no bound variables. With no id map,
 * mapBindings places the views into a two-slot array by their binding tags. The constructor passes
 * them to ListViewBinding, clears their tags and records this binding on every root.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListViewBindingImpl extends ListViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

    public ListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, includes, viewsWithIds));
    }
    private ListViewBindingImpl(DataBindingComponent bindingComponent, View[] rootSet_
            , Object[] bindings) {
        // rootSet_[0] serves as the base root, and the slots are crossed: slot 1 becomes listView
        // and slot 0 becomes emptyView.
        super(bindingComponent, rootSet_[0]
            , 0, (android.widget.ListView) bindings[1]
            , (android.view.View) bindings[0]);
        this.listView.setTag(null);
        this.emptyView.setTag(null);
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
            // Returns inside the lock, so the read is consistent with invalidateAll() and executeBindings().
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
