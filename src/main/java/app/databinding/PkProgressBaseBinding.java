/*
 * Holds the eight views of the PK progress bar as public final fields: three TextViews for the two
 * scores and the timer, and five plain Views. The class is abstract. It takes the views from a
 * subclass through the protected constructor, passes the binding component, root and
 * observed-field count to ViewDataBinding, and stores each view once.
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
 * Views of the PK progress bar, in the order PkProgressBinding passes them.
 */
public abstract class PkProgressBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView opponentScore;
    @NonNull
    public final android.widget.TextView selfScore;
    @NonNull
    public final android.widget.TextView timeText;
    @NonNull
    public final android.view.View opponentBar;
    @NonNull
    public final android.view.View selfBar;
    @NonNull
    public final android.view.View timeContainer;
    @NonNull
    public final android.view.View progressBackground;
    @NonNull
    public final android.view.View vsLocator;

    /**
     * Five parameters in a row are typed View, so the compiler checks none of their order; passing
     * selfBar where opponentBar is expected would cross the two bars with no error.
     */
    protected PkProgressBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView opponentScore,
            android.widget.TextView selfScore,
            android.widget.TextView timeText,
            android.view.View opponentBar,
            android.view.View selfBar,
            android.view.View timeContainer,
            android.view.View progressBackground,
            android.view.View vsLocator) {
        super(bindingComponent, root, localFieldCount);
        this.opponentScore = opponentScore;
        this.selfScore = selfScore;
        this.timeText = timeText;
        this.opponentBar = opponentBar;
        this.selfBar = selfBar;
        this.timeContainer = timeContainer;
        this.progressBackground = progressBackground;
        this.vsLocator = vsLocator;
    }
}
