/*
 * Binds a layout with a WebView and an ImageView inside a FrameLayout root: mapBindings places the
 * two id-bearing views at slots 1 and 2, and the constructor casts them into public fields. The
 * binding cycle only tracks mDirtyFlags, as there is nothing to bind.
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
 * Binding for the room_kiss_anchor_poster_view layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomKissAnchorPosterViewBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_view, 1);
        sViewsWithIds.put(R.id.close_view, 2);
    }
    @NonNull
    public final android.webkit.WebView webView;
    @NonNull
    public final android.widget.ImageView closeView;
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public RoomKissAnchorPosterViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: 0 for the root, then 1 and 2 for the views; this class offers no View[]
        // overload.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private RoomKissAnchorPosterViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.webView = (android.webkit.WebView) bindings[1];
        this.closeView = (android.widget.ImageView) bindings[2];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last so the fields are set before a rebind is scheduled; it replaces the all-bits
        // initial flag value with 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag counts as pending, both the initial all-bits value and 0x1.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, since no expression updates either view.
            mDirtyFlags = 0L;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
