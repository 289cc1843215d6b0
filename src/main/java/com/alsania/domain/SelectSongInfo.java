/*
 * Serializable song entry with a name, a fans string, an integer state and a time string, each
 * read through a getter; nothing in the class sets them.
 */
package com.alsania.domain;

import java.io.Serializable;

public class SelectSongInfo implements Serializable {
    private String songName;
    private String songfans;
    private int state;
    private String songTime;

    public String getSongName() {
        return songName;
    }

    public String getSongfans() {
        return songfans;
    }

    public int getState() {
        return state;
    }

    public String getSongTime() {
        return songTime;
    }
}
