/*
 * Adds no views of its own. The constructor takes the same eleven views as PkMvpFaceBinding and
 * passes them straight through, so a subclass that binds this layout gets the face binding's
 * fields.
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
 * Base of WinnerDialogBindingImpl.
 */
public abstract class WinnerDialogBinding extends PkMvpFaceBinding {

    protected WinnerDialogBinding(Object bindingComponent, View root, int localFieldCount,
            android.view.View btnCancel,
            android.view.View btnConfirm,
            android.widget.ImageView ivFace1,
            android.widget.ImageView ivFace3,
            android.widget.ImageView ivFace2,
            android.widget.ImageView ivAvatar,
            android.view.View background,
            android.view.View lowerBackground,
            android.view.View trumpet,
            android.view.View upperBackground,
            android.view.View upperGlow) {
        // The arguments go on in the order they come in, ivFace3 before ivFace2, so a subclass
        // must supply them in this same order.
        super(bindingComponent, root, localFieldCount, btnCancel, btnConfirm, ivFace1, ivFace3, ivFace2, ivAvatar, background, lowerBackground, trumpet, upperBackground, upperGlow);
    }
}
