/*
 * Binds the activity_language layout's views to typed fields. inflate builds the view tree, bind
 * looks up all nine required children by id and fails with the first missing one's resource name,
 * and the private constructor stores what bind found. The screen exposes four options (system,
 * English, Chinese and traditional Chinese), each a LinearLayout field paired by name with an
 * ImageView field, plus the main container.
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
 * View binding for the activity_language layout.
 */
public final class ActivityLanguageBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout; it is what getRoot returns, distinct from
     * main, which is found by id under it.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;
    /**
     * A child with id main found under the root, so a different view from rootView.
     */
    @NonNull
    public final android.widget.LinearLayout main;
    @NonNull
    public final android.widget.LinearLayout clSystem;
    /**
     * One ImageView per language option, matched to its row only by name; the binding sets no
     * state on them.
     */
    @NonNull
    public final android.widget.ImageView ivFollowSystem;
    @NonNull
    public final android.widget.LinearLayout clEnglish;
    @NonNull
    public final android.widget.ImageView ivFollowEnglish;
    @NonNull
    public final android.widget.LinearLayout clChinese;
    @NonNull
    public final android.widget.ImageView ivFollowChinese;
    @NonNull
    public final android.widget.LinearLayout clTraditionalChinese;
    @NonNull
    public final android.widget.ImageView ivFollowChineseTw;

    /**
     * Private, so instances come only from bind, after each of the nine views has been found.
     */
    private ActivityLanguageBinding(@NonNull android.widget.LinearLayout rootView, android.widget.LinearLayout main, android.widget.LinearLayout clSystem, android.widget.ImageView ivFollowSystem, android.widget.LinearLayout clEnglish, android.widget.ImageView ivFollowEnglish, android.widget.LinearLayout clChinese, android.widget.ImageView ivFollowChinese, android.widget.LinearLayout clTraditionalChinese, android.widget.ImageView ivFollowChineseTw) {
        this.rootView = rootView;
        this.main = main;
        this.clSystem = clSystem;
        this.ivFollowSystem = ivFollowSystem;
        this.clEnglish = clEnglish;
        this.ivFollowEnglish = ivFollowEnglish;
        this.clChinese = clChinese;
        this.ivFollowChinese = ivFollowChinese;
        this.clTraditionalChinese = clTraditionalChinese;
        this.ivFollowChineseTw = ivFollowChineseTw;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout_ attributes have no container to apply
        // to and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflated root itself is returned; when attachToParent is
        // true it is added below, and a null parent then throws.
        View root = inflater.inflate(R.layout.activity_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLanguageBinding bind(@NonNull View view) {
        int id;
        // id is set before each lookup, so a break leaves it naming the view not found and jumps
        // past the return. Lookups run in field order and stop at the first gap.
        missingId: {
            id = R.id.main;
            android.widget.LinearLayout main = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (main == null) {
                break missingId;
            }
            id = R.id.cl_system;
            android.widget.LinearLayout clSystem = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (clSystem == null) {
                break missingId;
            }
            id = R.id.iv_follow_system;
            android.widget.ImageView ivFollowSystem = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivFollowSystem == null) {
                break missingId;
            }
            id = R.id.cl_english;
            android.widget.LinearLayout clEnglish = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (clEnglish == null) {
                break missingId;
            }
            id = R.id.iv_follow_english;
            android.widget.ImageView ivFollowEnglish = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivFollowEnglish == null) {
                break missingId;
            }
            id = R.id.cl_chinese;
            android.widget.LinearLayout clChinese = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (clChinese == null) {
                break missingId;
            }
            id = R.id.iv_follow_chinese;
            android.widget.ImageView ivFollowChinese = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivFollowChinese == null) {
                break missingId;
            }
            id = R.id.cl_traditional_chinese;
            android.widget.LinearLayout clTraditionalChinese = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (clTraditionalChinese == null) {
                break missingId;
            }
            id = R.id.iv_follow_chinese_tw;
            android.widget.ImageView ivFollowChineseTw = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivFollowChineseTw == null) {
                break missingId;
            }
            // Only reached when all nine lookups succeeded; a root that isn't a LinearLayout fails
            // this cast.
            return new ActivityLanguageBinding((android.widget.LinearLayout) view, main, clSystem, ivFollowSystem, clEnglish, ivFollowEnglish, clChinese, ivFollowChinese, clTraditionalChinese, ivFollowChineseTw);
        }
        // For example, with cl_english missing, the checks stop there and id stays
        // R.id.cl_english. The message then ends with a name of the form package:id/cl_english,
        // even if later views are missing too.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
