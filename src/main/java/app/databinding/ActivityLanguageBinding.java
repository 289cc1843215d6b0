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
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.LinearLayout main;
    @NonNull
    public final android.widget.ImageView ivFollowSystem;
    @NonNull
    public final android.widget.ImageView ivFollowEnglish;
    @NonNull
    public final android.widget.ImageView ivFollowChinese;
    @NonNull
    public final android.widget.ImageView ivFollowChineseTw;

    private ActivityLanguageBinding(@NonNull android.widget.LinearLayout rootView, android.widget.LinearLayout main, android.widget.ImageView ivFollowSystem, android.widget.ImageView ivFollowEnglish, android.widget.ImageView ivFollowChinese, android.widget.ImageView ivFollowChineseTw) {
        this.rootView = rootView;
        this.main = main;
        this.ivFollowSystem = ivFollowSystem;
        this.ivFollowEnglish = ivFollowEnglish;
        this.ivFollowChinese = ivFollowChinese;
        this.ivFollowChineseTw = ivFollowChineseTw;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLanguageBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.main;
            android.widget.LinearLayout main = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (main == null) {
                break missingId;
            }
            id = R.id.iv_follow_system;
            android.widget.ImageView ivFollowSystem = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivFollowSystem == null) {
                break missingId;
            }
            id = R.id.iv_follow_english;
            android.widget.ImageView ivFollowEnglish = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivFollowEnglish == null) {
                break missingId;
            }
            id = R.id.iv_follow_chinese;
            android.widget.ImageView ivFollowChinese = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivFollowChinese == null) {
                break missingId;
            }
            id = R.id.iv_follow_chinese_tw;
            android.widget.ImageView ivFollowChineseTw = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (ivFollowChineseTw == null) {
                break missingId;
            }
            return new ActivityLanguageBinding((android.widget.LinearLayout) view, main, ivFollowSystem, ivFollowEnglish, ivFollowChinese, ivFollowChineseTw);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
