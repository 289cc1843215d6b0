/*
 * Callback for a tap on a list item's view and position.
 */
package swipemenu;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
