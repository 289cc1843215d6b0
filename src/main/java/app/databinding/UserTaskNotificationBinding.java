/*
 * Holds the views of a task notification: a banner with an icon, a title and a status text, and a
 * reward container with two reward slots, each made of an icon, a name and an amount. A subclass
 * finds these views and passes them to the constructor in its parameter order, together with the
 * root and the count of observable local fields for ViewDataBinding.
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
 * Views of the layout_user_task_notification layout.
 */
public abstract class UserTaskNotificationBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout bannerLayout;
    @NonNull
    public final android.widget.ImageView bannerIcon;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView statusText;
    /**
     * The numbered fields form two parallel slots: rewardIcon1, rewardName1 and rewardAmount1
     * belong together, and so do the fields ending in 2.
     */
    @NonNull
    public final android.widget.LinearLayout rewardContainer;
    @NonNull
    public final android.widget.ImageView rewardIcon1;
    @NonNull
    public final android.widget.TextView rewardName1;
    @NonNull
    public final android.widget.TextView rewardAmount1;
    @NonNull
    public final android.widget.ImageView rewardIcon2;
    @NonNull
    public final android.widget.TextView rewardName2;
    @NonNull
    public final android.widget.TextView rewardAmount2;

    /**
     * Parameters are assigned by position. A subclass that swaps two views of the same type, such
     * as rewardName1 and rewardAmount1, still compiles but binds the wrong views.
     */
    protected UserTaskNotificationBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout bannerLayout,
            android.widget.ImageView bannerIcon,
            android.widget.TextView titleText,
            android.widget.TextView statusText,
            android.widget.LinearLayout rewardContainer,
            android.widget.ImageView rewardIcon1,
            android.widget.TextView rewardName1,
            android.widget.TextView rewardAmount1,
            android.widget.ImageView rewardIcon2,
            android.widget.TextView rewardName2,
            android.widget.TextView rewardAmount2) {
        super(bindingComponent, root, localFieldCount);
        this.bannerLayout = bannerLayout;
        this.bannerIcon = bannerIcon;
        this.titleText = titleText;
        this.statusText = statusText;
        this.rewardContainer = rewardContainer;
        this.rewardIcon1 = rewardIcon1;
        this.rewardName1 = rewardName1;
        this.rewardAmount1 = rewardAmount1;
        this.rewardIcon2 = rewardIcon2;
        this.rewardName2 = rewardName2;
        this.rewardAmount2 = rewardAmount2;
    }
}
