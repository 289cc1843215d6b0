/*
 * Concrete binding for the official chat message item, built on MessageViewHolder. The public
 * constructor maps the hierarchy into six slots. The private one hands slots 1 to 5 to the
 * superclass in order, keeps slot 0 as its own root reference, and then marks the binding dirty.
 * With no bound variables, executeBindings only clears the dirty flag.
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
 * Binding for the layout_chat_official_msg_item layout: the root is slot 0, each view with an id one slot after it.
 */
public class LayoutChatOfficialMsgItemBinding extends MessageViewHolder {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five ids fill slots 1 to 5, which is why mapBindings is asked for 6 slots, the extra one
        // being the root in slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_layout, 1);
        sViewsWithIds.put(R.id.avatar_image, 2);
        sViewsWithIds.put(R.id.time_text, 3);
        sViewsWithIds.put(R.id.message_text, 4);
        sViewsWithIds.put(R.id.cover_image, 5);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public LayoutChatOfficialMsgItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private LayoutChatOfficialMsgItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives the views by position. If a slot number above changes without
        // the matching cast here, construction throws ClassCastException, or passes a view of the
        // same type into the wrong parameter.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root; setRootTag then ties this binding to
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag this binding sets; requestRebind asks the base class to run
            // executeBindings later, which clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    /**
     * This initializer runs after super() returns but before the constructor body, so the all-ones
     * value is short-lived: invalidateAll overwrites it with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
