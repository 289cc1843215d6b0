/*
 * Holds eleven view references of the PK winner face layout as public final fields, so callers
 * reach each view without a lookup. The class is abstract. A subclass finds the views and hands
 * them, in a fixed order, to the protected constructor. That constructor passes the binding
 * component, root view and observed-field count up to ViewDataBinding, then stores each view. The
 * fields are set once there and cannot change afterwards.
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
 * Views of the PK winner face dialog, in the order WinnerDialogBindingImpl passes them.
 */
public abstract class PkMvpFaceBinding extends ViewDataBinding {
    @NonNull
    public final android.view.View btnCancel;
    @NonNull
    public final android.view.View btnConfirm;
    @NonNull
    public final android.widget.ImageView ivFace1;
    @NonNull
    public final android.widget.ImageView ivFace3;
    @NonNull
    public final android.widget.ImageView ivFace2;
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.view.View background;
    @NonNull
    public final android.view.View lowerBackground;
    @NonNull
    public final android.view.View trumpet;
    @NonNull
    public final android.view.View upperBackground;
    @NonNull
    public final android.view.View upperGlow;

    /**
     * Arguments are matched by position only. ivFace3 comes before ivFace2 here, and both are
     * ImageView, so a subclass that passes them in face order would compile and silently put the
     * second face's view into ivFace3.
     */
    protected PkMvpFaceBinding(Object bindingComponent, View root, int localFieldCount,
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
        super(bindingComponent, root, localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.ivFace1 = ivFace1;
        this.ivFace3 = ivFace3;
        this.ivFace2 = ivFace2;
        this.ivAvatar = ivAvatar;
        this.background = background;
        this.lowerBackground = lowerBackground;
        this.trumpet = trumpet;
        this.upperBackground = upperBackground;
        this.upperGlow = upperGlow;
    }
}
