package span;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A drawable (an animated picture in text) that redraws every view showing it: each view adds
 * its callback, and invalidating the drawable tells them all.
 */
public abstract class CallbackDrawable extends Drawable {
    private final List<WeakReference<Callback>> callbacks = new ArrayList<>();

    public void addCallback(Callback callback) {
        for (WeakReference<Callback> ref : callbacks) {
            if (ref.get() == callback) {
                return;
            }
        }
        callbacks.add(new WeakReference<>(callback));
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        for (WeakReference<Callback> ref : callbacks) {
            Callback cb = ref.get();
            if (cb != null) {
                cb.invalidateDrawable(this);
            }
        }
    }
}
