/*
 * Binds the activity_edit_profile layout's views to typed fields. inflate builds the view tree,
 * bind looks up each required child by id and fails with the missing view's resource name, and the
 * constructor only stores what bind found. Callers use getRoot as the screen's content and the
 * public fields to reach the back button, avatar, nickname and intro inputs, shown id and save
 * button.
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
 * View binding for the activity_edit_profile layout.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
    /**
     * The layout's top view, as passed to bind; it must be a LinearLayout or the cast in bind
     * throws.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView backButton;
    @NonNull
    public final android.widget.LinearLayout avatarLayout;
    @NonNull
    public final android.widget.ImageView avatarImage;
    @NonNull
    public final android.widget.EditText nicknameEdit;
    @NonNull
    public final android.widget.EditText introEdit;
    @NonNull
    public final android.widget.LinearLayout showIdLayout;
    @NonNull
    public final android.widget.TextView showIdText;
    @NonNull
    public final android.widget.TextView saveButton;

    /**
     * Private, so every instance comes from bind, which has already checked that each view is
     * present.
     */
    private ActivityEditProfileBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView backButton, android.widget.LinearLayout avatarLayout, android.widget.ImageView avatarImage, android.widget.EditText nicknameEdit, android.widget.EditText introEdit, android.widget.LinearLayout showIdLayout, android.widget.TextView showIdText, android.widget.TextView saveButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.avatarLayout = avatarLayout;
        this.avatarImage = avatarImage;
        this.nicknameEdit = nicknameEdit;
        this.introEdit = introEdit;
        this.showIdLayout = showIdLayout;
        this.showIdText = showIdText;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and its layout_ attributes have no
        // container to apply to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so the root itself is returned and is added by hand
        // below; parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditProfileBinding bind(@NonNull View view) {
        int id;
        // Each step sets id before its lookup, so a break leaves id naming the view not found and
        // skips the return. The checks run in field order and stop at the first gap.
        missingId: {
            id = R.id.back_button;
            android.widget.ImageView backButton = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.avatar_layout;
            android.widget.LinearLayout avatarLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (avatarLayout == null) {
                break missingId;
            }
            id = R.id.avatar_image;
            android.widget.ImageView avatarImage = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (avatarImage == null) {
                break missingId;
            }
            id = R.id.nickname_edit;
            android.widget.EditText nicknameEdit = (android.widget.EditText) ViewBindings.findChildViewById(view, id);
            if (nicknameEdit == null) {
                break missingId;
            }
            id = R.id.intro_edit;
            android.widget.EditText introEdit = (android.widget.EditText) ViewBindings.findChildViewById(view, id);
            if (introEdit == null) {
                break missingId;
            }
            id = R.id.show_id_layout;
            android.widget.LinearLayout showIdLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (showIdLayout == null) {
                break missingId;
            }
            id = R.id.show_id_text;
            android.widget.TextView showIdText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (showIdText == null) {
                break missingId;
            }
            id = R.id.save_button;
            android.widget.TextView saveButton = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (saveButton == null) {
                break missingId;
            }
            // Reached only when all eight lookups found their views.
            return new ActivityEditProfileBinding((android.widget.LinearLayout) view, backButton, avatarLayout, avatarImage, nicknameEdit, introEdit, showIdLayout, showIdText, saveButton);
        }
        // For example, if both nickname_edit and save_button are absent, the checks stop at
        // nickname_edit and the message ends with its full resource name, of the form
        // package:id/nickname_edit.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
