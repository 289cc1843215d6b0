/*
 * Abstract base that holds the two TextViews of the arrange_mic_layout layout as final fields and
 * passes the binding component, root and local field count up to ViewDataBinding; a subclass
 * supplies the views it has found.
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
 * Views of the arrange_mic_layout layout.
 */
public abstract class ArrangeMicBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView nicknameText;
    @NonNull
    public final android.widget.TextView followButton;

    /**
     * localFieldCount is handed unchanged to ViewDataBinding; the subclass shown passes zero.
     */
    protected ArrangeMicBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView nicknameText,
            android.widget.TextView followButton) {
        super(bindingComponent, root, localFieldCount);
        this.nicknameText = nicknameText;
        this.followButton = followButton;
    }
}
