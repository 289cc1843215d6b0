/*
 * Creates the concrete binding for ProfileEditBinding's layout, whose LinearLayout root holds
 * fifteen id-mapped views and no variables. The public constructor has mapBindings fill a
 * sixteen-slot array, with slot 0 for the root and slots 1 to 15 taken from the static map. The
 * private constructor casts the slots into ProfileEditBinding's parameter order, tags the root
 * with this binding and invalidates it. executeBindings then only clears the dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ProfileEditBindingImpl extends ProfileEditBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The superclass call indexes bindings by these numbers. For example, et_nickname maps to
        // 11, which is cast to EditText and passed as nicknameEdit.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.hilive.live.R.id.btn_title_relative, 1);
        sViewsWithIds.put(com.hilive.live.R.id.btn_nav_left, 2);
        sViewsWithIds.put(com.hilive.live.R.id.tv_notification_num, 3);
        sViewsWithIds.put(com.hilive.live.R.id.tv_nav_title, 4);
        sViewsWithIds.put(com.hilive.live.R.id.btn_nav_right, 5);
        sViewsWithIds.put(com.hilive.live.R.id.btn_nav_right_more, 6);
        sViewsWithIds.put(com.hilive.live.R.id.tv_nav_right_more, 7);
        sViewsWithIds.put(com.hilive.live.R.id.iv_nav_right, 8);
        sViewsWithIds.put(com.hilive.live.R.id.fl_take_photo, 9);
        sViewsWithIds.put(com.hilive.live.R.id.iv_avatar, 10);
        sViewsWithIds.put(com.hilive.live.R.id.et_nickname, 11);
        sViewsWithIds.put(com.hilive.live.R.id.ib_male, 12);
        sViewsWithIds.put(com.hilive.live.R.id.ib_female, 13);
        sViewsWithIds.put(com.hilive.live.R.id.et_invitation_code, 14);
        sViewsWithIds.put(com.hilive.live.R.id.tv_commit, 15);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ProfileEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is one root slot plus the fifteen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ProfileEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ProfileEditBinding's parameters, so the slots come out of order: 2, 5,
        // 6 and 1 first, then 14 and 11 for the two edit texts, and so on, ending with slot 3.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[11]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The tag that data binding placed on the root is cleared, then setRootTag stores this
        // binding on the root view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings resets the flag to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
