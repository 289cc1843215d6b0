/*
 * Wraps an inflated dialog layout, a LinearLayout root holding a title TextView, a
 * PullToRefreshAnchorView and a ListView, and passes those three views up to
 * PkRegalsDialogBinding. mapBindings fills four slots from the root and sViewsWithIds, and the
 * private constructor casts slots 1 to 3 in order for the parent. The binding has no expressions,
 * so invalidateAll and executeBindings only set and clear mDirtyFlags.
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
 * Binding for the room_pk_regals_dialog_layout layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomPkRegalsDialogLayoutBinding extends PkRegalsDialogBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.refresh_layout, 2);
        sViewsWithIds.put(R.id.list_view, 3);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public RoomPkRegalsDialogLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus title_text, refresh_layout and list_view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    public RoomPkRegalsDialogLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 4, null, sViewsWithIds));
    }

    private RoomPkRegalsDialogLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must follow the parent constructor's parameters, and each index must
        // match sViewsWithIds; a mismatch either passes the wrong view or throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.alsania.view.PullToRefreshAnchorView) bindings[2]
            , (android.widget.ListView) bindings[3]);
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
