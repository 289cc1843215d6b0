/*
 * Concrete binding for a multi-root layout with no bound variables. mapBindings finds the
 * animation view and the text view by binding tag and places them into two slots, and the
 * constructor passes them on, clears their tags and marks the binding dirty. The flag methods
 * share dirtyFlags under this object's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LottieTextBindingImpl extends LottieTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

    public LottieTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, includes, viewsWithIds));
    }
    private LottieTextBindingImpl(DataBindingComponent bindingComponent, View[] rootSet_
            , Object[] bindings) {
        // Unlike the list binding, slot 0 is the animation view and slot 1 the text view, in
        // parameter order; rootSet_ must hold at least one view for rootSet_[0].
        super(bindingComponent, rootSet_[0]
            , 0, (com.airbnb.lottie.LottieAnimationView) bindings[0]
            , (android.widget.TextView) bindings[1]);
        this.animationView.setTag(null);
        this.messageText.setTag(null);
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
            // Reading inside the lock keeps this in step with invalidateAll() and executeBindings().
            return dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private long dirtyFlags = -1;
}
