/*
 * View binding for a LinearLayout that holds two TextViews and a close ImageView. inflate loads
 * the layout and passes its root to bind. bind finds each child by id and returns the binding, or
 * throws NullPointerException naming the first id it cannot find.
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
 * View binding for the view_gift_room_time layout.
 */
public final class ViewGiftRoomTimeBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.TextView tvTime;
    @NonNull
    public final android.widget.TextView tvDesc;
    @NonNull
    public final android.widget.ImageView ivClose;

    /**
     * The constructor is private, so every instance comes from bind after all three lookups have
     * succeeded.
     */
    private ViewGiftRoomTimeBinding(@NonNull android.widget.LinearLayout rootView, android.widget.TextView tvTime, android.widget.TextView tvDesc, android.widget.ImageView ivClose) {
        this.rootView = rootView;
        this.tvTime = tvTime;
        this.tvDesc = tvDesc;
        this.ivClose = ivClose;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewGiftRoomTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewGiftRoomTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is applied by hand after inflating, so a true value with a null parent
        // throws in addView.
        View root = inflater.inflate(R.layout.view_gift_room_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewGiftRoomTimeBinding bind(@NonNull View view) {
        int id;
        // id is set before each lookup, so a break at the first null leaves it naming that view.
        // For example, if tv_time and iv_close are both missing, tv_time is the one reported.
        missingId: {
            id = R.id.tv_time;
            android.widget.TextView tvTime = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvTime == null) {
                break missingId;
            }
            id = R.id.tv_desc;
            android.widget.TextView tvDesc = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvDesc == null) {
                break missingId;
            }
            id = R.id.iv_close;
            android.widget.ImageView ivClose = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivClose == null) {
                break missingId;
            }
            // The cast throws ClassCastException when the given root is not a LinearLayout.
            return new ViewGiftRoomTimeBinding((android.widget.LinearLayout) view, tvTime, tvDesc, ivClose);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
