/*
 * One army row with id, room id, name, avatar and value, exposed by getters only.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ArmyListBean implements Serializable {
    private int id;
    private int roomId;
    private String name;
    private String avatar;
    /**
     * value is a long, so it can go past the int range that id and roomId are held to.
     */
    private long value;

    public int getId() {
        return id;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getValue() {
        return value;
    }
}
