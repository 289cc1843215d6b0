/*
 * One reward item: id, gift type, name, picture URL and gift count, all read-only through getters.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ArmyRewardBean implements Serializable {
    private int id;
    private int giftType;
    /**
     * expireTime is stored as an int; the class fixes no unit for it.
     */
    private int expireTime;
    private String pic_url;
    private String name;
    private int giftNum;

    public int getId() {
        return id;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getName() {
        return name;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
