package com.alsania.domain;

import java.io.Serializable;

public class DancerPartner implements Serializable {
    private String avatar;
    private String fuid;
    private String nickname;
    private int gender;
    private String birthday;
    private String intimate;
    private String category_desc;

    public String getAvatar() {
        return avatar;
    }

    public String getFuid() {
        return fuid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIntimate() {
        return intimate;
    }

    public String getCategory_desc() {
        return category_desc;
    }
}
