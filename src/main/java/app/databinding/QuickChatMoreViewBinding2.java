/*
 * Builds the quick chat panel binding from a view tree. Both public constructors run mapBindings
 * with the id-to-slot table. The private one casts the tab view and ViewPager out of slots 1 and 2
 * for the superclass, clears the root layout's tag, attaches the binding to the root and marks it
 * dirty. executeBindings only clears that flag.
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
 * Binding for the quick_chat_more_view layout: the root is slot 0, each view with an id one slot after it.
 */
public class QuickChatMoreViewBinding2 extends QuickChatMoreViewBinding {

    /**
     * tab_view and view_pager must map to the slots the private constructor reads, 1 and 2; slot 0
     * is left for the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_view, 1);
        sViewsWithIds.put(R.id.view_pager, 2);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public QuickChatMoreViewBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the array size: the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    public QuickChatMoreViewBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // For a layout with several roots, the first is used as this binding's root.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }

    private QuickChatMoreViewBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.alsania.show.view.QuickChatPagerSlideTab) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]);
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
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
