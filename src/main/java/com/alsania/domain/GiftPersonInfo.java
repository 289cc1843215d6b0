/*
 * Read-only serializable gift person record: avatar, name, gender, birthday, intro, beauty value
 * and fuid.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

public class GiftPersonInfo implements Serializable {
    private String avatar;
    private String userName;
    private int gender;
    private Date birthday;
    private String intro;
    /**
     * beautyValue is an int here, unlike the String field of the same name in GiftInfo.
     */
    private int beautyValue;
    private int fuid;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public int getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getIntro() {
        return intro;
    }

    public int getBeautyValue() {
        return beautyValue;
    }

    public int getFuid() {
        return fuid;
    }
}
