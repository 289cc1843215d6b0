/*
 * Read-only list entry with a nickname, an int room id, an avatar, and a massData value stored as
 * a long, so it can exceed the int range.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class TeamMassListBean implements Serializable {
    private long massData;
    private String nickName;
    private int roomID;
    private String avatar;

    public long getMassData() {
        return massData;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomID() {
        return roomID;
    }

    public String getAvatar() {
        return avatar;
    }
}
