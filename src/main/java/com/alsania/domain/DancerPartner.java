/*
 * Read-only serializable partner record: avatar, fuid, nickname, gender, birthday, an intimate
 * string and a category description.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

public class DancerPartner implements Serializable {
    private String avatar;
    private int fuid;
    private String nickname;
    private int gender;
    private Date birthday;
    private String intimate;
    private String category_desc;

    public String getAvatar() {
        return avatar;
    }

    public int getFuid() {
        return fuid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Returns the stored Date itself rather than a copy, so changing it changes this record.
     */
    public Date getBirthday() {
        return birthday;
    }

    public String getIntimate() {
        return intimate;
    }

    public String getCategory_desc() {
        return category_desc;
    }
}
