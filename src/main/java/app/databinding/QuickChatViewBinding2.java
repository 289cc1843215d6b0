/*
 * Builds the quick chat bar binding from a view tree. Both public constructors run mapBindings
 * with the id-to-slot table. The private one casts slots 1 to 3 to the superclass's RecyclerView,
 * TextView and ImageView, clears the root layout's tag, attaches the binding to the root and marks
 * it dirty.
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
 * Binding for the quick_chat_view layout: the root is slot 0, each view with an id one slot after it.
 */
public class QuickChatViewBinding2 extends QuickChatViewBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.action_view, 2);
        sViewsWithIds.put(R.id.close_view, 3);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public QuickChatViewBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size: the root plus the three mapped ids; adding an id to the table means
        // raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    public QuickChatViewBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 4, null, sViewsWithIds));
    }

    private QuickChatViewBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]);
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

    /**
     * All reads and writes of mDirtyFlags hold this object's lock, which also keeps a 64-bit write
     * from being seen half done.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // Sets no view property; it only clears the flag, so hasPendingBindings returns false
        // until invalidateAll runs again.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
