package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outlines that clip a view's corners.
 */
public class OutlineHelper {

    /** Rounds the view's corners by the radius in pixels. */
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        private final float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
