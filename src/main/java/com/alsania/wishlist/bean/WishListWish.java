/*
 * Holds one wish as mutable fields, with copy for a separate duplicate and value equality for
 * comparing wishes. equals and hashCode use the same seven fields. Two wishes that differ only in
 * newData or viewUrl are therefore equal and hash alike.
 */
package com.alsania.wishlist.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * One wish: the gift or rank wand wished for (type 0 gift, 1 and 2 the rank wand lists), the
 * count wished for and the count received so far. newData marks a wish added in this session and
 * is not part of equality.
 */
public class WishListWish implements Serializable {
    private int id;
    private String name;
    private String icon;
    private int num;
    private int realNum;
    private int type;
    private int category;
    private boolean newData;
    /**
     * Within this class, viewUrl is assigned only by copy, from the wish being copied.
     */
    private String viewUrl;

    public WishListWish(int id, String name, String icon, int num, int realNum, int type) {
        // The six-argument form sets category to 0.
        this(id, name, icon, num, realNum, type, 0);
    }

    public WishListWish(int id, String name, String icon, int num, int realNum, int type, int category) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.num = num;
        this.realNum = realNum;
        this.type = type;
        this.category = category;
    }

    public WishListWish copy() {
        // The copy carries newData and viewUrl as well, so it matches the original in every field.
        // The String references are shared, and its setters change only the copy.
        WishListWish wish = new WishListWish(id, name, icon, num, realNum, type, category);
        wish.newData = newData;
        wish.viewUrl = viewUrl;
        return wish;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getRealNum() {
        return realNum;
    }

    public void setRealNum(int realNum) {
        this.realNum = realNum;
    }

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean getNewData() {
        return newData;
    }

    public void setNewData(boolean newData) {
        this.newData = newData;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WishListWish)) {
            return false;
        }
        WishListWish other = (WishListWish) o;
        // Every field compared here has a setter. A wish changed after being put in a HashSet, or
        // used as a HashMap key, may no longer be found there.
        return id == other.id && num == other.num && realNum == other.realNum && type == other.type
                && category == other.category && Objects.equals(name, other.name)
                && Objects.equals(icon, other.icon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, icon, num, realNum, type, category);
    }
}
