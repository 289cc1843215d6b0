/*
 * Wraps an inflated layout with a FrameLayout root and passes its background view and ImageView up
 * to PkFatalMomentBinding. mapBindings fills three slots: the root at 0, background at 1 and image
 * at 2. The private constructor casts them in that order for the parent constructor. No
 * expressions are bound, so the dirty flag set by invalidateAll is the only state executeBindings
 * clears.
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
 * Binding for the room_pk_fatal_moment_layout layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomPkFatalMomentLayoutBinding extends PkFatalMomentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 1);
        sViewsWithIds.put(R.id.image, 2);
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public RoomPkFatalMomentLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root plus the two ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    public RoomPkFatalMomentLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 3, null, sViewsWithIds));
    }

    private RoomPkFatalMomentLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[1] and bindings[2] must keep the slot numbers that sViewsWithIds assigns to
        // background and image.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[2]);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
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

    /**
     * Only clears the flags, because the layout has no expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
