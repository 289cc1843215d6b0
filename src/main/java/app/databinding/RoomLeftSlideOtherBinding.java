/*
 * Exposes four views of the layout, a TextView, a ConstraintLayout, an ImageView and a second
 * TextView, as public final fields; the class only stores what a concrete subclass looks up and
 * passes to its constructor.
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
 * Views of the layout_room_left_slide_other layout.
 */
public abstract class RoomLeftSlideOtherBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvTypeDesc;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clBox;
    @NonNull
    public final android.widget.ImageView ivBoxIcon;
    @NonNull
    public final android.widget.TextView tvBoxText;

    /**
     * Assigns each view as passed; tvTypeDesc and tvBoxText are both TextView, so a subclass that
     * swaps them still compiles.
     */
    protected RoomLeftSlideOtherBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView tvTypeDesc,
            androidx.constraintlayout.widget.ConstraintLayout clBox,
            android.widget.ImageView ivBoxIcon,
            android.widget.TextView tvBoxText) {
        super(bindingComponent, root, localFieldCount);
        this.tvTypeDesc = tvTypeDesc;
        this.clBox = clBox;
        this.ivBoxIcon = ivBoxIcon;
        this.tvBoxText = tvBoxText;
    }
}
