/*
 * Binds the payment layout: a back button, diamond and money texts, a region row with its text,
 * and a SmartRefreshLayout wrapping the RecyclerView of payment channels. Both inflate methods
 * inflate the layout and hand the root to bind. bind looks up all seven required children by id
 * and constructs the binding only if none is missing; otherwise it throws a NullPointerException
 * naming the first id not found.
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
 * View binding for the payment layout.
 */
public final class PaymentBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView btnBack;
    @NonNull
    public final android.widget.TextView tvDiamond;
    @NonNull
    public final android.widget.TextView tvMoney;
    @NonNull
    public final android.widget.LinearLayout regionLayout;
    @NonNull
    public final android.widget.TextView tvRegion;
    @NonNull
    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView channelList;

    /**
     * Private, so a binding can only come from bind, after every child has been found.
     */
    private PaymentBinding(@NonNull android.widget.LinearLayout rootView, android.widget.ImageView btnBack, android.widget.TextView tvDiamond, android.widget.TextView tvMoney, android.widget.LinearLayout regionLayout, android.widget.TextView tvRegion, com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout, androidx.recyclerview.widget.RecyclerView channelList) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvDiamond = tvDiamond;
        this.tvMoney = tvMoney;
        this.regionLayout = regionLayout;
        this.tvRegion = tvRegion;
        this.refreshLayout = refreshLayout;
        this.channelList = channelList;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates detached, with no parent and so with no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the layout root, and bind gets the
        // payment root rather than the parent.
        View root = inflater.inflate(R.layout.payment, parent, false);
        if (attachToParent) {
            // Attaching by hand needs a non-null parent; a null parent with attachToParent true
            // throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentBinding bind(@NonNull View view) {
        // Holds the id being looked up, so after a break it names the view that was missing.
        int id;
        missingId: {
            // Lookups follow field order: with region_layout and channel_list both absent, the
            // break happens at region_layout and only that id reaches the error message.
            id = R.id.btn_back;
            android.widget.ImageView btnBack = (android.widget.ImageView) ViewBindings.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.tv_diamond;
            android.widget.TextView tvDiamond = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvDiamond == null) {
                break missingId;
            }
            id = R.id.tv_money;
            android.widget.TextView tvMoney = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvMoney == null) {
                break missingId;
            }
            id = R.id.region_layout;
            android.widget.LinearLayout regionLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(view, id);
            if (regionLayout == null) {
                break missingId;
            }
            id = R.id.tv_region;
            android.widget.TextView tvRegion = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (tvRegion == null) {
                break missingId;
            }
            id = R.id.refresh_layout;
            // The cast only fixes the static type; a view with this id that is not a
            // SmartRefreshLayout throws ClassCastException instead of going to the missing-id
            // path.
            com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.channel_list;
            androidx.recyclerview.widget.RecyclerView channelList = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(view, id);
            if (channelList == null) {
                break missingId;
            }
            // The root itself must be a LinearLayout, since it becomes rootView through this cast.
            return new PaymentBinding((android.widget.LinearLayout) view, btnBack, tvDiamond, tvMoney, regionLayout, tvRegion, refreshLayout, channelList);
        }
        // Only reached by a break, so id is always the first missing view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
