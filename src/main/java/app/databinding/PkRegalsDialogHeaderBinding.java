/*
 * Resolves the views of a dialog header and hands them to the ImageTextBinding superclass as two
 * ImageViews, two TextViews and one plain View. Both public constructors run mapBindings over the
 * view tree with the id-to-slot table. The private constructor then casts each slot to its type,
 * clears the root layout's tag, attaches the binding to the root and marks it dirty.
 * executeBindings sets no view property and only clears that dirty flag.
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
 * Binding for the pk_regals_dialog_header layout: the root is slot 0, each view with an id one slot after it.
 */
public class PkRegalsDialogHeaderBinding extends ImageTextBinding {

    /**
     * Slot numbers here must equal the bindings[] indexes the private constructor reads; e.g.
     * R.id.divider is slot 5 and arrives as bindings[5].
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_icon, 1);
        sViewsWithIds.put(R.id.right_icon, 2);
        sViewsWithIds.put(R.id.primary_text, 3);
        sViewsWithIds.put(R.id.secondary_text, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public PkRegalsDialogHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    public PkRegalsDialogHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // For a layout with several root views, the first one is used as this binding's root.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 6, null, sViewsWithIds));
    }

    private PkRegalsDialogHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[5]);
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
     * constructor's invalidateAll still leaves the value at 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
