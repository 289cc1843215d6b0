/*
 * Holds the settings of one swipe-menu button as plain mutable fields. The title is looked up from
 * a string resource when it is set, through the stored context. SwipeMenuListView reads these
 * values once, when it builds the row's buttons.
 */
package com.alsania.view.swipeview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a SwipeMenu: a title on a background, with a width in pixels. */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private int titleSize;
    private int titleColor;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(int resId) {
        // The string is resolved now, through the constructor's context. getTitle returns null
        // until this has been called.
        title = context.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setWidth(int width) {
        // The width in pixels is used as the button's exact layout width. With the default of 0
        // the button takes no space in the row.
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
