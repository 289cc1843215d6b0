package swipemenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

public class SwipeMenuItem {
    private final Context context;
    private String title;
    private ColorStateList titleColor;
    private Drawable icon;
    private Drawable iconRight;
    private int titleSize;
    private Typeface typeface;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int weight = 0;
    private int textSize;

    /**
     * Constructor used to create a menu item for RecyclerView.
     *
     * @param context The context used by this menu item.
     */
    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getHeight() {
        return height;
    }

    public Drawable getIconRight() {
        return iconRight;
    }

    public String getTitle() {
        return title;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public ColorStateList getTitleColor() {
        return titleColor;
    }

    public int getWeight() {
        return weight;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Set an icon for this item.
     *
     * @param icon The icon to set.
     */
    public SwipeMenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Set height for this item
     *
     * @param height Height in pixels
     */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Set a title string for this item by a string resource id.
     *
     * @param titleRes The title string resource to set.
     */
    public SwipeMenuItem setTitleRes(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    /**
     * Set a title string for this item.
     *
     * @param title The title string to set.
     */
    public SwipeMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Set a title color for this item.
     *
     * @param color The title color to set.
     */
    public SwipeMenuItem setTitleColor(int color) {
        this.titleColor = ColorStateList.valueOf(color);
        return this;
    }

    /**
     * Set a title textSize for this item.
     *
     * @param titleSize The title textSize to set.
     */
    public SwipeMenuItem setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    /**
     * Set a width for this item.
     *
     * @param width Width in pixels
     */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }
}
