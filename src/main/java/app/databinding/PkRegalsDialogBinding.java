/*
 * Holds a dialog's title text, its pull-to-refresh container and its list as public final fields.
 * The class is abstract and receives the three views from a subclass through the protected
 * constructor. That constructor hands the binding component, root and observed-field count to
 * ViewDataBinding before storing the views.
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
 * Views of the room_pk_regals_dialog_layout layout.
 */
public abstract class PkRegalsDialogBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final com.alsania.view.PullToRefreshAnchorView refreshLayout;
    @NonNull
    public final android.widget.ListView listView;

    /**
     * refreshLayout must be that exact custom view class or a subclass of it; any other ViewGroup
     * will not compile here.
     */
    protected PkRegalsDialogBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView titleText,
            com.alsania.view.PullToRefreshAnchorView refreshLayout,
            android.widget.ListView listView) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.refreshLayout = refreshLayout;
        this.listView = listView;
    }
}
