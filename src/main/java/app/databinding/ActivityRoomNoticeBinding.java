/*
 * Finds the four views of the activity_room_notice layout, an ImageView, an EditText and two
 * TextViews, and keeps them as final fields under a LinearLayout root. inflate creates the view
 * tree and hands its root to bind. bind looks up each id in order and either returns a complete
 * binding or throws, naming the first missing id.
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
 * View binding for the activity_room_notice layout.
 */
public final class ActivityRoomNoticeBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView closeButton;
    @NonNull
    public final android.widget.EditText noticeInput;
    @NonNull
    public final android.widget.TextView countText;
    @NonNull
    public final android.widget.TextView saveButton;

    /**
     * Only bind calls this, after each view has been found, so every field is non-null.
     */
    private ActivityRoomNoticeBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView closeButton, android.widget.EditText noticeInput, android.widget.TextView countText, android.widget.TextView saveButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.noticeInput = noticeInput;
        this.countText = countText;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRoomNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so nothing is attached and the root's layout_ attributes are not
        // resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRoomNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets parent only to build LayoutParams; the view is attached by the
        // explicit addView below, so bind sees the layout root.
        View root = inflater.inflate(R.layout.activity_room_notice, parent, false);
        // A true flag with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRoomNoticeBinding bind(@NonNull View view) {
        int id;
        // Breaking out of this block means a lookup returned null; id then still holds that view's
        // id.
        missingId: {
            id = R.id.close_button;
            android.widget.ImageView closeButton = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.notice_input;
            // Cast to EditText; a view of an incompatible class under this id throws
            // ClassCastException here rather than being reported as missing.
            android.widget.EditText noticeInput = (android.widget.EditText) ViewBindings.findChildViewById(view, id);
            if (noticeInput == null) {
                break missingId;
            }
            id = R.id.count_text;
            android.widget.TextView countText = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (countText == null) {
                break missingId;
            }
            id = R.id.save_button;
            android.widget.TextView saveButton = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (saveButton == null) {
                break missingId;
            }
            return new ActivityRoomNoticeBinding((android.widget.LinearLayout) view, closeButton, noticeInput, countText, saveButton);
        }
        // Reached only after a break; resolves the id to its resource name for the exception text.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
