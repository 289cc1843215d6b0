/*
 * Concrete binding for a phone login layout with no bound variables. A static table maps twenty
 * view ids to slots 1 to 20, and mapBindings fills a 21-slot array with the root in slot 0. The
 * private constructor passes the twenty views to PhoneLoginBinding as edit texts, a linear layout,
 * a constraint layout, text views and plain views. dirtyFlags, under this object's lock, is the
 * only state the methods share.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PhoneLoginBindingImpl extends PhoneLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Built in the static block below before any instance exists, with every id taken from a fully
     * qualified R class.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.hilive.live.R.id.rl_content, 1);
        viewsWithIds.put(com.hilive.live.R.id.v_icon_close, 2);
        viewsWithIds.put(com.hilive.live.R.id.tv_area_code, 3);
        viewsWithIds.put(com.hilive.live.R.id.v_area_code_list, 4);
        viewsWithIds.put(com.hilive.live.R.id.v_area_code_divider, 5);
        viewsWithIds.put(com.hilive.live.R.id.et_phone_number, 6);
        viewsWithIds.put(com.hilive.live.R.id.v_line_phone_number, 7);
        viewsWithIds.put(com.hilive.live.R.id.et_pin, 8);
        viewsWithIds.put(com.hilive.live.R.id.tv_get_pin, 9);
        viewsWithIds.put(com.hilive.live.R.id.v_line_pin, 10);
        viewsWithIds.put(com.hilive.live.R.id.v_login_pin, 11);
        viewsWithIds.put(com.hilive.live.R.id.tv_login_one_key, 12);
        viewsWithIds.put(com.hilive.live.R.id.v_icon_facebook, 13);
        viewsWithIds.put(com.hilive.live.R.id.v_icon_google, 14);
        viewsWithIds.put(com.hilive.live.R.id.v_icon_wechat, 15);
        viewsWithIds.put(com.hilive.live.R.id.ll_login_layout, 16);
        viewsWithIds.put(com.hilive.live.R.id.v_icon_articles, 17);
        viewsWithIds.put(com.hilive.live.R.id.tv_user_agreement, 18);
        viewsWithIds.put(com.hilive.live.R.id.tv_privacy_articles, 19);
        viewsWithIds.put(com.hilive.live.R.id.tv_login_account, 20);
    }
    // views
    @NonNull
    private final RelativeLayout rootView;

    public PhoneLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 21 is one more than the largest mapped slot, 20, because slot 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, includes, viewsWithIds));
    }
    private PhoneLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the super parameter list, not slot order: the two edit texts come from
        // slots 6 and 8 (et_phone_number, et_pin), then ll_login_layout from 16 and rl_content
        // from 1. Moving an id to another slot in the table means changing its index here too.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            );
        // Slot 0 is the root, which the id table never names; it is cast to RelativeLayout, so the
        // layout root must be one.
        this.rootView = (android.widget.RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1, so hasPendingBindings() reports pending changes until executeBindings() clears them.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so execution only resets the flags to 0, which makes
        // hasPendingBindings return false.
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
     * Starts at -1, with every bit set, until the constructor's invalidateAll() call writes 1.
     */
    private  long dirtyFlags = -1L;
}
