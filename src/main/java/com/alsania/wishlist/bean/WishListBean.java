package com.alsania.wishlist.bean;

import java.io.Serializable;

public class WishListBean implements Serializable {
}
