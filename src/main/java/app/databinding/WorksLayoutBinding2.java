/*
 * Fills WorksLayoutBinding from the inflated works_layout. mapBindings puts the root in slot 0 and
 * the four views that have ids in slots 1 to 4. The private constructor casts them in the parent's
 * parameter order and keeps the root LinearLayout here. No expressions are bound, so the
 * dirty-flag methods only mark and clear a pending rebind.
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
 * Binding for the works_layout layout: the root is slot 0, each view with an id one slot after it.
 */
public class WorksLayoutBinding2 extends WorksLayoutBinding {

    /**
     * refresh_layout at 3 becomes the SmartRefreshLayout argument, and recycler_view at 4 becomes
     * the RecyclerView argument.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.card_button, 2);
        sViewsWithIds.put(R.id.refresh_layout, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public WorksLayoutBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 5 slots: the root plus four ids, with no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private WorksLayoutBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This sets the flag to 0x1 over the all-ones start value and schedules the first bind.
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
        // A bind only clears the flag, so hasPendingBindings turns false.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
