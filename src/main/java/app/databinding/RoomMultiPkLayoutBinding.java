/*
 * Builds the multi-room PK binding from an inflated view tree: mapBindings walks the tree and
 * places each view whose id appears in sViewsWithIds into that slot of a 100-entry array, then the
 * constructor casts slots 1 to 99 into the parent's fields and slot 0 into the ConstraintLayout
 * root. The only state is mDirtyFlags, which invalidateAll sets and executeBindings clears,
 * because the layout has no variables or expressions to bind.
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
 * Binding for the room_multi_pk_layout layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomMultiPkLayoutBinding extends RoomMultiPkBinding {

    /**
     * Filled once when the class loads; slots run 1 to 99 with no gaps or repeats, and their order
     * matches the parameter order of the RoomMultiPkBinding constructor, which lets the
     * constructor below pass bindings[i] as its i-th view argument.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // SparseIntArray maps int keys to int values without boxing; a put with an id already
        // present would overwrite its earlier slot, so that slot would receive no view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.time_layout, 3);
        sViewsWithIds.put(R.id.tv_countdown, 4);
        sViewsWithIds.put(R.id.tv_pk_type, 5);
        sViewsWithIds.put(R.id.row1, 6);
        sViewsWithIds.put(R.id.row2, 7);
        sViewsWithIds.put(R.id.row3, 8);
        // Group 1 takes five slots, 9 to 13; group 2 starts right after at 14 and every later
        // group takes seven, so inserting a view here shifts all higher slots and every cast that
        // reads them.
        sViewsWithIds.put(R.id.slot1, 9);
        sViewsWithIds.put(R.id.rl_rank1, 10);
        sViewsWithIds.put(R.id.iv_rank1, 11);
        sViewsWithIds.put(R.id.tv_money1, 12);
        sViewsWithIds.put(R.id.extra_row1, 13);
        sViewsWithIds.put(R.id.slot2, 14);
        sViewsWithIds.put(R.id.rl_rank2, 15);
        sViewsWithIds.put(R.id.iv_rank2, 16);
        sViewsWithIds.put(R.id.tv_money2, 17);
        sViewsWithIds.put(R.id.extra_row2, 18);
        sViewsWithIds.put(R.id.rl_room2, 19);
        sViewsWithIds.put(R.id.tv_nick2, 20);
        sViewsWithIds.put(R.id.slot3, 21);
        sViewsWithIds.put(R.id.rl_rank3, 22);
        sViewsWithIds.put(R.id.iv_rank3, 23);
        sViewsWithIds.put(R.id.tv_money3, 24);
        sViewsWithIds.put(R.id.extra_row3, 25);
        sViewsWithIds.put(R.id.rl_room3, 26);
        sViewsWithIds.put(R.id.tv_nick3, 27);
        sViewsWithIds.put(R.id.slot4, 28);
        sViewsWithIds.put(R.id.rl_rank4, 29);
        sViewsWithIds.put(R.id.iv_rank4, 30);
        sViewsWithIds.put(R.id.tv_money4, 31);
        sViewsWithIds.put(R.id.extra_row4, 32);
        sViewsWithIds.put(R.id.rl_room4, 33);
        sViewsWithIds.put(R.id.tv_nick4, 34);
        sViewsWithIds.put(R.id.slot5, 35);
        sViewsWithIds.put(R.id.rl_rank5, 36);
        sViewsWithIds.put(R.id.iv_rank5, 37);
        sViewsWithIds.put(R.id.tv_money5, 38);
        sViewsWithIds.put(R.id.extra_row5, 39);
        sViewsWithIds.put(R.id.rl_room5, 40);
        sViewsWithIds.put(R.id.tv_nick5, 41);
        sViewsWithIds.put(R.id.slot6, 42);
        sViewsWithIds.put(R.id.rl_rank6, 43);
        sViewsWithIds.put(R.id.iv_rank6, 44);
        sViewsWithIds.put(R.id.tv_money6, 45);
        sViewsWithIds.put(R.id.extra_row6, 46);
        sViewsWithIds.put(R.id.rl_room6, 47);
        sViewsWithIds.put(R.id.tv_nick6, 48);
        // Slots 49 to 55 hold the second group and the start-animation pair; their first five
        // mirror contentLayout to tvPkType at slots 1 to 5.
        sViewsWithIds.put(R.id.pk_content_layout, 49);
        sViewsWithIds.put(R.id.pk_progress_view, 50);
        sViewsWithIds.put(R.id.pk_time_layout, 51);
        sViewsWithIds.put(R.id.pk_time_text, 52);
        sViewsWithIds.put(R.id.pk_type_text, 53);
        sViewsWithIds.put(R.id.start_anim_layout, 54);
        sViewsWithIds.put(R.id.start_anim_view, 55);
        sViewsWithIds.put(R.id.column_left, 56);
        sViewsWithIds.put(R.id.column_middle, 57);
        sViewsWithIds.put(R.id.column_right, 58);
        // The cells begin at 59, and the first has six entries, so cell N for N from 2 to 6 starts
        // at 65 + 7 × (N − 2), for example cell_right_bottom at 65 + 28 = 93.
        sViewsWithIds.put(R.id.cell_left_top, 59);
        sViewsWithIds.put(R.id.room_left_top, 60);
        sViewsWithIds.put(R.id.rank_bg_left_top, 61);
        sViewsWithIds.put(R.id.rank_icon_left_top, 62);
        sViewsWithIds.put(R.id.money_left_top, 63);
        sViewsWithIds.put(R.id.group_money_left_top, 64);
        sViewsWithIds.put(R.id.cell_left_bottom, 65);
        sViewsWithIds.put(R.id.room_left_bottom, 66);
        sViewsWithIds.put(R.id.rank_bg_left_bottom, 67);
        sViewsWithIds.put(R.id.rank_icon_left_bottom, 68);
        sViewsWithIds.put(R.id.money_left_bottom, 69);
        sViewsWithIds.put(R.id.group_money_left_bottom, 70);
        sViewsWithIds.put(R.id.nick_left_bottom, 71);
        sViewsWithIds.put(R.id.cell_middle_top, 72);
        sViewsWithIds.put(R.id.room_middle_top, 73);
        sViewsWithIds.put(R.id.rank_bg_middle_top, 74);
        sViewsWithIds.put(R.id.rank_icon_middle_top, 75);
        sViewsWithIds.put(R.id.money_middle_top, 76);
        sViewsWithIds.put(R.id.group_money_middle_top, 77);
        sViewsWithIds.put(R.id.nick_middle_top, 78);
        sViewsWithIds.put(R.id.cell_middle_bottom, 79);
        sViewsWithIds.put(R.id.room_middle_bottom, 80);
        sViewsWithIds.put(R.id.rank_bg_middle_bottom, 81);
        sViewsWithIds.put(R.id.rank_icon_middle_bottom, 82);
        sViewsWithIds.put(R.id.money_middle_bottom, 83);
        sViewsWithIds.put(R.id.group_money_middle_bottom, 84);
        sViewsWithIds.put(R.id.nick_middle_bottom, 85);
        sViewsWithIds.put(R.id.cell_right_top, 86);
        sViewsWithIds.put(R.id.room_right_top, 87);
        sViewsWithIds.put(R.id.rank_bg_right_top, 88);
        sViewsWithIds.put(R.id.rank_icon_right_top, 89);
        sViewsWithIds.put(R.id.money_right_top, 90);
        sViewsWithIds.put(R.id.group_money_right_top, 91);
        sViewsWithIds.put(R.id.nick_right_top, 92);
        sViewsWithIds.put(R.id.cell_right_bottom, 93);
        sViewsWithIds.put(R.id.room_right_bottom, 94);
        sViewsWithIds.put(R.id.rank_bg_right_bottom, 95);
        sViewsWithIds.put(R.id.rank_icon_right_bottom, 96);
        sViewsWithIds.put(R.id.money_right_bottom, 97);
        sViewsWithIds.put(R.id.group_money_right_bottom, 98);
        // Last entry, slot 99; the 100 passed to mapBindings must stay one above it.
        sViewsWithIds.put(R.id.nick_right_bottom, 99);
    }
    /**
     * Slot 0, kept private; outside code reaches the root through getRoot instead.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * There is no View[] overload here, so this layout is bound from one root view only.
     */
    public RoomMultiPkLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 100 slots cover index 0 for the root plus 1 to 99; a smaller count would leave slot 99
        // for nick_right_bottom outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 100, null, sViewsWithIds));
    }

    /**
     * bindings arrives already filled by mapBindings, and each cast checks at run time that the
     * view in that slot has the declared type; a mismatch between layout and cast throws
     * ClassCastException during construction.
     */
    private RoomMultiPkLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.alsania.pk.view.GroupPkProgressBarView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[18]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.view.View) bindings[25]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.view.View) bindings[32]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.view.View) bindings[39]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[45]
            , (android.view.View) bindings[46]
            , (android.widget.RelativeLayout) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.LinearLayout) bindings[49]
            , (com.alsania.pk.view.GroupPkProgressBarView) bindings[50]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[53]
            , (android.widget.RelativeLayout) bindings[54]
            , (com.airbnb.lottie.LottieAnimationView) bindings[55]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.LinearLayout) bindings[58]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.RelativeLayout) bindings[60]
            , (android.widget.RelativeLayout) bindings[61]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[64]
            , (android.widget.LinearLayout) bindings[65]
            , (android.widget.RelativeLayout) bindings[66]
            , (android.widget.RelativeLayout) bindings[67]
            , (android.widget.ImageView) bindings[68]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[71]
            , (android.widget.LinearLayout) bindings[72]
            , (android.widget.RelativeLayout) bindings[73]
            , (android.widget.RelativeLayout) bindings[74]
            , (android.widget.ImageView) bindings[75]
            , (android.widget.TextView) bindings[76]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[78]
            , (android.widget.LinearLayout) bindings[79]
            , (android.widget.RelativeLayout) bindings[80]
            , (android.widget.RelativeLayout) bindings[81]
            , (android.widget.ImageView) bindings[82]
            , (android.widget.TextView) bindings[83]
            , (android.widget.TextView) bindings[84]
            , (android.widget.TextView) bindings[85]
            , (android.widget.LinearLayout) bindings[86]
            , (android.widget.RelativeLayout) bindings[87]
            , (android.widget.RelativeLayout) bindings[88]
            , (android.widget.ImageView) bindings[89]
            , (android.widget.TextView) bindings[90]
            , (android.widget.TextView) bindings[91]
            , (android.widget.TextView) bindings[92]
            , (android.widget.LinearLayout) bindings[93]
            , (android.widget.RelativeLayout) bindings[94]
            , (android.widget.RelativeLayout) bindings[95]
            , (android.widget.ImageView) bindings[96]
            , (android.widget.TextView) bindings[97]
            , (android.widget.TextView) bindings[98]
            , (android.widget.TextView) bindings[99]);
        // Slot 0 is read after the super call because the parent constructor must run first; all
        // 99 other slots went to it as arguments.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The slot lookup already happened in mapBindings, so clearing the root's tag cannot
        // change which view went where.
        this.rootLayout.setTag(null);
        // Registers this object on the root view, which is how DataBindingUtil.getBinding finds it
        // later.
        setRootTag(root);
        // Last step, so the object is fully built before a rebind is scheduled; mDirtyFlags still
        // holds its all-bits initializer here, and this call replaces it with 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Under the monitor because a long write is not atomic in Java without it, and the flag is
        // also read in hasPendingBindings and cleared in executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Called outside the lock; it only schedules a pass, and executeBindings takes the same
        // lock when the pass runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, so both the all-bits initializer and 0x1 report pending
            // work.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is applied to the views, so a pass reduces to clearing the flag.
            mDirtyFlags = 0L;
        }
    }

    /**
     * Code in this class only ever sets bit 0 or clears the flag; the initial all-bits value
     * stands until the constructor's invalidateAll call.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
