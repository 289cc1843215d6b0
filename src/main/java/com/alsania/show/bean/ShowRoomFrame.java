/*
 * Read-only frame picture entry: an int type with its url.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class ShowRoomFrame implements Serializable {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
