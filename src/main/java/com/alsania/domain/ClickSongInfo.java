/*
 * Read-only serializable song record: an int id, a name and a singer, exposed through getters
 * only.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ClickSongInfo implements Serializable {
    private int id;
    private String name;
    private String singer;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }
}
