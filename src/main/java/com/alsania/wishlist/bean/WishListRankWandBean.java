package com.alsania.wishlist.bean;

import java.io.Serializable;

/**
 * A rank wand that can be wished for.
 */
public class WishListRankWandBean implements Serializable {
    private int id;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
