/*
 * Exposes a TextView and a ConstraintLayout of the layout as public final fields that a concrete
 * subclass supplies through the constructor; there is no binding logic here.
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
 * Views of the layout_room_left_slide_recommend layout.
 */
public abstract class RoomLeftSlideRecommendBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvTypeDesc;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRecommendList;

    /**
     * Stores both views unchanged once the base class has been set up with the root and
     * localFieldCount.
     */
    protected RoomLeftSlideRecommendBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView tvTypeDesc,
            androidx.constraintlayout.widget.ConstraintLayout clRecommendList) {
        super(bindingComponent, root, localFieldCount);
        this.tvTypeDesc = tvTypeDesc;
        this.clRecommendList = clRecommendList;
    }
}
