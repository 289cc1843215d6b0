/*
 * Ties a room to its frame image url, svga url, a tag id and the Android View that holds it. Every
 * field is set once by the constructor and read back through getters, since there are no setters.
 */
package com.alsania.show.bean;

import android.view.View;
import java.io.Serializable;

public class ShowRoomVideoFrame implements Serializable {
    private View container;
    private ShowRoomBean roomInfo;
    private int roomId;
    private String url;
    private String svgaUrl;
    private int tag_id;

    public View getContainer() {
        return container;
    }

    public ShowRoomBean getRoomInfo() {
        return roomInfo;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getUrl() {
        return url;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public int getTag_id() {
        return tag_id;
    }

    /**
     * roomId is passed separately from roomInfo and is not checked against roomInfo's roomid.
     */
    public ShowRoomVideoFrame(int tag_id, int roomId, String url, String svgaUrl, ShowRoomBean roomInfo, View container) {
        this.tag_id = tag_id;
        this.roomId = roomId;
        this.url = url;
        this.svgaUrl = svgaUrl;
        this.roomInfo = roomInfo;
        this.container = container;
    }
}
