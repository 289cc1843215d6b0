package com.alsania.view.recyclerview;

/** The open swipe menu a menu-button tap came from; close() slides its row back. */
public interface MenuItemBase {
    void close();
}
