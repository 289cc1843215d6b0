/*
 * Binds the views of the gift dialog layout to the fields of GiftDialogBinding. The static table
 * gives each view that has an id its array index. The public constructor has mapBindings fill a
 * 35-slot array from the inflated tree. The private constructor passes slots 1 to 34 to the base
 * constructor in its parameter order and keeps slot 0 as the root. The layout binds no
 * expressions, so the dirty-flag methods only record whether a rebind was requested: invalidateAll
 * sets a flag and executeBindings clears it.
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
 * Binding for the show_gift_dialog layout: the root is slot 0, each view with an id one slot after it.
 */
public class ShowGiftDialogBinding extends GiftDialogBinding {

    /**
     * Indices run from 1 to 34 with no gaps, so the array needs 35 slots. For example,
     * mic_recycler is at 8, so bindings[8] becomes the RecyclerView argument of the base
     * constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gift_banner_view, 1);
        sViewsWithIds.put(R.id.bottom_panel, 2);
        sViewsWithIds.put(R.id.tv_show_gift_personP, 3);
        sViewsWithIds.put(R.id.user_name_text_second, 4);
        sViewsWithIds.put(R.id.iv_show_gift_change_name_def, 5);
        sViewsWithIds.put(R.id.mic_panel, 6);
        sViewsWithIds.put(R.id.tvAllMic, 7);
        sViewsWithIds.put(R.id.mic_recycler, 8);
        sViewsWithIds.put(R.id.bottom_tab, 9);
        sViewsWithIds.put(R.id.gift_row_top, 10);
        sViewsWithIds.put(R.id.gift_row_bottom, 11);
        sViewsWithIds.put(R.id.backpack_button, 12);
        sViewsWithIds.put(R.id.effect_button, 13);
        sViewsWithIds.put(R.id.effect_image, 14);
        sViewsWithIds.put(R.id.bt_show_game_use_bt, 15);
        sViewsWithIds.put(R.id.extra_button, 16);
        sViewsWithIds.put(R.id.expand_hint, 17);
        sViewsWithIds.put(R.id.gift_container, 18);
        sViewsWithIds.put(R.id.gift_pager, 19);
        sViewsWithIds.put(R.id.pack_pager, 20);
        sViewsWithIds.put(R.id.selection_helper, 21);
        sViewsWithIds.put(R.id.panel_footer, 22);
        sViewsWithIds.put(R.id.tv_show_gift_money, 23);
        sViewsWithIds.put(R.id.tv_show_gift_money_def, 24);
        sViewsWithIds.put(R.id.charge_button, 25);
        sViewsWithIds.put(R.id.tv_gift_charge, 26);
        sViewsWithIds.put(R.id.tv_gift_charge_def, 27);
        sViewsWithIds.put(R.id.tv_show_giftcount, 28);
        sViewsWithIds.put(R.id.count_text_second, 29);
        sViewsWithIds.put(R.id.count_pull_up, 30);
        sViewsWithIds.put(R.id.count_pull_down, 31);
        sViewsWithIds.put(R.id.count_and_user_view, 32);
        sViewsWithIds.put(R.id.bt_show_send_bt, 33);
        sViewsWithIds.put(R.id.combo_hit_view, 34);
    }
    /**
     * This is slot 0 of the bindings array, the root FrameLayout of the layout; the constructor
     * uses it to clear its tag.
     */
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public ShowGiftDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 is one more than the highest index in sViewsWithIds, so the array reaches slot 34.
        // The null argument means the layout has no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, null, sViewsWithIds));
    }

    private ShowGiftDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match both the view's class in the layout and the base constructor's
        // parameter at that position; a view of another class throws ClassCastException here. The
        // 0 is the count of observable local fields, because the layout watches none.
        super(bindingComponent, root, 0
            , (com.alsania.show.view.GiftBannerView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.FrameLayout) bindings[18]
            , (com.alsania.show.view.RoomGiftViewPager) bindings[19]
            , (com.alsania.show.view.RoomGiftViewPager) bindings[20]
            , (com.alsania.show.utils.GiftSelectionHelper) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[31]
            , (com.alsania.show.utils.GiftCountAndUserView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (com.alsania.view.combo.ComboHitLayout) bindings[34]);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared first, and then setRootTag stores this binding on the root
        // view so that the view leads back to its binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializers, so it replaces the all-ones start value of
        // mDirtyFlags with 0x1 and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0 is the only flag set. The lock guards mDirtyFlags against concurrent calls to
        // hasPendingBindings and executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, so this is true from invalidateAll until
            // executeBindings runs.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // There are no variables or expressions to apply, so a bind only resets the flags, which
        // makes hasPendingBindings false.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    /**
     * The start value has every bit set, but the constructor's invalidateAll sets it to 0x1 before
     * the object is returned.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
