/*
 * Holds one wish-list answer: the helper count and the two lists, as given to the constructor.
 * Only the wish list can be replaced afterwards. The getters return the stored list objects
 * themselves, so changes made through them show up in this bean.
 */
package com.alsania.wishlist.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An anchor's wish list: how many users helped, the helpers' ranking and the wishes.
 */
public class WishListBean implements Serializable {
    private int joinNum;
    private List<WishListRank> rankList;
    private List<WishListWish> wishList;

    public WishListBean(int joinNum, List<WishListRank> rankList, List<WishListWish> wishList) {
        this.joinNum = joinNum;
        this.rankList = rankList;
        this.wishList = wishList;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public List<WishListRank> getRankList() {
        return rankList;
    }

    public List<WishListWish> getWishList() {
        return wishList;
    }

    public void setWishList(List<WishListWish> wishList) {
        this.wishList = wishList;
    }
}
