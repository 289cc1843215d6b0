/*
 * Gives typed access to the gift_confirm layout: a root LinearLayout holding a cancel TextView and
 * a confirm TextView. Inflating goes through the three-argument inflate, which hands the new root
 * to bind. bind looks up both children by id before building the instance, and if either is absent
 * it throws a NullPointerException carrying the resource name.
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
 * View binding for the gift_confirm layout.
 */
public final class GiftConfirmBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.TextView btnCancel;
    @NonNull
    public final android.widget.TextView btnConfirm;

    private GiftConfirmBinding(@NonNull android.widget.LinearLayout rootView, android.widget.TextView btnCancel, android.widget.TextView btnConfirm) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GiftConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no parent-specific layout parameters and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GiftConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent but with attach false lets the inflater choose layout
        // parameters while this method decides on attaching. If attachToParent is true, a null
        // parent makes addView throw.
        View root = inflater.inflate(R.layout.gift_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GiftConfirmBinding bind(@NonNull View view) {
        int id;
        // Lookups run cancel first, then confirm. id is updated before each one, so after a break
        // it names the view that was not found; if both are absent, the error names btn_cancel.
        missingId: {
            id = R.id.btn_cancel;
            android.widget.TextView btnCancel = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btn_confirm;
            android.widget.TextView btnConfirm = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (btnConfirm == null) {
                break missingId;
            }
            // The view passed to bind must itself be a LinearLayout, or this cast throws
            // ClassCastException.
            return new GiftConfirmBinding((android.widget.LinearLayout) view, btnCancel, btnConfirm);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
