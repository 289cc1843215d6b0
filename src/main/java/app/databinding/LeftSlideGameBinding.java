/*
 * Holds the two views of the left-slide game layout, a type description text and a
 * ConstraintLayout container, for a subclass to fill in.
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
 * Views of the layout_room_left_slide_game layout.
 */
public abstract class LeftSlideGameBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView typeDescText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout gameContainer;

    /**
     * The subclass supplies both views already found in the tree; localFieldCount goes to
     * ViewDataBinding as the number of observable fields this binding tracks.
     */
    protected LeftSlideGameBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView typeDescText,
            androidx.constraintlayout.widget.ConstraintLayout gameContainer) {
        super(bindingComponent, root, localFieldCount);
        this.typeDescText = typeDescText;
        this.gameContainer = gameContainer;
    }
}
