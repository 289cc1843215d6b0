/*
 * Contract for animating a resource onto a target that holds a drawable.
 */
package transition;

import android.graphics.drawable.Drawable;

public interface ResourceTransition<R> {

    boolean transition(R datatype, Target target);

    interface Target {
        void setDrawable(Drawable r);

        Drawable getDrawable();
    }

}
