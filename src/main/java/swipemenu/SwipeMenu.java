/*
 * Holds the ordered menu items for one side of a swipe layout. Items are only ever appended,
 * getItems exposes the live list, and position stays 0 because nothing here changes it.
 */
package swipemenu;

import com.alsania.view.recyclerview.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final SwipeMenuLayout swipeLayout;
    private int position;
    private final List<SwipeMenuItem> items;

    public SwipeMenu(SwipeMenuLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
        this.position = 0;
        this.items = new ArrayList<>(2);
    }

    public void addItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
