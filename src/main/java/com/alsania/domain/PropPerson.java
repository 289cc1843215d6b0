/*
 * Serializable record of a person tied to a prop: avatar, user id in fuid, username, and string
 * validity and unit fields, readable only through getters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class PropPerson implements Serializable {
    private String avatar;
    private int fuid;
    private String username;
    private String valid;
    private String unit;

    public String getAvatar() {
        return avatar;
    }

    public int getFuid() {
        return fuid;
    }

    public String getUsername() {
        return username;
    }

    public String getValid() {
        return valid;
    }

    public String getUnit() {
        return unit;
    }
}
