/*
 * Holds the activity_invitation_code layout's title, code input and two buttons for the data
 * binding library. The static table gives each id a slot, mapBindings fills an array of five views
 * with the root in slot 0, and the constructor casts each slot into its field. The layout has
 * nothing to bind, so the dirty flags only mark whether a rebind is pending.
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
 * Binding for the activity_invitation_code layout: the root is slot 0, each view with an id one slot after it.
 */
public class ActivityInvitationCodeBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.invite_code_input, 2);
        sViewsWithIds.put(R.id.cancel_button, 3);
        sViewsWithIds.put(R.id.submit_button, 4);
    }
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.EditText inviteCodeInput;
    @NonNull
    public final android.widget.TextView cancelButton;
    @NonNull
    public final android.widget.TextView submitButton;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActivityInvitationCodeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four ids in sViewsWithIds. A slot number changed there
        // must also change in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ActivityInvitationCodeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleText = (android.widget.TextView) bindings[1];
        this.inviteCodeInput = (android.widget.EditText) bindings[2];
        this.cancelButton = (android.widget.TextView) bindings[3];
        this.submitButton = (android.widget.TextView) bindings[4];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once mapping is done, and setRootTag then links the root to
        // this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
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
     * Starts with all bits set, but this initializer runs right after super returns. The
     * constructor's invalidateAll therefore leaves it at 1, and executeBindings later clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
