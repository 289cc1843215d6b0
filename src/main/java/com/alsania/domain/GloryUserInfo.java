/*
 * Read-only serializable glory user record: nickname, avatar, gender, birthday, uid, and a count
 * with its unit.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

public class GloryUserInfo implements Serializable {
    private String nickname;
    /**
     * num is an int and unit a separate String, so showing them together means joining the two.
     */
    private int num;
    private String unit;
    private String avatar;
    private int gender;
    private Date birthday;
    private int uid;

    public String getNickname() {
        return nickname;
    }

    public int getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getUid() {
        return uid;
    }
}
