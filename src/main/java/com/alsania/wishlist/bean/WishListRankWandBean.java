package com.alsania.wishlist.bean;

import java.io.Serializable;

public class WishListRankWandBean implements Serializable {
}
