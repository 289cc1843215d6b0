/*
 * Concrete binding for the left-slide game section, built on LeftSlideGameBinding. It maps three
 * slots, passes the type-description TextView and the game ConstraintLayout to the superclass, and
 * keeps the root LinearLayout itself. Construction ends with invalidateAll. With nothing to bind,
 * executeBindings only clears the flag.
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
 * Binding for the layout_room_left_slide_game layout: the root is slot 0, each view with an id one slot after it.
 */
public class LayoutRoomLeftSlideGameBinding extends LeftSlideGameBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 must stay the TextView and slot 2 the ConstraintLayout to match the casts in the
        // private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.type_desc_text, 1);
        sViewsWithIds.put(R.id.game_container, 2);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public LayoutRoomLeftSlideGameBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 3 is the root slot plus the two ids in the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private LayoutRoomLeftSlideGameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views positionally, and 0 means no observed fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Removes the tag mapBindings matched for slot 0; setRootTag then associates root with
        // this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0 is ever set; requestRebind leaves the timing of executeBindings to the
            // base class.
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
     * Its initializer runs after super() returns, so the constructor's invalidateAll call turns
     * this into 0x1 before anyone reads it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
