/*
 * Binds a profile layout whose root is a LinearLayout holding 27 required child views: buttons,
 * texts and section layouts. inflate builds the view tree and always ends in bind. bind looks up
 * every id in a fixed order, then either builds the binding through the private constructor or
 * throws, naming the first id it could not find. A built binding exposes the root through getRoot
 * and each child through a public final field, and holds no other state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hilive.live.R;

/**
 * View binding for the fragment_profile layout.
 */
public final class ProfileBinding implements ViewBinding {
    /**
     * Kept private; getRoot returns it with the narrowed type LinearLayout, so callers need no
     * cast.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;
    /**
     * Every public field is final and set only in the private constructor, which bind calls after
     * all 27 lookups succeed, so none of them is null on a built binding.
     */
    @NonNull
    public final android.widget.ImageView settingButton;
    @NonNull
    public final android.widget.ImageView messageButton;
    @NonNull
    public final android.widget.ImageView avatarView;
    @NonNull
    public final android.widget.TextView nicknameText;
    @NonNull
    public final android.widget.ImageView genderIcon;
    @NonNull
    public final android.widget.ImageView creditIcon;
    @NonNull
    public final android.widget.TextView idText;
    @NonNull
    public final android.widget.ImageView copyIdButton;
    @NonNull
    public final android.widget.TextView editButton;
    @NonNull
    public final android.widget.TextView followingsCountText;
    @NonNull
    public final android.widget.TextView followingsLabel;
    @NonNull
    public final android.widget.TextView followersCountText;
    @NonNull
    public final android.widget.TextView followersLabel;
    @NonNull
    public final android.widget.LinearLayout llCardOwnAuthentication;
    @NonNull
    public final android.widget.LinearLayout balanceLayout;
    @NonNull
    public final android.widget.TextView moneyText;
    @NonNull
    public final android.widget.TextView diamondText;
    @NonNull
    public final android.widget.LinearLayout incomeLayout;
    @NonNull
    public final android.widget.LinearLayout mallLayout;
    /**
     * Declared as plain View, so any view class under mall_red_dot is accepted. The other fields
     * make bind fail with ClassCastException if the layout's view is not the declared widget
     * class.
     */
    @NonNull
    public final android.view.View mallRedDot;
    @NonNull
    public final android.widget.LinearLayout carLayout;
    @NonNull
    public final android.widget.LinearLayout luckNumLayout;
    @NonNull
    public final android.widget.LinearLayout audienceWandLayout;
    @NonNull
    public final android.widget.LinearLayout chatMenuLayout;
    @NonNull
    public final android.widget.TextView liveButton;
    @NonNull
    public final android.widget.TextView hiLiveButton;
    @NonNull
    public final android.widget.TextView goLiveButton;

    /**
     * Private, so bind is the only way to make an instance. The 27 views are matched by position
     * and many share a type: twelve TextViews, eight LinearLayouts and six ImageViews. Only the
     * argument order in bind keeps each field on its own view.
     */
    private ProfileBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView settingButton, android.widget.ImageView messageButton, android.widget.ImageView avatarView, android.widget.TextView nicknameText, android.widget.ImageView genderIcon, android.widget.ImageView creditIcon, android.widget.TextView idText, android.widget.ImageView copyIdButton, android.widget.TextView editButton, android.widget.TextView followingsCountText, android.widget.TextView followingsLabel, android.widget.TextView followersCountText, android.widget.TextView followersLabel, android.widget.LinearLayout llCardOwnAuthentication, android.widget.LinearLayout balanceLayout, android.widget.TextView moneyText, android.widget.TextView diamondText, android.widget.LinearLayout incomeLayout, android.widget.LinearLayout mallLayout, android.view.View mallRedDot, android.widget.LinearLayout carLayout, android.widget.LinearLayout luckNumLayout, android.widget.LinearLayout audienceWandLayout, android.widget.LinearLayout chatMenuLayout, android.widget.TextView liveButton, android.widget.TextView hiLiveButton, android.widget.TextView goLiveButton) {
        this.rootView = rootView;
        this.settingButton = settingButton;
        this.messageButton = messageButton;
        this.avatarView = avatarView;
        this.nicknameText = nicknameText;
        this.genderIcon = genderIcon;
        this.creditIcon = creditIcon;
        this.idText = idText;
        this.copyIdButton = copyIdButton;
        this.editButton = editButton;
        this.followingsCountText = followingsCountText;
        this.followingsLabel = followingsLabel;
        this.followersCountText = followersCountText;
        this.followersLabel = followersLabel;
        this.llCardOwnAuthentication = llCardOwnAuthentication;
        this.balanceLayout = balanceLayout;
        this.moneyText = moneyText;
        this.diamondText = diamondText;
        this.incomeLayout = incomeLayout;
        this.mallLayout = mallLayout;
        this.mallRedDot = mallRedDot;
        this.carLayout = carLayout;
        this.luckNumLayout = luckNumLayout;
        this.audienceWandLayout = audienceWandLayout;
        this.chatMenuLayout = chatMenuLayout;
        this.liveButton = liveButton;
        this.hiLiveButton = hiLiveButton;
        this.goLiveButton = goLiveButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        // Returns the same view that bind received, with no new lookup.
        return rootView;
    }

    /**
     * Inflates with no parent, so layout params declared on the root in XML are not applied and
     * nothing is attached. It goes through the same bind as the three-argument form, so the
     * missing-view check is identical.
     */
    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the inflater only uses parent to build the root's
        // layout params. Attaching happens on the next lines and needs a non-null parent when
        // attachToParent is true, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Fails fast: the first absent id stops the search, and no binding is built for a partial
     * layout.
     */
    @NonNull
    public static ProfileBinding bind(@NonNull View view) {
        int id;
        // id is reassigned before every lookup, so a break leaves it holding the id that was not
        // found. For example, with both nickname_text and id_text absent, nickname_text is checked
        // fourth and is the one reported.
        missingId: {
            id = R.id.setting_button;
            // findChildViewById searches the views below view and returns null if none has the id.
            // If the found view is of another class, the cast fails with ClassCastException rather
            // than the missing-id error.
            android.widget.ImageView settingButton = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (settingButton == null) {
                break missingId;
            }
            id = R.id.message_button;
            android.widget.ImageView messageButton = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (messageButton == null) {
                break missingId;
            }
            id = R.id.avatar_view;
            android.widget.ImageView avatarView = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (avatarView == null) {
                break missingId;
            }
            id = R.id.nickname_text;
            android.widget.TextView nicknameText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (nicknameText == null) {
                break missingId;
            }
            id = R.id.gender_icon;
            android.widget.ImageView genderIcon = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (genderIcon == null) {
                break missingId;
            }
            id = R.id.credit_icon;
            android.widget.ImageView creditIcon = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (creditIcon == null) {
                break missingId;
            }
            id = R.id.id_text;
            android.widget.TextView idText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (idText == null) {
                break missingId;
            }
            id = R.id.copy_id_button;
            android.widget.ImageView copyIdButton = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (copyIdButton == null) {
                break missingId;
            }
            id = R.id.edit_button;
            android.widget.TextView editButton = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (editButton == null) {
                break missingId;
            }
            id = R.id.followings_count_text;
            android.widget.TextView followingsCountText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (followingsCountText == null) {
                break missingId;
            }
            id = R.id.followings_label;
            android.widget.TextView followingsLabel = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (followingsLabel == null) {
                break missingId;
            }
            id = R.id.followers_count_text;
            android.widget.TextView followersCountText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (followersCountText == null) {
                break missingId;
            }
            id = R.id.followers_label;
            android.widget.TextView followersLabel = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (followersLabel == null) {
                break missingId;
            }
            id = R.id.ll_card_own_authentication;
            android.widget.LinearLayout llCardOwnAuthentication = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (llCardOwnAuthentication == null) {
                break missingId;
            }
            id = R.id.balance_layout;
            android.widget.LinearLayout balanceLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (balanceLayout == null) {
                break missingId;
            }
            // moneyText and diamondText come after balanceLayout in the check order. If
            // balance_layout is absent, neither is looked up, and the error names balance_layout.
            id = R.id.money_text;
            android.widget.TextView moneyText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (moneyText == null) {
                break missingId;
            }
            id = R.id.diamond_text;
            android.widget.TextView diamondText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (diamondText == null) {
                break missingId;
            }
            id = R.id.income_layout;
            android.widget.LinearLayout incomeLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (incomeLayout == null) {
                break missingId;
            }
            id = R.id.mall_layout;
            android.widget.LinearLayout mallLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (mallLayout == null) {
                break missingId;
            }
            id = R.id.mall_red_dot;
            // The cast to View cannot fail for a found view, so for this entry only a missing id
            // can stop bind.
            android.view.View mallRedDot = (android.view.View) ViewBindings.findChildViewById(view, id);
            if (mallRedDot == null) {
                break missingId;
            }
            id = R.id.car_layout;
            android.widget.LinearLayout carLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (carLayout == null) {
                break missingId;
            }
            id = R.id.luck_num_layout;
            android.widget.LinearLayout luckNumLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (luckNumLayout == null) {
                break missingId;
            }
            id = R.id.audience_wand_layout;
            android.widget.LinearLayout audienceWandLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (audienceWandLayout == null) {
                break missingId;
            }
            id = R.id.chat_menu_layout;
            android.widget.LinearLayout chatMenuLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (chatMenuLayout == null) {
                break missingId;
            }
            // live_button, hi_live_button and go_live_button are three separate ids, each
            // required; a layout that drops any one of them makes bind throw for every caller.
            id = R.id.live_button;
            android.widget.TextView liveButton = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (liveButton == null) {
                break missingId;
            }
            id = R.id.hi_live_button;
            android.widget.TextView hiLiveButton = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (hiLiveButton == null) {
                break missingId;
            }
            id = R.id.go_live_button;
            android.widget.TextView goLiveButton = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (goLiveButton == null) {
                break missingId;
            }
            // Reached only when all 27 lookups found a view. The cast assumes the root itself is a
            // LinearLayout; a layout with another root class fails here with ClassCastException.
            return new ProfileBinding((android.widget.LinearLayout) view, settingButton, messageButton, avatarView, nicknameText, genderIcon, creditIcon, idText, copyIdButton, editButton, followingsCountText, followingsLabel, followersCountText, followersLabel, llCardOwnAuthentication, balanceLayout, moneyText, diamondText, incomeLayout, mallLayout, mallRedDot, carLayout, luckNumLayout, audienceWandLayout, chatMenuLayout, liveButton, hiLiveButton, goLiveButton);
        }
        // getResourceName turns the numeric id into its full resource name of the form
        // package:id/name, so the message names the view rather than a bare number.
        String missingId = view.getResources().getResourceName(id);
        // Thrown as the unchecked NullPointerException, so callers declare nothing and the failure
        // surfaces at the first bind of a layout that lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
