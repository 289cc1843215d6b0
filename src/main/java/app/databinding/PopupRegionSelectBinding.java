/*
 * Wraps a layout whose root is a LinearLayout holding one required RecyclerView. Callers either
 * inflate the layout, optionally adding it to a parent, or bind an existing view. Both paths end
 * in bind, which finds the RecyclerView, throws if it is absent, and passes both views to the
 * private constructor.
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
 * View binding for the popup_region_select layout.
 */
public final class PopupRegionSelectBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private PopupRegionSelectBinding(@NonNull android.widget.LinearLayout rootView, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupRegionSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupRegionSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the inflater only uses parent to build layout params.
        // Adding happens on the next lines when asked, and then needs a non-null parent, or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.popup_region_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupRegionSelectBinding bind(@NonNull View view) {
        int id;
        // id is set before the lookup, so a break leaves it naming the missing view for the error
        // message below.
        missingId: {
            id = R.id.recycler_view;
            androidx.recyclerview.widget.RecyclerView recyclerView = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new PopupRegionSelectBinding((android.widget.LinearLayout) view, recyclerView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
