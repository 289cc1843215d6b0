package com.alsania.wishlist.bean;

import java.io.Serializable;

public class WishListRank implements Serializable {
}
