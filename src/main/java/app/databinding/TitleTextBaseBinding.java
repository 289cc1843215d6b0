/*
 * Holds the single TextView of the layout for a subclass, which passes it in together with the
 * root and the count of observable local fields.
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
 * The one text view of the gift note layout.
 */
public abstract class TitleTextBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;

    protected TitleTextBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }
}
