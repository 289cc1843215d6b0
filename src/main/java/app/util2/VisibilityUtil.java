/*
 * Maps true to VISIBLE and false to GONE, never to INVISIBLE.
 */
package app.util2;

import android.view.View;

public class VisibilityUtil {
    public static int toVisibility(boolean visibility) {
        return visibility ? View.VISIBLE : View.GONE;
    }
}
