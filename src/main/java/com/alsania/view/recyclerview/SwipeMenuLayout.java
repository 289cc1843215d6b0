package com.alsania.view.recyclerview;

import android.view.View;

/**
 * A SwipeRecyclerView row with its swipe menu: how far the row is slid open (to the left, up to
 * the right menu's width). Closing slides it back.
 */
public class SwipeMenuLayout implements MenuItemBase {

    private final View row;
    private final int menuWidth;

    public SwipeMenuLayout(View row, int menuWidth) {
        this.row = row;
        this.menuWidth = menuWidth;
    }

    public View getRow() {
        return row;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    /** Slides the row open by offset pixels, within 0 and the menu's width. */
    public void slideTo(float offset) {
        row.setTranslationX(-Math.max(0, Math.min(menuWidth, offset)));
        if (row.getParent() instanceof View) {
            ((View) row.getParent()).invalidate();
        }
    }

    public float getOffset() {
        return -row.getTranslationX();
    }

    public boolean isOpen() {
        return getOffset() > 0;
    }

    @Override
    public void close() {
        slideTo(0);
    }
}
