/*
 * Concrete binding for a winner dialog layout with no bound variables. Eleven view ids map to
 * slots 1 to 11, and mapBindings fills a twelve-slot array with the root in slot 0; the private
 * constructor passes the eleven views to WinnerDialogBinding. invalidateAll, executeBindings and
 * hasPendingBindings coordinate through dirtyFlags under this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

public class WinnerDialogBindingImpl extends WinnerDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.v_bg, 1);
        viewsWithIds.put(R.id.v_lower_bg, 2);
        viewsWithIds.put(R.id.v_upper_glow_bg, 3);
        viewsWithIds.put(R.id.iv_winner_champion_avatar, 4);
        viewsWithIds.put(R.id.v_upper_bg, 5);
        viewsWithIds.put(R.id.v_trumpet, 6);
        viewsWithIds.put(R.id.iv_face_unity_one, 7);
        viewsWithIds.put(R.id.iv_face_unity_two, 8);
        viewsWithIds.put(R.id.iv_face_unity_three, 9);
        // This one id is taken from a different package's R class than the rest; if two entries
        // ever shared an id, the later put would replace the earlier slot.
        viewsWithIds.put(com.sobot.chat.R.id.btn_cancel, 10);
        viewsWithIds.put(R.id.btn_confirm, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public WinnerDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }
    private WinnerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first two arguments are slots 10 and 11 (btn_cancel, btn_confirm), and the three
        // face_unity images are passed in the order one, three, two, from slots 7, 9 and 8.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[3]
            );
        // The root is cast to ConstraintLayout, and its tag is cleared before setRootTag stores
        // this binding on it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * -1 leaves every bit set until invalidateAll() writes 1 in the constructor.
     */
    private  long dirtyFlags = -1L;
}
