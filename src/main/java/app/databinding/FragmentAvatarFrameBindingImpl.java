/*
 * Concrete binding for the avatar-frame layout. A static table maps eight view ids to slots 1–8,
 * mapBindings fills a nine-slot array with the root LinearLayout at slot 0, and the private
 * constructor hands the slots to the base class in that class's parameter order. The layout has no
 * bound variables, so the dirty-flag cycle only records that a rebind is pending, and
 * executeBindings clears the flag without touching any view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentAvatarFrameBindingImpl extends FragmentAvatarFrameBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every slot number must stay below the count passed to mapBindings (9); adding a view id
     * means raising that count and wiring the new slot into the super call.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.hilive.live.R.id.iv_avatar, 1);
        sViewsWithIds.put(com.hilive.live.R.id.lav_avatar_frame, 2);
        sViewsWithIds.put(com.hilive.live.R.id.tv_avatar_frame_name, 3);
        sViewsWithIds.put(com.hilive.live.R.id.tv_avatar_frame_access, 4);
        sViewsWithIds.put(com.hilive.live.R.id.tv_avatar_frame_time, 5);
        sViewsWithIds.put(com.hilive.live.R.id.tv_wear_avatar_frame, 6);
        sViewsWithIds.put(com.hilive.live.R.id.indicator, 7);
        sViewsWithIds.put(com.hilive.live.R.id.rv_avatar_frame, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentAvatarFrameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAvatarFrameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed by constructor position, not in index order: indicator is slot 7, while
        // ivAvatar is slot 1.
        super(bindingComponent, root, 0
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag links this binding to root so it can be retrieved from the view later;
        // invalidateAll then schedules the first, empty bind.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
