/*
 * Serializable gift seat record: a gift image address, uid, nickname and gift count, each with a
 * getter and a setter.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GiftSeatBean implements Serializable {
    private String gift_url;
    private int uid;
    private String nickname;
    private int giftNum;
    /**
     * spendmoney is a public int with no accessor, unlike the other fields, and it defaults to 0.
     */
    public int spendmoney;

    public String getGift_url() {
        return gift_url;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUid() {
        return uid;
    }

    public void setGift_url(String gift_url) {
        this.gift_url = gift_url;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
