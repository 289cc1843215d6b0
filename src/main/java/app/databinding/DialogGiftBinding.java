/*
 * Gives typed access to the dialog_gift layout: a root LinearLayout, a cancel ImageView and a
 * FrameLayout container. Both inflate methods end in bind, and callers that already hold the view
 * can call bind directly. bind finds every child by id before the private constructor runs, so any
 * instance it returns holds non-null children. If a child is absent, bind throws a
 * NullPointerException naming the first id it could not find.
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
 * View binding for the dialog_gift layout.
 */
public final class DialogGiftBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView ivCancel;
    @NonNull
    public final android.widget.FrameLayout fmContainer;

    private DialogGiftBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView ivCancel, android.widget.FrameLayout fmContainer) {
        this.rootView = rootView;
        this.ivCancel = ivCancel;
        this.fmContainer = fmContainer;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the inflater can build layout parameters that suit it, but
        // attaching stays false and is done by hand below. When attachToParent is true, parent
        // must not be null, because addView is then called on it.
        View root = inflater.inflate(R.layout.dialog_gift, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGiftBinding bind(@NonNull View view) {
        int id;
        // id always holds the id looked up last, so breaking out of this labeled block leaves it
        // on the missing view. For example, with iv_cancel present and fm_container absent, the
        // message names fm_container.
        missingId: {
            id = R.id.iv_cancel;
            android.widget.ImageView ivCancel = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivCancel == null) {
                break missingId;
            }
            id = R.id.fm_container;
            android.widget.FrameLayout fmContainer = (android.widget.FrameLayout) ViewBindings.findChildViewById(view, id);
            if (fmContainer == null) {
                break missingId;
            }
            // The root itself is cast, so bind fails with a ClassCastException when the root is
            // not a LinearLayout, even if both children exist.
            return new DialogGiftBinding((android.widget.LinearLayout) view, ivCancel, fmContainer);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
