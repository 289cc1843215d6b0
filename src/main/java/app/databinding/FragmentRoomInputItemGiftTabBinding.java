/*
 * Binds the gift tab item. The public constructor maps the inflated hierarchy into a slot array,
 * and the private one reads the tab-name TextView, the dot View and the root LinearLayout from
 * fixed slots. It then marks the binding dirty. With no bound variables, the dirty flag only
 * records whether a rebind is pending, and executeBindings clears it without touching any view.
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
 * Binding for the fragment_room_input_item_gift_tab layout: the root is slot 0, each view with an id one slot after it.
 */
public class FragmentRoomInputItemGiftTabBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // These slot numbers must agree with the indexes read in the private constructor; changing
        // one without the other casts the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_tab_name, 1);
        sViewsWithIds.put(R.id.v_dot, 2);
    }
    @NonNull
    public final android.widget.TextView tabName;
    @NonNull
    public final android.view.View dot;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentRoomInputItemGiftTabBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots are requested: the root in slot 0 plus the two ids above. null means the layout
        // has no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentRoomInputItemGiftTabBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tabName = (android.widget.TextView) bindings[1];
        this.dot = (android.view.View) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to recognise the root, then setRootTag records this
        // binding on root instead.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0, the only bit this binding uses; requestRebind then asks the base class
            // to schedule executeBindings.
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
     * Although it is declared last, this initializer runs right after super() returns and before
     * the constructor body. invalidateAll therefore replaces the all-ones value with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
