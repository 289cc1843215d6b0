/*
 * Holds the single TextView label of one popup row. A subclass supplies the label, and the base
 * ViewDataBinding owns the root view and the rebinding cycle.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

/**
 * Views of one row of the gift count and receiver popups (show_gift_popup_item).
 */
public abstract class GiftViewHolder extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView label;

    protected GiftViewHolder(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView label) {
        // localFieldCount sizes the base class's observable-field tracking before the label is
        // stored in its final field.
        super(bindingComponent, root, localFieldCount);
        this.label = label;
    }
}
