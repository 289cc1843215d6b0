/*
 * Creates the concrete binding for the work card layout, which declares no variables or observed
 * fields. The public constructor lets mapBindings fill a thirty-six-slot array: slot 0 holds the
 * LinearLayout root, and the static id-to-slot map places views in slots 1 to 35. The private
 * constructor casts each slot into the superclass's parameter order, tags the root with this
 * binding and invalidates it. Rebinding does nothing beyond clearing the dirty flag, because there
 * are no expressions to evaluate.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LiveRoomWorkCardBindingImpl extends LiveRoomWorkCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot numbers link this map to the casts below, so changing a number means changing the
        // matching bindings index. For example, icon_show_game maps to 31 and reaches iconShowGame
        // as bindings[31].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.hilive.live.R.id.work_card_title_bar, 1);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_title_back, 2);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_title, 3);
        sViewsWithIds.put(com.hilive.live.R.id.works_card_note, 4);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_tag, 5);
        sViewsWithIds.put(com.hilive.live.R.id.rl_work_card_single, 6);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_single_work_cover, 7);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_single_avatar, 8);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_single_content, 9);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_single_follow, 10);
        sViewsWithIds.put(com.hilive.live.R.id.rl_work_card_multi, 11);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_avatar, 12);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_content, 13);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_follow, 14);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_work_cover1_layout, 15);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_work_cover1, 16);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_work_cover2_layout, 17);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_work_cover2, 18);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_work_cover3_layout, 19);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_work_cover3, 20);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_work_cover4_layout, 21);
        sViewsWithIds.put(com.hilive.live.R.id.public_msg_work_card_multi_work_cover4, 22);
        sViewsWithIds.put(com.hilive.live.R.id.ll_room_bottom, 23);
        sViewsWithIds.put(com.hilive.live.R.id.rl_talk, 24);
        sViewsWithIds.put(com.hilive.live.R.id.tv_talk_hint, 25);
        sViewsWithIds.put(com.hilive.live.R.id.rl_free_flower_container, 26);
        sViewsWithIds.put(com.hilive.live.R.id.icon_show_user_room, 27);
        sViewsWithIds.put(com.hilive.live.R.id.rl_show_chat, 28);
        sViewsWithIds.put(com.hilive.live.R.id.icon_show_chat, 29);
        sViewsWithIds.put(com.hilive.live.R.id.dot_room_chat, 30);
        sViewsWithIds.put(com.hilive.live.R.id.icon_show_game, 31);
        sViewsWithIds.put(com.hilive.live.R.id.icon_show_gift, 32);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_operate_layout, 33);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_close, 34);
        sViewsWithIds.put(com.hilive.live.R.id.work_card_modify, 35);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public LiveRoomWorkCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 is one root slot plus the thirty-five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private LiveRoomWorkCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed, which matches onFieldChange
        // always returning false. The argument order follows the superclass parameters, not slot
        // order, so slot 30 comes first as dotRoomChat and slot 4 comes last as worksCardNote.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[30]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (CardView) bindings[15]
            , (android.widget.ImageView) bindings[18]
            , (CardView) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (CardView) bindings[19]
            , (android.widget.ImageView) bindings[22]
            , (CardView) bindings[21]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Button) bindings[4]
            );
        // The tag that data binding placed on the root during inflation is cleared first.
        // setRootTag then stores this binding on the root, so the binding can later be found from
        // the view.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the instance lock that hasPendingBindings and executeBindings
        // also take when they read and clear it.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones start value and the 1
            // set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable id is accepted, so every call returns false and leaves the binding
        // unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no variables or expressions, executing the bindings only resets the dirty flag to
        // 0.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
