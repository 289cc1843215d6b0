/*
 * Binding for one game item in the left-slide panel, a LinearLayout holding an icon, a dot and a
 * name. Unlike the section bindings, it extends ViewDataBinding directly and keeps the three child
 * views in its own public final fields. The public constructor maps four slots, the private one
 * reads them by index and then schedules a first rebind. executeBindings only clears the dirty
 * flag, since no variables are bound.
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
 * Binding for the layout_room_left_slide_game_item layout: the root is slot 0, each view with an id one slot after it.
 */
public class LayoutRoomLeftSlideGameItemBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 match the indexes read in the private constructor; the root takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_view, 1);
        sViewsWithIds.put(R.id.dot_view, 2);
        sViewsWithIds.put(R.id.name_text, 3);
    }
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.view.View dotView;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public LayoutRoomLeftSlideGameItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 = root plus three ids; null means no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LayoutRoomLeftSlideGameItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0: this binding observes nothing, so the base class tracks no fields.
        super(bindingComponent, root, 0);
        // If a view in the layout does not match the cast type for its slot, construction fails
        // here with ClassCastException.
        this.iconView = (android.widget.ImageView) bindings[1];
        this.dotView = (android.view.View) bindings[2];
        this.nameText = (android.widget.TextView) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the tag mapBindings used to identify the root; setRootTag then records this
        // binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single flag bit and lets the base class schedule executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings has run once after the latest
            // invalidateAll.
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
     * Initialized after super() returns and then overwritten to 0x1 by invalidateAll in the
     * constructor body.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
