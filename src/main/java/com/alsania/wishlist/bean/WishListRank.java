package com.alsania.wishlist.bean;

import java.io.Serializable;

/**
 * A user who helped a wish list, shown by avatar.
 */
public class WishListRank implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
