package com.alsania.wishlist.bean;

import java.io.Serializable;

public class WishListWish implements Serializable {
}
