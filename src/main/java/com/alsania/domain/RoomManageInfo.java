/*
 * Serializable entry for room management: room id, avatar, nickname, level image URL, a status
 * code and a free-form string map.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.HashMap;

public class RoomManageInfo implements Serializable {
    private int roomId;
    private String avatarUrl;
    private String nickName;
    private String lvlUrl;
    private int status;
    /**
     * Declared as HashMap rather than Map; getContextMap returns it directly, so it may be null
     * and edits by a caller reach this object.
     */
    private HashMap<String, String> contextMap;

    public int getRoomId() {
        return roomId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLvlUrl() {
        return lvlUrl;
    }

    public int getStatus() {
        return status;
    }

    public HashMap<String, String> getContextMap() {
        return contextMap;
    }
}
