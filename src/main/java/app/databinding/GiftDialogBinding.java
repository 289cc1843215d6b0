/*
 * Holds references to the views of the show_gift_dialog layout for a concrete subclass to fill. It
 * has no inflate, bind or rebind logic of its own. The subclass locates each view and passes all
 * of them to the protected constructor, which copies them into public final fields once. After
 * that, callers read the views directly from those fields.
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
 * Views of the show_gift_dialog layout.
 */
public abstract class GiftDialogBinding extends ViewDataBinding {
    /**
     * None of these fields is reassigned after construction. The NonNull annotations state the
     * contract, while the constructor copies its arguments without checks.
     */
    @NonNull
    public final com.alsania.show.view.GiftBannerView giftBannerView;
    @NonNull
    public final android.widget.LinearLayout bottomPanel;
    @NonNull
    public final android.widget.TextView userNameText;
    @NonNull
    public final android.widget.TextView userNameTextSecond;
    @NonNull
    public final android.widget.TextView changeNameButton;
    @NonNull
    public final android.widget.LinearLayout micPanel;
    @NonNull
    public final android.widget.TextView micAllButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView micRecycler;
    @NonNull
    public final android.widget.LinearLayout bottomTab;
    @NonNull
    public final android.widget.LinearLayout giftRowTop;
    @NonNull
    public final android.widget.LinearLayout giftRowBottom;
    @NonNull
    public final android.widget.TextView backpackButton;
    @NonNull
    public final android.widget.TextView effectButton;
    @NonNull
    public final android.widget.ImageView effectImage;
    @NonNull
    public final android.widget.TextView ticketButton;
    @NonNull
    public final android.widget.TextView extraButton;
    @NonNull
    public final android.widget.TextView expandHint;
    @NonNull
    public final android.widget.FrameLayout giftContainer;
    /**
     * giftPager and packPager share a type, so their order among the constructor arguments is the
     * only thing that tells them apart.
     */
    @NonNull
    public final com.alsania.show.view.RoomGiftViewPager giftPager;
    @NonNull
    public final com.alsania.show.view.RoomGiftViewPager packPager;
    @NonNull
    public final com.alsania.show.utils.GiftSelectionHelper selectionHelper;
    @NonNull
    public final android.widget.LinearLayout panelFooter;
    @NonNull
    public final android.widget.TextView moneyText;
    @NonNull
    public final android.widget.TextView moneyTextSecond;
    @NonNull
    public final android.widget.TextView chargeButton;
    @NonNull
    public final android.widget.TextView rechargeButton;
    @NonNull
    public final android.widget.TextView rechargeButtonSecond;
    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final android.widget.TextView countTextSecond;
    /**
     * countPullUp and countPullDown are typed as plain View, so using any widget-specific method
     * on them needs a cast.
     */
    @NonNull
    public final android.view.View countPullUp;
    @NonNull
    public final android.view.View countPullDown;
    @NonNull
    public final com.alsania.show.utils.GiftCountAndUserView countAndUserView;
    @NonNull
    public final android.widget.TextView sendButton;
    @NonNull
    public final com.alsania.view.combo.ComboHitLayout comboHitView;

    /**
     * Each argument goes into the field of the same name, in declaration order. Many neighbouring
     * parameters share a type (runs of TextView, LinearLayout and the two pagers), so a subclass
     * passing two of them in the wrong order still compiles. That order has to be checked by hand
     * against this list.
     */
    protected GiftDialogBinding(Object bindingComponent, View root, int localFieldCount,
            com.alsania.show.view.GiftBannerView giftBannerView,
            android.widget.LinearLayout bottomPanel,
            android.widget.TextView userNameText,
            android.widget.TextView userNameTextSecond,
            android.widget.TextView changeNameButton,
            android.widget.LinearLayout micPanel,
            android.widget.TextView micAllButton,
            androidx.recyclerview.widget.RecyclerView micRecycler,
            android.widget.LinearLayout bottomTab,
            android.widget.LinearLayout giftRowTop,
            android.widget.LinearLayout giftRowBottom,
            android.widget.TextView backpackButton,
            android.widget.TextView effectButton,
            android.widget.ImageView effectImage,
            android.widget.TextView ticketButton,
            android.widget.TextView extraButton,
            android.widget.TextView expandHint,
            android.widget.FrameLayout giftContainer,
            com.alsania.show.view.RoomGiftViewPager giftPager,
            com.alsania.show.view.RoomGiftViewPager packPager,
            com.alsania.show.utils.GiftSelectionHelper selectionHelper,
            android.widget.LinearLayout panelFooter,
            android.widget.TextView moneyText,
            android.widget.TextView moneyTextSecond,
            android.widget.TextView chargeButton,
            android.widget.TextView rechargeButton,
            android.widget.TextView rechargeButtonSecond,
            android.widget.TextView countText,
            android.widget.TextView countTextSecond,
            android.view.View countPullUp,
            android.view.View countPullDown,
            com.alsania.show.utils.GiftCountAndUserView countAndUserView,
            android.widget.TextView sendButton,
            com.alsania.view.combo.ComboHitLayout comboHitView) {
        // localFieldCount tells the base class how many observable local fields to track for this
        // binding. It must run first, as Java requires, before the view fields are assigned.
        super(bindingComponent, root, localFieldCount);
        this.giftBannerView = giftBannerView;
        this.bottomPanel = bottomPanel;
        this.userNameText = userNameText;
        this.userNameTextSecond = userNameTextSecond;
        this.changeNameButton = changeNameButton;
        this.micPanel = micPanel;
        this.micAllButton = micAllButton;
        this.micRecycler = micRecycler;
        this.bottomTab = bottomTab;
        this.giftRowTop = giftRowTop;
        this.giftRowBottom = giftRowBottom;
        this.backpackButton = backpackButton;
        this.effectButton = effectButton;
        this.effectImage = effectImage;
        this.ticketButton = ticketButton;
        this.extraButton = extraButton;
        this.expandHint = expandHint;
        this.giftContainer = giftContainer;
        this.giftPager = giftPager;
        this.packPager = packPager;
        this.selectionHelper = selectionHelper;
        this.panelFooter = panelFooter;
        this.moneyText = moneyText;
        this.moneyTextSecond = moneyTextSecond;
        this.chargeButton = chargeButton;
        this.rechargeButton = rechargeButton;
        this.rechargeButtonSecond = rechargeButtonSecond;
        this.countText = countText;
        this.countTextSecond = countTextSecond;
        this.countPullUp = countPullUp;
        this.countPullDown = countPullDown;
        this.countAndUserView = countAndUserView;
        this.sendButton = sendButton;
        this.comboHitView = comboHitView;
    }
}
