/*
 * Read-only header of a room PK record with avatar, levelDef, datelineStr, nickname and an int
 * win, plus the RoomPkBodyBean rows under it. The list getter returns the stored list itself, so
 * changes made through it show in this bean.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.List;

public class RoomPkHeadBean implements Serializable {
    private List<RoomPkBodyBean> roomPkBodyList;
    private String avatar;
    private String levelDef;
    private String datelineStr;
    private String nickname;
    private int win;

    public List<RoomPkBodyBean> getRoomPkBodyList() {
        return roomPkBodyList;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevelDef() {
        return levelDef;
    }

    public String getDatelineStr() {
        return datelineStr;
    }

    public String getNickname() {
        return nickname;
    }

    public int getWin() {
        return win;
    }
}
