package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Read-only serializable gift entry: image, name, money, beauty and wealth values, consumer count,
 * the fuid user's avatar and name, gender, give time, a description, gift id and VIP level. No
 * field has a setter.
 */
public class GiftInfo implements Serializable {
    private String image;
    private String name;
    /**
     * money, beautyValue and wealthValue are Strings, so numeric use needs parsing; consumerNum is
     * an int.
     */
    private String money;
    private String beautyValue;
    private String wealthValue;
    private int consumerNum;
    private int fuid;
    private String favatar;
    private String fusername;
    private int gender;
    /**
     * getGivetime returns this same Date object, so changing it changes the record.
     */
    private Date givetime;
    private String desc1;
    private int giftId;
    private int vip_level;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getBeautyValue() {
        return beautyValue;
    }

    public String getWealthValue() {
        return wealthValue;
    }

    public int getConsumerNum() {
        return consumerNum;
    }

    public int getFuid() {
        return fuid;
    }

    public String getFavatar() {
        return favatar;
    }

    public String getFusername() {
        return fusername;
    }

    public int getGender() {
        return gender;
    }

    public Date getGivetime() {
        return givetime;
    }

    public String getDesc1() {
        return desc1;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getVip_level() {
        return vip_level;
    }
}
