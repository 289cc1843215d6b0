package swipe;

/**
 * Fills the menu that slides out of a SwipeMenuListView row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
