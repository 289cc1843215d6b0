/*
 * Gives typed access to the gift_countdown layout: a root LinearLayout and five TextViews for the
 * title, money, hint, recharge and confirm. inflate creates the hierarchy and passes its root to
 * bind, which finds each child by id in a fixed order. Only when all five are found does bind call
 * the private constructor, so no partly filled instance exists. Any absent child stops the lookups
 * and becomes a NullPointerException naming that id.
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
 * View binding for the gift_countdown layout.
 */
public final class GiftCountdownBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvMoney;
    @NonNull
    public final android.widget.TextView tvHint;
    @NonNull
    public final android.widget.TextView btnRecharge;
    @NonNull
    public final android.widget.TextView btnConfirm;

    private GiftCountdownBinding(@NonNull android.widget.LinearLayout rootView, android.widget.TextView tvTitle, android.widget.TextView tvMoney, android.widget.TextView tvHint, android.widget.TextView btnRecharge, android.widget.TextView btnConfirm) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvMoney = tvMoney;
        this.tvHint = tvHint;
        this.btnRecharge = btnRecharge;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GiftCountdownBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the caller must place the returned
        // root somewhere itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GiftCountdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout parameters only; attaching happens below. A true
        // attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.gift_countdown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GiftCountdownBinding bind(@NonNull View view) {
        int id;
        // The lookups run in field order and stop at the first null, and id is always the id just
        // tried. For example, if tv_hint and btn_confirm are both absent, the exception names
        // tv_hint, because the tv_hint check breaks out before btn_confirm is looked up.
        missingId: {
            id = R.id.tv_title;
            android.widget.TextView tvTitle = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tv_money;
            android.widget.TextView tvMoney = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvMoney == null) {
                break missingId;
            }
            id = R.id.tv_hint;
            android.widget.TextView tvHint = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvHint == null) {
                break missingId;
            }
            id = R.id.btn_recharge;
            android.widget.TextView btnRecharge = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (btnRecharge == null) {
                break missingId;
            }
            id = R.id.btn_confirm;
            android.widget.TextView btnConfirm = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (btnConfirm == null) {
                break missingId;
            }
            // The argument order matches the constructor's parameters. All five children are
            // TextViews, so swapping two arguments still compiles and silently points fields at
            // the wrong views.
            return new GiftCountdownBinding((android.widget.LinearLayout) view, tvTitle, tvMoney, tvHint, btnRecharge, btnConfirm);
        }
        // Reached only through a break, because the block ends in a return. Resolving the name
        // needs the view's Resources, and the message is built from it.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
