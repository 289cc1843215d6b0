/*
 * Looks up the ten views of the activity_live_income layout once and keeps them as final fields,
 * so callers can reach each view without repeated findViewById calls. Either inflate overload ends
 * in bind. bind checks each required id in a fixed order and builds the binding only when all are
 * present. Otherwise it throws, naming the first id it could not find. The root must be a
 * LinearLayout, because bind casts the view it is given to that type.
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
 * View binding for the activity_live_income layout.
 */
public final class ActivityLiveIncomeBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
     * LinearLayout.
     */
    @NonNull
    private final android.widget.LinearLayout rootView;
    /**
     * The public fields are set once in the constructor and never reassigned, and bind has already
     * checked that none of them is null.
     */
    @NonNull
    public final android.widget.ImageView vBack;
    @NonNull
    public final android.widget.LinearLayout llStartDate;
    @NonNull
    public final android.widget.TextView tvStartDate;
    @NonNull
    public final android.widget.LinearLayout llEndDate;
    @NonNull
    public final android.widget.TextView tvEndDate;
    @NonNull
    public final android.widget.TextView btnRequest;
    @NonNull
    public final android.widget.TextView tvTotalValid;
    @NonNull
    public final android.widget.TextView tvTotalHour;
    @NonNull
    public final android.widget.TextView tvTotalFlamingo;

    /**
     * Private, so bind is the only way to get an instance, and bind checks each argument for null
     * first; the parameter order matches the order of the lookups in bind.
     */
    private ActivityLiveIncomeBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView vBack, android.widget.LinearLayout llStartDate, android.widget.TextView tvStartDate, android.widget.LinearLayout llEndDate, android.widget.TextView tvEndDate, android.widget.TextView btnRequest, android.widget.TextView tvTotalValid, android.widget.TextView tvTotalHour, android.widget.TextView tvTotalFlamingo) {
        this.rootView = rootView;
        this.vBack = vBack;
        this.llStartDate = llStartDate;
        this.tvStartDate = tvStartDate;
        this.llEndDate = llEndDate;
        this.tvEndDate = tvEndDate;
        this.btnRequest = btnRequest;
        this.tvTotalValid = tvTotalValid;
        this.tvTotalHour = tvTotalHour;
        this.tvTotalFlamingo = tvTotalFlamingo;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLiveIncomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater cannot turn the root's layout_ attributes into
        // LayoutParams, so a caller that adds the root to a container later gets that container's
        // defaults.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLiveIncomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams from parent
        // while leaving the view detached; attaching is then done explicitly below, so bind always
        // receives the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_live_income, parent, false);
        // attachToParent true requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLiveIncomeBinding bind(@NonNull View view) {
        // Holds the id being looked up, so after a break it names the first view that was not
        // found.
        int id;
        // Each failed lookup breaks out of this labeled block instead of returning; the code after
        // the block runs only after such a failure.
        missingId: {
            id = R.id.v_back;
            android.widget.ImageView vBack = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            // For example, if v_back is present but ll_start_date is not, the break leaves id
            // equal to R.id.ll_start_date and no later ids are tried.
            if (vBack == null) {
                break missingId;
            }
            id = R.id.ll_start_date;
            android.widget.LinearLayout llStartDate = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (llStartDate == null) {
                break missingId;
            }
            id = R.id.tv_start_date;
            android.widget.TextView tvStartDate = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvStartDate == null) {
                break missingId;
            }
            id = R.id.ll_end_date;
            android.widget.LinearLayout llEndDate = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (llEndDate == null) {
                break missingId;
            }
            id = R.id.tv_end_date;
            android.widget.TextView tvEndDate = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvEndDate == null) {
                break missingId;
            }
            id = R.id.btn_request;
            android.widget.TextView btnRequest = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (btnRequest == null) {
                break missingId;
            }
            id = R.id.tv_total_valid;
            android.widget.TextView tvTotalValid = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvTotalValid == null) {
                break missingId;
            }
            id = R.id.tv_total_hour;
            android.widget.TextView tvTotalHour = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvTotalHour == null) {
                break missingId;
            }
            id = R.id.tv_total_flamingo;
            android.widget.TextView tvTotalFlamingo = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvTotalFlamingo == null) {
                break missingId;
            }
            // The cast to LinearLayout throws ClassCastException if the layout's root is some
            // other type.
            return new ActivityLiveIncomeBinding((android.widget.LinearLayout) view, vBack, llStartDate, tvStartDate, llEndDate, tvEndDate, btnRequest, tvTotalValid, tvTotalHour, tvTotalFlamingo);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
