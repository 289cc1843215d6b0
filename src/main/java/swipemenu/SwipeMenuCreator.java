package swipemenu;

public interface SwipeMenuCreator {

    /**
     * Called to create the swipe menus of an item.
     *
     * @param leftMenu  The left menu.
     * @param rightMenu The right menu.
     * @param position  The position of the item within the adapter's data set
     *                  whose menu is being created.
     */
    void create(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);

}
