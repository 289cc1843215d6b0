/*
 * Binds the audio_room_team_pk_progress layout: an ImageView, a plain View and three TextViews
 * under a LinearLayout root. Both inflate overloads end in bind. bind finds each required view by
 * id in a fixed order and returns the binding only when all five are found; otherwise it throws
 * with the first missing id's name. The two-argument inflate always attaches the new root to the
 * given parent.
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
 * View binding for the audio_room_team_pk_progress layout.
 */
public final class AudioRoomTeamPkProgressBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView ivPkIcon;
    @NonNull
    public final android.widget.TextView tvTime;
    /**
     * Typed as a plain View, so any view class under this id passes the cast in bind.
     */
    @NonNull
    public final android.view.View leftBar;
    @NonNull
    public final android.widget.TextView tvLeftScore;
    @NonNull
    public final android.widget.TextView tvRightScore;

    /**
     * Argument order follows the lookup order in bind; only bind calls this, so no argument is
     * null.
     */
    private AudioRoomTeamPkProgressBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView ivPkIcon, android.widget.TextView tvTime, android.view.View leftBar, android.widget.TextView tvLeftScore, android.widget.TextView tvRightScore) {
        this.rootView = rootView;
        this.ivPkIcon = ivPkIcon;
        this.tvTime = tvTime;
        this.leftBar = leftBar;
        this.tvLeftScore = tvLeftScore;
        this.tvRightScore = tvRightScore;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /** Inflates the layout into parent and binds it. */
    @NonNull
    public static AudioRoomTeamPkProgressBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Defaults attachToParent to true, so the returned root is already a child of parent.
        return inflate(inflater, parent, true);
    }

    @NonNull
    public static AudioRoomTeamPkProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies LayoutParams only; attachment is done by addView below, so the inflater
        // returns the layout root, which is what bind expects.
        View root = inflater.inflate(R.layout.audio_room_team_pk_progress, parent, false);
        // A null parent with attachToParent true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioRoomTeamPkProgressBinding bind(@NonNull View view) {
        int id;
        // Every lookup that returns null breaks out of this block; a break is the only path to the
        // throw below.
        missingId: {
            id = R.id.iv_pk_icon;
            android.widget.ImageView ivPkIcon = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivPkIcon == null) {
                break missingId;
            }
            id = R.id.tv_time;
            android.widget.TextView tvTime = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvTime == null) {
                break missingId;
            }
            id = R.id.left_bar;
            // For example, in a layout with iv_pk_icon and tv_time but no left_bar, the break
            // happens here with id set to left_bar, and the two scores are never looked up.
            android.view.View leftBar = (android.view.View) ViewBindings.findChildViewById(view, id);
            if (leftBar == null) {
                break missingId;
            }
            id = R.id.tv_left_score;
            android.widget.TextView tvLeftScore = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvLeftScore == null) {
                break missingId;
            }
            id = R.id.tv_right_score;
            android.widget.TextView tvRightScore = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvRightScore == null) {
                break missingId;
            }
            // Throws ClassCastException if the layout's root view is not a LinearLayout.
            return new AudioRoomTeamPkProgressBinding((android.widget.LinearLayout) view, ivPkIcon, tvTime, leftBar, tvLeftScore, tvRightScore);
        }
        // Converts the id to its full resource name for the exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
