package com.alsania.show.bean;

import java.io.Serializable;

public class ShowRoomVideoFrame implements Serializable {
    private String container;
    private ShowRoomBean roomInfo;
    private int roomId;
    private String url;
    private String svgaUrl;
    private String tag_id;

    public String getContainer() {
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

    public String getTag_id() {
        return tag_id;
    }
}
