/*
 * Serializable item for a vertical pager of rooms: room id, avatar, media URL and two flags, all
 * fixed by the only constructor since the class has no setters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class RoomVerticalVewPagerBean implements Serializable {
    private int roomId;
    private String avatar;
    private boolean verticalPlayer;
    private boolean cylaRa;
    private String mediaUrlApp;

    public int getRoomId() {
        return roomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isVerticalPlayer() {
        return verticalPlayer;
    }

    public boolean isCylaRa() {
        return cylaRa;
    }

    public String getMediaUrlApp() {
        return mediaUrlApp;
    }

    /**
     * Parameter order differs from field order: mediaUrlApp comes third, before the two booleans,
     * so positional arguments must follow this signature.
     */
    public RoomVerticalVewPagerBean(int roomId, String avatar, String mediaUrlApp, boolean verticalPlayer, boolean cylaRa) {
        this.roomId = roomId;
        this.avatar = avatar;
        this.mediaUrlApp = mediaUrlApp;
        this.verticalPlayer = verticalPlayer;
        this.cylaRa = cylaRa;
    }
}
