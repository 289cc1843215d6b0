/*
 * Gives callers typed references to the banner's seven id-bearing views and keeps its FrameLayout
 * root private. ViewDataBinding.mapBindings walks the inflated tree into an array indexed by
 * sViewsWithIds, and the private constructor casts each entry into a field. With no variables or
 * expressions, invalidateAll and executeBindings only set and clear mDirtyFlags.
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
 * Binding for the room_gift_banner_view layout: the root is slot 0, each view with an id one slot after it.
 */
public class RoomGiftBannerViewBinding extends ViewDataBinding {

    /**
     * Filled once at class load; the seven entries run 1 to 7 with no gaps, and a repeated id
     * would overwrite its earlier slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_first_recharge, 1);
        sViewsWithIds.put(R.id.gift_banner_layout, 2);
        sViewsWithIds.put(R.id.iv_banner_bg, 3);
        sViewsWithIds.put(R.id.iv_avatar, 4);
        sViewsWithIds.put(R.id.tv_upper_text, 5);
        sViewsWithIds.put(R.id.tv_lower_text, 6);
        sViewsWithIds.put(R.id.web_view, 7);
    }
    @NonNull
    public final android.widget.ImageView ivFirstRecharge;
    @NonNull
    public final android.widget.RelativeLayout giftBannerLayout;
    @NonNull
    public final android.widget.ImageView ivBannerBg;
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.TextView tvUpperText;
    @NonNull
    public final android.widget.TextView tvLowerText;
    @NonNull
    public final android.webkit.WebView webView;
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public RoomGiftBannerViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is one past the highest slot, 7, so each index from the table fits in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    public RoomGiftBannerViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Only roots[0] becomes the binding's root; an empty array fails on that index.
        this(bindingComponent, roots[0], mapBindings(bindingComponent, roots, 8, null, sViewsWithIds));
    }

    private RoomGiftBannerViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ivFirstRecharge = (android.widget.ImageView) bindings[1];
        this.giftBannerLayout = (android.widget.RelativeLayout) bindings[2];
        this.ivBannerBg = (android.widget.ImageView) bindings[3];
        this.ivAvatar = (android.widget.ImageView) bindings[4];
        this.tvUpperText = (android.widget.TextView) bindings[5];
        this.tvLowerText = (android.widget.TextView) bindings[6];
        this.webView = (android.webkit.WebView) bindings[7];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // The bindings array was built before this body ran, so clearing the tag cannot change
        // which view went to which slot.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // mDirtyFlags already holds its all-bits initializer here, as field initializers run right
        // after super; this call sets it to 0x1 and schedules the first pass.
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

    private long mDirtyFlags = 0xffffffffffffffffL;
}
