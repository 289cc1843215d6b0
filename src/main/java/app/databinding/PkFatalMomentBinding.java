/*
 * Holds two views of the PK fatal-moment layout, a background view and an image, which a subclass
 * finds and passes to the constructor to be stored.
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
 * Views of the room_pk_fatal_moment_layout layout.
 */
public abstract class PkFatalMomentBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View background;
    @NonNull
    public final android.widget.ImageView image;

    /**
     * background is typed only as View, so callers get no ImageView-specific methods on it; image
     * is passed second.
     */
    protected PkFatalMomentBinding(Object bindingComponent, View root, int localFieldCount,
            android.view.View background,
            android.widget.ImageView image) {
        super(bindingComponent, root, localFieldCount);
        this.background = background;
        this.image = image;
    }
}
