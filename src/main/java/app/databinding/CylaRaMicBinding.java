/*
 * Binds the cyla_ra_mic layout, holding twenty-eight child views under a FrameLayout root as final
 * fields. They include plain Android widgets, Lottie animation views, eight CylaRaMicItemView
 * seats and a CylaRaTeamPkProgressView. Either inflate overload builds the view tree and passes
 * its root to bind. bind looks up each id in the order the fields are declared and stops at the
 * first absent one, throwing with its resource name; otherwise it hands all the views to the
 * private constructor. Once a binding has been returned, a caller can read any field without a
 * null check.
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
 * View binding for the cyla_ra_mic layout.
 */
public final class CylaRaMicBinding implements ViewBinding {
    /**
     * The root is a FrameLayout here, unlike the LinearLayout roots of the other bindings; getRoot
     * returns this exact type.
     */
    @NonNull
    private final android.widget.FrameLayout rootView;
    /**
     * normalLayout and anchorMicLayout are containers, yet bind requires them too, so removing
     * either id from the layout makes every bind fail even if their children remain.
     */
    @NonNull
    public final android.widget.LinearLayout normalLayout;
    @NonNull
    public final android.widget.FrameLayout anchorMicLayout;
    @NonNull
    public final android.widget.ImageView ivAnchorAvatar;
    /**
     * Typed as LottieAnimationView, so the view under lav_anchor_avatar_frame must be that class
     * or a subclass, or the cast in bind throws.
     */
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lavAnchorAvatarFrame;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lavAnchorSpeaking;
    @NonNull
    public final android.widget.ImageView ivAnchorHat;
    @NonNull
    public final android.widget.ImageView ivAnchorMicStatus;
    @NonNull
    public final android.widget.TextView tvAnchorName;
    @NonNull
    public final android.widget.TextView tvAnchorValue;
    @NonNull
    public final android.widget.TextView noticeView;
    /**
     * groupHatRule and hatRuleView are each found by their own id anywhere below the root, so
     * moving one inside or outside the other in the layout does not change the lookup.
     */
    @NonNull
    public final android.widget.LinearLayout groupHatRule;
    @NonNull
    public final android.widget.TextView hatRuleView;
    /**
     * The eight seats are separate fields rather than an array; code that walks them in order has
     * to list micSeat1 through micSeat8 itself.
     */
    @NonNull
    public final com.alsania.cylara.view.CylaRaMicItemView micSeat1;
    @NonNull
    public final com.alsania.cylara.view.CylaRaMicItemView micSeat2;
    @NonNull
    public final com.alsania.cylara.view.CylaRaMicItemView micSeat3;
    @NonNull
    public final com.alsania.cylara.view.CylaRaMicItemView micSeat4;
    @NonNull
    public final com.alsania.cylara.view.CylaRaMicItemView micSeat5;
    @NonNull
    public final com.alsania.cylara.view.CylaRaMicItemView micSeat6;
    @NonNull
    public final com.alsania.cylara.view.CylaRaMicItemView micSeat7;
    @NonNull
    public final com.alsania.cylara.view.CylaRaMicItemView micSeat8;
    /**
     * The eight views from pkLayout through lavPkStart are the last lookups in bind, so a layout
     * missing one of them fails only after every earlier view has been found.
     */
    @NonNull
    public final android.widget.FrameLayout pkLayout;
    @NonNull
    public final android.widget.LinearLayout groupTeamPk;
    /**
     * The cast in bind requires the view under pk_progress_view to be a CylaRaTeamPkProgressView;
     * a different class throws ClassCastException instead of the missing-id exception.
     */
    @NonNull
    public final com.alsania.cylara.view.CylaRaTeamPkProgressView pkProgressView;
    @NonNull
    public final android.widget.LinearLayout groupTeamPkResult;
    /**
     * Like every other field, these Lottie views are required, so a layout variant without them
     * cannot be bound.
     */
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lavOwnPkResult;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lavOtherPkResult;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lavPkResultDeuce;
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lavPkStart;

    /**
     * Takes the root followed by the twenty-eight views in declaration order; bind is the only
     * caller, and it passes each view only after checking it for null.
     */
    private CylaRaMicBinding(@NonNull android.widget.FrameLayout rootView, android.widget.LinearLayout normalLayout, android.widget.FrameLayout anchorMicLayout, android.widget.ImageView ivAnchorAvatar, com.airbnb.lottie.LottieAnimationView lavAnchorAvatarFrame, com.airbnb.lottie.LottieAnimationView lavAnchorSpeaking, android.widget.ImageView ivAnchorHat, android.widget.ImageView ivAnchorMicStatus, android.widget.TextView tvAnchorName, android.widget.TextView tvAnchorValue, android.widget.TextView noticeView, android.widget.LinearLayout groupHatRule, android.widget.TextView hatRuleView, com.alsania.cylara.view.CylaRaMicItemView micSeat1, com.alsania.cylara.view.CylaRaMicItemView micSeat2, com.alsania.cylara.view.CylaRaMicItemView micSeat3, com.alsania.cylara.view.CylaRaMicItemView micSeat4, com.alsania.cylara.view.CylaRaMicItemView micSeat5, com.alsania.cylara.view.CylaRaMicItemView micSeat6, com.alsania.cylara.view.CylaRaMicItemView micSeat7, com.alsania.cylara.view.CylaRaMicItemView micSeat8, android.widget.FrameLayout pkLayout, android.widget.LinearLayout groupTeamPk, com.alsania.cylara.view.CylaRaTeamPkProgressView pkProgressView, android.widget.LinearLayout groupTeamPkResult, com.airbnb.lottie.LottieAnimationView lavOwnPkResult, com.airbnb.lottie.LottieAnimationView lavOtherPkResult, com.airbnb.lottie.LottieAnimationView lavPkResultDeuce, com.airbnb.lottie.LottieAnimationView lavPkStart) {
        this.rootView = rootView;
        this.normalLayout = normalLayout;
        this.anchorMicLayout = anchorMicLayout;
        this.ivAnchorAvatar = ivAnchorAvatar;
        this.lavAnchorAvatarFrame = lavAnchorAvatarFrame;
        this.lavAnchorSpeaking = lavAnchorSpeaking;
        this.ivAnchorHat = ivAnchorHat;
        this.ivAnchorMicStatus = ivAnchorMicStatus;
        this.tvAnchorName = tvAnchorName;
        this.tvAnchorValue = tvAnchorValue;
        this.noticeView = noticeView;
        this.groupHatRule = groupHatRule;
        this.hatRuleView = hatRuleView;
        this.micSeat1 = micSeat1;
        this.micSeat2 = micSeat2;
        this.micSeat3 = micSeat3;
        this.micSeat4 = micSeat4;
        this.micSeat5 = micSeat5;
        this.micSeat6 = micSeat6;
        this.micSeat7 = micSeat7;
        this.micSeat8 = micSeat8;
        this.pkLayout = pkLayout;
        this.groupTeamPk = groupTeamPk;
        this.pkProgressView = pkProgressView;
        this.groupTeamPkResult = groupTeamPkResult;
        this.lavOwnPkResult = lavOwnPkResult;
        this.lavOtherPkResult = lavOtherPkResult;
        this.lavPkResultDeuce = lavPkResultDeuce;
        this.lavPkStart = lavPkStart;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        // Returns the same FrameLayout that bind received.
        return rootView;
    }

    /** Inflates the layout into parent and binds it. */
    @NonNull
    public static CylaRaMicBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Always attaches, so parent must be non-null; the root is added to it before bind runs.
        return inflate(inflater, parent, true);
    }

    @NonNull
    public static CylaRaMicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater create LayoutParams from parent
        // while still returning the layout root; if the parent were returned instead, bind would
        // search the wrong tree and cast a root that may not be a FrameLayout.
        View root = inflater.inflate(R.layout.cyla_ra_mic, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it; with false
        // the root is returned detached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any View, but only a FrameLayout whose subtree contains all twenty-eight ids yields
     * a binding.
     */
    @NonNull
    public static CylaRaMicBinding bind(@NonNull View view) {
        // Set just before each lookup, so when a lookup fails it still holds the id that was not
        // found.
        int id;
        // Each null lookup breaks out of this labeled block; since the block ends in a return, the
        // code after it runs only after such a break.
        missingId: {
            // Lookups follow field declaration order, so the id reported missing is the earliest
            // absent one in that order, not necessarily the first in the layout file.
            id = R.id.normal_layout;
            android.widget.LinearLayout normalLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (normalLayout == null) {
                break missingId;
            }
            id = R.id.anchor_mic_layout;
            // Each result is cast to the field's declared type; a view of an incompatible class
            // under the same id throws ClassCastException rather than being reported as missing.
            android.widget.FrameLayout anchorMicLayout = (android.widget.FrameLayout) ViewBindings.findChildViewById(view, id);
            if (anchorMicLayout == null) {
                break missingId;
            }
            id = R.id.iv_anchor_avatar;
            android.widget.ImageView ivAnchorAvatar = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivAnchorAvatar == null) {
                break missingId;
            }
            id = R.id.lav_anchor_avatar_frame;
            com.airbnb.lottie.LottieAnimationView lavAnchorAvatarFrame = (com.airbnb.lottie.LottieAnimationView) ViewBindings.findChildViewById(view, id);
            if (lavAnchorAvatarFrame == null) {
                break missingId;
            }
            id = R.id.lav_anchor_speaking;
            // For example, if lav_anchor_speaking is absent, id holds R.id.lav_anchor_speaking
            // when the break fires, and the remaining twenty-three ids are never checked.
            com.airbnb.lottie.LottieAnimationView lavAnchorSpeaking = (com.airbnb.lottie.LottieAnimationView) ViewBindings.findChildViewById(view, id);
            if (lavAnchorSpeaking == null) {
                break missingId;
            }
            id = R.id.iv_anchor_hat;
            android.widget.ImageView ivAnchorHat = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivAnchorHat == null) {
                break missingId;
            }
            id = R.id.iv_anchor_mic_status;
            android.widget.ImageView ivAnchorMicStatus = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivAnchorMicStatus == null) {
                break missingId;
            }
            id = R.id.tv_anchor_name;
            android.widget.TextView tvAnchorName = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvAnchorName == null) {
                break missingId;
            }
            id = R.id.tv_anchor_value;
            android.widget.TextView tvAnchorValue = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvAnchorValue == null) {
                break missingId;
            }
            id = R.id.notice_view;
            android.widget.TextView noticeView = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (noticeView == null) {
                break missingId;
            }
            id = R.id.group_hat_rule;
            android.widget.LinearLayout groupHatRule = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (groupHatRule == null) {
                break missingId;
            }
            id = R.id.hat_rule_view;
            android.widget.TextView hatRuleView = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (hatRuleView == null) {
                break missingId;
            }
            // Seat ids run from mic_seat1 to mic_seat8 and are checked in that numeric order; for
            // example, a layout with only seats 1 to 6 breaks at mic_seat7 and reports that id.
            id = R.id.mic_seat1;
            com.alsania.cylara.view.CylaRaMicItemView micSeat1 = (com.alsania.cylara.view.CylaRaMicItemView) ViewBindings.findChildViewById(view, id);
            if (micSeat1 == null) {
                break missingId;
            }
            id = R.id.mic_seat2;
            com.alsania.cylara.view.CylaRaMicItemView micSeat2 = (com.alsania.cylara.view.CylaRaMicItemView) ViewBindings.findChildViewById(view, id);
            if (micSeat2 == null) {
                break missingId;
            }
            id = R.id.mic_seat3;
            com.alsania.cylara.view.CylaRaMicItemView micSeat3 = (com.alsania.cylara.view.CylaRaMicItemView) ViewBindings.findChildViewById(view, id);
            if (micSeat3 == null) {
                break missingId;
            }
            id = R.id.mic_seat4;
            com.alsania.cylara.view.CylaRaMicItemView micSeat4 = (com.alsania.cylara.view.CylaRaMicItemView) ViewBindings.findChildViewById(view, id);
            if (micSeat4 == null) {
                break missingId;
            }
            id = R.id.mic_seat5;
            com.alsania.cylara.view.CylaRaMicItemView micSeat5 = (com.alsania.cylara.view.CylaRaMicItemView) ViewBindings.findChildViewById(view, id);
            if (micSeat5 == null) {
                break missingId;
            }
            id = R.id.mic_seat6;
            com.alsania.cylara.view.CylaRaMicItemView micSeat6 = (com.alsania.cylara.view.CylaRaMicItemView) ViewBindings.findChildViewById(view, id);
            if (micSeat6 == null) {
                break missingId;
            }
            id = R.id.mic_seat7;
            com.alsania.cylara.view.CylaRaMicItemView micSeat7 = (com.alsania.cylara.view.CylaRaMicItemView) ViewBindings.findChildViewById(view, id);
            if (micSeat7 == null) {
                break missingId;
            }
            id = R.id.mic_seat8;
            com.alsania.cylara.view.CylaRaMicItemView micSeat8 = (com.alsania.cylara.view.CylaRaMicItemView) ViewBindings.findChildViewById(view, id);
            if (micSeat8 == null) {
                break missingId;
            }
            id = R.id.pk_layout;
            android.widget.FrameLayout pkLayout = (android.widget.FrameLayout) ViewBindings.findChildViewById(view, id);
            if (pkLayout == null) {
                break missingId;
            }
            id = R.id.group_team_pk;
            android.widget.LinearLayout groupTeamPk = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (groupTeamPk == null) {
                break missingId;
            }
            id = R.id.pk_progress_view;
            com.alsania.cylara.view.CylaRaTeamPkProgressView pkProgressView = (com.alsania.cylara.view.CylaRaTeamPkProgressView) ViewBindings.findChildViewById(view, id);
            if (pkProgressView == null) {
                break missingId;
            }
            id = R.id.group_team_pk_result;
            android.widget.LinearLayout groupTeamPkResult = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (groupTeamPkResult == null) {
                break missingId;
            }
            id = R.id.lav_own_pk_result;
            com.airbnb.lottie.LottieAnimationView lavOwnPkResult = (com.airbnb.lottie.LottieAnimationView) ViewBindings.findChildViewById(view, id);
            if (lavOwnPkResult == null) {
                break missingId;
            }
            id = R.id.lav_other_pk_result;
            com.airbnb.lottie.LottieAnimationView lavOtherPkResult = (com.airbnb.lottie.LottieAnimationView) ViewBindings.findChildViewById(view, id);
            if (lavOtherPkResult == null) {
                break missingId;
            }
            id = R.id.lav_pk_result_deuce;
            com.airbnb.lottie.LottieAnimationView lavPkResultDeuce = (com.airbnb.lottie.LottieAnimationView) ViewBindings.findChildViewById(view, id);
            if (lavPkResultDeuce == null) {
                break missingId;
            }
            id = R.id.lav_pk_start;
            // This is the last required view; reaching past it means every lookup has succeeded.
            com.airbnb.lottie.LottieAnimationView lavPkStart = (com.airbnb.lottie.LottieAnimationView) ViewBindings.findChildViewById(view, id);
            if (lavPkStart == null) {
                break missingId;
            }
            // The root view itself is cast to FrameLayout; a layout whose root is another type
            // throws ClassCastException here even when all children were found.
            return new CylaRaMicBinding((android.widget.FrameLayout) view, normalLayout, anchorMicLayout, ivAnchorAvatar, lavAnchorAvatarFrame, lavAnchorSpeaking, ivAnchorHat, ivAnchorMicStatus, tvAnchorName, tvAnchorValue, noticeView, groupHatRule, hatRuleView, micSeat1, micSeat2, micSeat3, micSeat4, micSeat5, micSeat6, micSeat7, micSeat8, pkLayout, groupTeamPk, pkProgressView, groupTeamPkResult, lavOwnPkResult, lavOtherPkResult, lavPkResultDeuce, lavPkStart);
        }
        // Reached only by a break; getResourceName gives the id's package:type/name form for the
        // message.
        String missingId = view.getResources().getResourceName(id);
        // Only the first absent id is named, so the message lists exactly one view even when
        // several are missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
