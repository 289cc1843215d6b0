/*
 * Holds the RecyclerView, action text and close image of a quick chat bar as public final fields.
 * The class is abstract and takes the three views from a subclass through the protected
 * constructor. That constructor passes the binding component, root and observed-field count to
 * ViewDataBinding before storing each view once.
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
 * Views of the quick_chat_view layout.
 */
public abstract class QuickChatViewBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.TextView actionView;
    @NonNull
    public final android.widget.ImageView closeView;

    protected QuickChatViewBinding(Object bindingComponent, View root, int localFieldCount,
            androidx.recyclerview.widget.RecyclerView recyclerView,
            android.widget.TextView actionView,
            android.widget.ImageView closeView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.actionView = actionView;
        this.closeView = closeView;
    }
}
