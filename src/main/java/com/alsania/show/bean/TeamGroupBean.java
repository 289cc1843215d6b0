/*
 * Read-only team group entry: an int id, a name and an avatar.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class TeamGroupBean implements Serializable {
    private int id;
    private String name;
    private String avatar;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
