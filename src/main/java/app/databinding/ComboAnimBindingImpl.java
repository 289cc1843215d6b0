/*
 * Concrete binding for the combo animation layout with no bound variables. mapBindings fills a
 * seven-slot array with the root in slot 0 and the six id-mapped views in slots 1 to 6, and the
 * private constructor passes those views to ComboAnimBinding. dirtyFlags, guarded by this object's
 * lock, is set by invalidateAll, cleared by executeBindings and read by hasPendingBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hilive.live.R;

public class ComboAnimBindingImpl extends ComboAnimBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.combo_text_layout, 1);
        viewsWithIds.put(R.id.combo_flower_layout, 2);
        viewsWithIds.put(R.id.comboAnim_water_layout, 3);
        viewsWithIds.put(R.id.comboAnim_count_down, 4);
        viewsWithIds.put(R.id.comboAnim_scale, 5);
        viewsWithIds.put(R.id.comboView, 6);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public ComboAnimBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private ComboAnimBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots do not follow parameter order: comboAnim_count_down is slot 4 yet the first
        // argument, and combo_text_layout in slot 1 becomes textLayout, the fifth.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[6]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on it.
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
     * Starts at -1, with every bit set, until invalidateAll writes 1 in the constructor.
     */
    private  long dirtyFlags = -1L;
}
