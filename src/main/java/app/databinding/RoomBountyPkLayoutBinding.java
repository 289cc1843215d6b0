/*
 * Binds a layout with a LinearLayout root and two bounty TextViews, a title and a time. The one
 * public constructor runs mapBindings with the id-to-slot table. The private one stores slots 1
 * and 2 as public final fields itself, since it extends ViewDataBinding directly. It then clears
 * the root layout's tag, attaches the binding to the root and marks it dirty. executeBindings
 * binds no values and only clears the dirty flag.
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
 * Binding for the room_bounty_pk_layout layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomBountyPkLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_bounty_title, 1);
        sViewsWithIds.put(R.id.tv_bounty_time, 2);
    }
    @NonNull
    public final android.widget.TextView tvBountyTitle;
    @NonNull
    public final android.widget.TextView tvBountyTime;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public RoomBountyPkLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private RoomBountyPkLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields: nothing in this binding is watched for changes.
        super(bindingComponent, root, 0);
        this.tvBountyTitle = (android.widget.TextView) bindings[1];
        this.tvBountyTime = (android.widget.TextView) bindings[2];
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

    /**
     * Starts all ones, but Java runs this initializer right after super() returns, so the
     * constructor's invalidateAll still leaves it at 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
