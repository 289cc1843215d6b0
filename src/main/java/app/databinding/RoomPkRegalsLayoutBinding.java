/*
 * Wraps an inflated layout that has only a LinearLayout root, with no id'd views and nothing to
 * bind, so the root is the one slot mapBindings fills. The constructor tags the root with this
 * binding and calls invalidateAll. That leaves a pending rebind, which executeBindings resolves by
 * clearing mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

/**
 * Binding for the room_pk_regals_layout layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomPkRegalsLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public RoomPkRegalsLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    public RoomPkRegalsLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 1, null, sViewsWithIds));
    }

    private RoomPkRegalsLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 always holds the root, and the cast throws ClassCastException if the layout's
        // root is not a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // With no expressions, executing the bindings only marks the binding clean, under the same
        // lock that the other flag accesses use.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
