/*
 * Maps a gravity to a slide animation resource, choosing slide-in or slide-out by isInAnim.
 */
package animation;

import android.view.Gravity;

import com.bigkoo.pickerview.R;

public class AnimResolver {
    public static int getAnimation(int gravity, boolean isInAnim) {
        // Stays -1 for any gravity other than BOTTOM.
        int animResId = -1;
        switch (gravity) {
            case Gravity.BOTTOM:
                animResId = isInAnim ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
                break;
        }
        return animResId;
    }
}
