/*
 * Binds the user task notification: a banner with an icon, title and status text, and a reward
 * container with two reward rows. The public constructor scans the tree into twelve slots keyed by
 * sViewsWithIds. The private constructor passes slots 1 to 11 to UserTaskNotificationBinding and
 * keeps slot 0 as the root. mDirtyFlags is the only state, set by invalidateAll and cleared by
 * executeBindings.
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
 * Binding for the layout_user_task_notification layout: the root is slot 0, each view with an id one slot after it.
 */
public class LayoutUserTaskNotificationBinding extends UserTaskNotificationBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 cover the banner; slot 5 is the reward container. Slots 6 to 8 and 9 to 11
        // each hold an icon, name and amount for the first and second reward.
        sViewsWithIds.put(R.id.banner_layout, 1);
        sViewsWithIds.put(R.id.banner_icon, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.status_text, 4);
        sViewsWithIds.put(R.id.reward_container, 5);
        sViewsWithIds.put(R.id.reward_icon1, 6);
        sViewsWithIds.put(R.id.reward_name1, 7);
        sViewsWithIds.put(R.id.reward_amount1, 8);
        sViewsWithIds.put(R.id.reward_icon2, 9);
        sViewsWithIds.put(R.id.reward_name2, 10);
        sViewsWithIds.put(R.id.reward_amount2, 11);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public LayoutUserTaskNotificationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots, the root plus eleven ids, with no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private LayoutUserTaskNotificationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes the slot that sViewsWithIds gives its id. For example, reward_amount2 is
        // mapped to 11, so bindings[11] becomes the last TextView argument.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initializer value with 0x1 and schedules a binding pass, so
        // hasPendingBindings is true until executeBindings runs.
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
            // No expressions are bound here, so the pass only resets the flags.
            mDirtyFlags = 0L;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
