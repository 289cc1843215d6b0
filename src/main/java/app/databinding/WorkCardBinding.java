/*
 * Data binding for a work-card screen whose root is a LinearLayout. Fifteen view ids map to slots
 * 1–15, and mapBindings fills a sixteen-slot array. The constructor hands the views, among them an
 * EditText, a RecyclerView and a SmartRefreshLayout, to RoomListBinding's constructor. No
 * variables are bound, so the dirty-flag methods only record and clear a pending rebind.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WorkCardBinding extends RoomListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot indices here decide which array entry each view lands in; the casts in the constructor
     * must match the view types at those slots, or construction throws ClassCastException.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.hilive.live.R.id.work_card_title_bar, 1);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_title_back, 2);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_title, 3);
        sViewsWithIds.put(com.hilive.live.R.id.works_card_note, 4);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_tag, 5);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_content, 6);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_content_num, 7);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_choose_tag, 8);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_refresh_view, 9);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_recycler_view, 10);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_no_card_note, 11);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_open, 12);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_operate_layout, 13);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_close, 14);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_modify, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public WorkCardBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 counts the root at slot 0 plus the fifteen ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private WorkCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order rather than slot order: slot 8
        // (work_card_choose_tag) comes first, and slot 4 (works_card_note), cast to Button, comes
        // last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Button) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag lets this binding be found from root
        // afterward.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole bind step, since no view values depend on variables.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
