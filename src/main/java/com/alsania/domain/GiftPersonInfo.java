package com.alsania.domain;

import java.io.Serializable;

public class GiftPersonInfo implements Serializable {
    private String avatar;
    private String userName;
    private int gender;
    private String birthday;
    private String intro;
    private int beautyValue;
    private String fuid;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIntro() {
        return intro;
    }

    public int getBeautyValue() {
        return beautyValue;
    }

    public String getFuid() {
        return fuid;
    }
}
