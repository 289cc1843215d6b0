/*
 * Reports a clicked MenuItemBase and its position to a handler.
 */
package swipemenu;

import com.alsania.view.recyclerview.MenuItemBase;

public interface MenuItemClickListener {
    void onMenuItemClick(MenuItemBase menuItemBase, int position);
}
