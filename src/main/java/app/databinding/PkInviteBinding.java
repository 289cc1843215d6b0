/*
 * Binds the pk_invite layout: a FlexboxLayout match list, a result text, and reject and accept
 * buttons. Both inflate methods inflate the layout and pass its root to bind. bind finds all four
 * children by id and builds the binding only when every one exists; otherwise it throws a
 * NullPointerException naming the first missing id.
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
 * View binding for the pk_invite layout.
 */
public final class PkInviteBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final com.google.android.flexbox.FlexboxLayout matchList;
    @NonNull
    public final android.widget.TextView resultText;
    @NonNull
    public final android.widget.TextView rejectButton;
    @NonNull
    public final android.widget.TextView acceptButton;

    /**
     * Private, so every instance comes from bind with all four views already found.
     */
    private PkInviteBinding(@NonNull android.widget.LinearLayout rootView, com.google.android.flexbox.FlexboxLayout matchList, android.widget.TextView resultText, android.widget.TextView rejectButton, android.widget.TextView acceptButton) {
        this.rootView = rootView;
        this.matchList = matchList;
        this.resultText = resultText;
        this.rejectButton = rejectButton;
        this.acceptButton = acceptButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PkInviteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PkInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches, so root is always the pk_invite root view; the parent, if
        // given, only supplies layout params.
        View root = inflater.inflate(R.layout.pk_invite, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PkInviteBinding bind(@NonNull View view) {
        // Set before each lookup, so on a break it still names the view that was not found.
        int id;
        missingId: {
            // Checked in field order: with reject_button and accept_button both missing, the break
            // happens at reject_button and only that id is reported.
            id = R.id.match_list;
            com.google.android.flexbox.FlexboxLayout matchList = (com.google.android.flexbox.FlexboxLayout) ViewBindings.findChildViewById(view, id);
            if (matchList == null) {
                break missingId;
            }
            id = R.id.result_text;
            android.widget.TextView resultText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (resultText == null) {
                break missingId;
            }
            id = R.id.reject_button;
            android.widget.TextView rejectButton = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (rejectButton == null) {
                break missingId;
            }
            id = R.id.accept_button;
            android.widget.TextView acceptButton = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (acceptButton == null) {
                break missingId;
            }
            // The root must itself be a LinearLayout, or this cast throws ClassCastException.
            return new PkInviteBinding((android.widget.LinearLayout) view, matchList, resultText, rejectButton, acceptButton);
        }
        // The numeric id is turned into its resource name for the exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
