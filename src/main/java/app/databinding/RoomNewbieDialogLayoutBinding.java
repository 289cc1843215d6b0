/*
 * Wraps an inflated dialog layout with a FrameLayout root and hands its sixteen id'd views up to
 * NewbieChestDialogBinding. The public constructor has mapBindings fill a 17-slot array, with the
 * root at slot 0 and each id at the slot sViewsWithIds gives it. The private constructor casts
 * each slot to its view type. The layout binds no expressions, so the only state is mDirtyFlags:
 * invalidateAll sets it and asks for a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is set.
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
 * Binding for the room_newbie_dialog_layout layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomNewbieDialogLayoutBinding extends NewbieChestDialogBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run from 1 to 16 with no gaps, so the array needs 17 entries once the root is
        // counted.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background_view, 1);
        sViewsWithIds.put(R.id.overlay_view, 2);
        sViewsWithIds.put(R.id.chest_list_layout, 3);
        sViewsWithIds.put(R.id.chest_item_one, 4);
        sViewsWithIds.put(R.id.chest_item_two, 5);
        sViewsWithIds.put(R.id.chest_item_three, 6);
        sViewsWithIds.put(R.id.chest_item_four, 7);
        sViewsWithIds.put(R.id.chest_item_five, 8);
        sViewsWithIds.put(R.id.divider_one, 9);
        sViewsWithIds.put(R.id.divider_two, 10);
        sViewsWithIds.put(R.id.divider_three, 11);
        sViewsWithIds.put(R.id.content_layout, 12);
        sViewsWithIds.put(R.id.footer_one, 13);
        sViewsWithIds.put(R.id.footer_two, 14);
        sViewsWithIds.put(R.id.footer_three, 15);
        sViewsWithIds.put(R.id.footer_four, 16);
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public RoomNewbieDialogLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 17 must cover slot 0 through the highest slot in sViewsWithIds (16 + 1).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private RoomNewbieDialogLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index here must match sViewsWithIds; for example, bindings[4] through bindings[8]
        // are chest_item_one to chest_item_five. Renumbering an id without changing its index
        // hands the wrong view to the parent or throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[4]
            , (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[5]
            , (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[6]
            , (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[7]
            , (com.alsania.show.view.RoomNewbieDialogChestItem) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag once mapping is done, and setRootTag then records this binding on
        // the root view.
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
     * The initializer runs after the super constructor returns, so this all-ones value lasts only
     * until the constructor's invalidateAll sets the flags to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
