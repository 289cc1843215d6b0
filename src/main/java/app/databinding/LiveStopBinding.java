/*
 * Binds the live_stop layout, the end-of-broadcast summary with a close button, avatar, nickname,
 * and texts for duration, entries, follows, messages and coins. Both inflate methods create the
 * layout and pass its root to bind. bind looks up each required child by id and builds the binding
 * only when all eight are found; otherwise it throws, naming the first missing id.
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
 * View binding for the live_stop layout.
 */
public final class LiveStopBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView btnClose;
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.TextView tvNickName;
    @NonNull
    public final android.widget.TextView tvLiveDuration;
    @NonNull
    public final android.widget.TextView tvEnterCount;
    @NonNull
    public final android.widget.TextView tvFollowCount;
    @NonNull
    public final android.widget.TextView tvMessageCount;
    @NonNull
    public final android.widget.TextView tvCoins;

    /**
     * Private, so instances come only from bind, which has already checked every view for null.
     */
    private LiveStopBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView btnClose, android.widget.ImageView ivAvatar, android.widget.TextView tvNickName, android.widget.TextView tvLiveDuration, android.widget.TextView tvEnterCount, android.widget.TextView tvFollowCount, android.widget.TextView tvMessageCount, android.widget.TextView tvCoins) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.ivAvatar = ivAvatar;
        this.tvNickName = tvNickName;
        this.tvLiveDuration = tvLiveDuration;
        this.tvEnterCount = tvEnterCount;
        this.tvFollowCount = tvFollowCount;
        this.tvMessageCount = tvMessageCount;
        this.tvCoins = tvCoins;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LiveStopBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LiveStopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is always false here, so the returned view is the layout root itself
        // rather than the parent; attaching is done by hand just below.
        View root = inflater.inflate(R.layout.live_stop, parent, false);
        if (attachToParent) {
            // parent is @Nullable, but a true attachToParent with a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LiveStopBinding bind(@NonNull View view) {
        // id is set before each lookup, so after a break it still holds the id that was not found.
        int id;
        // The labeled block lets any failed lookup jump straight to the error code after it,
        // skipping the constructor call.
        missingId: {
            // Lookups run in field order. If both tv_nick_name and tv_coins are absent, the break
            // happens at tv_nick_name and only that name is reported.
            id = R.id.btn_close;
            android.widget.ImageView btnClose = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (btnClose == null) {
                break missingId;
            }
            id = R.id.iv_avatar;
            android.widget.ImageView ivAvatar = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivAvatar == null) {
                break missingId;
            }
            id = R.id.tv_nick_name;
            android.widget.TextView tvNickName = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvNickName == null) {
                break missingId;
            }
            id = R.id.tv_live_duration;
            android.widget.TextView tvLiveDuration = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvLiveDuration == null) {
                break missingId;
            }
            id = R.id.tv_enter_count;
            android.widget.TextView tvEnterCount = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvEnterCount == null) {
                break missingId;
            }
            id = R.id.tv_follow_count;
            android.widget.TextView tvFollowCount = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvFollowCount == null) {
                break missingId;
            }
            id = R.id.tv_message_count;
            android.widget.TextView tvMessageCount = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvMessageCount == null) {
                break missingId;
            }
            id = R.id.tv_coins;
            android.widget.TextView tvCoins = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvCoins == null) {
                break missingId;
            }
            // The view passed to bind must be the LinearLayout root of live_stop; any other type
            // fails this cast with ClassCastException.
            return new LiveStopBinding((android.widget.LinearLayout) view, btnClose, ivAvatar, tvNickName, tvLiveDuration, tvEnterCount, tvFollowCount, tvMessageCount, tvCoins);
        }
        // Converts the numeric id into its resource name so the message shows a readable name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
