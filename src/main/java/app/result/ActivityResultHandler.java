package app.result;

import android.content.Intent;
import android.view.MenuItem;

/**
 * A view that takes the host activity's results, and the picks of the context menus it opened.
 */
public interface ActivityResultHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** A pick in a context menu the handler opened; views that open none keep this empty one. */
    default void onMenuItemSelected(MenuItem item) {
    }
}
