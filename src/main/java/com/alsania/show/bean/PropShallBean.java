/*
 * Read-only record of one prop item with sixteen fields: URLs, names, counts, ids, prices and a
 * discount. All of them are exposed only through getters, so a new instance keeps 0 and null.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class PropShallBean implements Serializable {
    private String v_url;
    private String name;
    /**
     * left and remain are two separate counters; nothing here keeps them in step.
     */
    private int left;
    private int status;
    private String pic_url;
    private int remain;
    private String anchor_nickname;
    private int FUid;
    private int renew_pid;
    private int roomid;
    private int admin_pid;
    /**
     * price, renew_price and discount are plain ints; the class does no price arithmetic, so any
     * discounted price must be worked out by callers.
     */
    private int price;
    private int renew_price;
    private String desc;
    private int discount;
    private int productid;

    public String getV_url() {
        return v_url;
    }

    public String getName() {
        return name;
    }

    public int getLeft() {
        return left;
    }

    public int getStatus() {
        return status;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getRemain() {
        return remain;
    }

    public String getAnchor_nickname() {
        return anchor_nickname;
    }

    public int getFUid() {
        return FUid;
    }

    public int getRenew_pid() {
        return renew_pid;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getAdmin_pid() {
        return admin_pid;
    }

    public int getPrice() {
        return price;
    }

    public int getRenew_price() {
        return renew_price;
    }

    public String getDesc() {
        return desc;
    }

    public int getDiscount() {
        return discount;
    }

    public int getProductid() {
        return productid;
    }
}
