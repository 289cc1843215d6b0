/*
 * View binding for a layout with a LinearLayout root and three TextViews. inflate loads the layout
 * and hands its root to bind. bind looks up each child by id and builds the binding, or throws
 * with the name of the first id it cannot find. getRoot returns that root.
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
 * View binding for the time_limit layout.
 */
public final class TimeLimitBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.TextView timeLimitOn;
    @NonNull
    public final android.widget.TextView timeLimitOff;
    @NonNull
    public final android.widget.TextView submit;

    /**
     * The constructor is private, so instances come only from bind, which has already checked that
     * none of the three views is null.
     */
    private TimeLimitBinding(@NonNull android.widget.LinearLayout rootView, android.widget.TextView timeLimitOn, android.widget.TextView timeLimitOff, android.widget.TextView submit) {
        this.rootView = rootView;
        this.timeLimitOn = timeLimitOn;
        this.timeLimitOff = timeLimitOff;
        this.submit = submit;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLimitBinding inflate(@NonNull LayoutInflater inflater) {
        // This inflates with no parent, so the root gets no layout params from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLimitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated unattached, and the root is added afterwards. When
        // attachToParent is true, parent must not be null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.time_limit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimeLimitBinding bind(@NonNull View view) {
        int id;
        // id holds the id currently being looked up, so a break at any null lookup leaves the
        // missing id for the message below. When several views are missing, the order of the
        // lookups decides which one is reported: time_limit_on comes first.
        missingId: {
            id = R.id.time_limit_on;
            android.widget.TextView timeLimitOn = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (timeLimitOn == null) {
                break missingId;
            }
            id = R.id.time_limit_off;
            android.widget.TextView timeLimitOff = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (timeLimitOff == null) {
                break missingId;
            }
            id = R.id.submit;
            android.widget.TextView submit = (android.widget.TextView) ViewBindings.findChildViewById(view, id);
            if (submit == null) {
                break missingId;
            }
            // The cast throws ClassCastException if bind is given a root that is not a
            // LinearLayout.
            return new TimeLimitBinding((android.widget.LinearLayout) view, timeLimitOn, timeLimitOff, submit);
        }
        String missingId = view.getResources().getResourceName(id);
        // getResourceName gives the full package, type and entry name of the missing id, so the
        // message names the exact view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
