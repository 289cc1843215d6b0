/*
 * Concrete binding for a multi-root layout with no bound variables. mapBindings collects nine
 * tagged views into nine slots; eight go to MultiViewBinding's constructor, and the one in slot 7
 * is kept here as extraView. Each view's tag is cleared and the binding is recorded on every root,
 * after which dirtyFlags tracks whether a rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MultiViewBindingImpl extends MultiViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final View extraView;

    public MultiViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 9, includes, viewsWithIds));
    }
    private MultiViewBindingImpl(DataBindingComponent bindingComponent, View[] rootSet_, Object[] bindings) {
        // The order is not by slot: the fourth, fifth and sixth view arguments come from slots 4,
        // 6 and 5, and the two text views from slots 3 and 8.
        super(bindingComponent, rootSet_[0], 0
            , (android.view.View) bindings[0]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            );
        this.firstView.setTag(null);
        this.secondView.setTag(null);
        this.thirdView.setTag(null);
        // Slot 7 has no matching parameter in the super constructor, so it is held privately, and
        // its tag is cleared like the others.
        this.extraView = (android.view.View) bindings[7];
        this.extraView.setTag(null);
        this.fourthView.setTag(null);
        this.fifthView.setTag(null);
        this.sixthView.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        setRootTag(rootSet_);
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
     * -1 leaves every bit set until invalidateAll() writes 1 during construction.
     */
    private  long dirtyFlags = -1L;
}
