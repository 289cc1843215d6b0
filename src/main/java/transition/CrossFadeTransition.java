/*
 * Animates a drawable swap on a target by wrapping the old and new drawables in a
 * TransitionDrawable that fades over the given duration.
 */
package transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements ResourceTransition<Drawable> {
    private final int duration;
    private final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Drawable current, Target target) {
        Drawable previous = target.getDrawable();
        if (previous == null) {
            // A transparent layer stands in when the target is empty, so the fade still has two
            // layers.
            previous = new ColorDrawable(Color.TRANSPARENT);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                previous,
                current
        });
        transitionDrawable.setCrossFadeEnabled(crossFade);
        transitionDrawable.startTransition(duration);
        target.setDrawable(transitionDrawable);
        // Always reports the transition as handled.
        return true;
    }
}
