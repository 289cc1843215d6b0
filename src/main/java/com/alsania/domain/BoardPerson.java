/*
 * A ranked user on a board: uid, avatar, name and a value as a long, read through getters only.
 */
package com.alsania.domain;

import java.io.Serializable;

public class BoardPerson implements Serializable {
    private int uid;
    private String avatar;
    private String userName;
    private long value;

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public long getValue() {
        return value;
    }
}
