package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a multi-root layout with no id-mapped views, so both views are found by tag.
 */
public class ListViewBindingImpl extends ListViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

    public ListViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 2 slots. roots must be non-empty because rootSet_[0] is the binding root.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, includes, viewsWithIds));
    }
    private ListViewBindingImpl(DataBindingComponent bindingComponent, View[] rootSet_
            , Object[] bindings) {
        // Slot 1 is the ListView and slot 0 the empty view, the reverse of argument order.
        super(bindingComponent, rootSet_[0]
            , 0, (android.widget.ListView) bindings[1]
            , (android.view.View) bindings[0]);
        this.listView.setTag(null);
        this.emptyView.setTag(null);
        u(rootSet_);
        v();
    }

    @Override
    protected void g() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean k() {
        synchronized(this) {
            // Returns inside the lock, so the read is consistent with v() and g().
            return dirtyFlags != 0;
        }
    }

    public void v() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        s();
    }

    private long dirtyFlags = -1;
}
