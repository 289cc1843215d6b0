package com.alsania.view.swipeview;

/** Fills the swipe menu of a SwipeMenuListView row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
