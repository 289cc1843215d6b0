/*
 * Serializable record of a red packet entry: the sender's avatar, nickname and uid, the room and
 * game ids, and two long times, dateline and basetime. Every field has a plain getter and setter
 * that store values unchecked; for example, setRoomId(0) makes getRoomId() return 0.
 */
package com.alsania.domain;

import java.io.Serializable;

public class GetRedPacketEnterBean implements Serializable {
    private String sendAvatar;
    private String sendNickName;
    private int gameId;
    private int roomId;
    private int sendUid;
    private long dateline;
    /**
     * Nothing here relates basetime to dateline; any difference between them is worked out by
     * callers.
     */
    private long basetime;

    public int getRoomId() {
        return roomId;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public int getGameId() {
        return gameId;
    }

    public int getSendUid() {
        return sendUid;
    }

    public long getDateline() {
        return dateline;
    }

    public long getBasetime() {
        return basetime;
    }

    public void setSendAvatar(String sendAvatar) {
        this.sendAvatar = sendAvatar;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setSendUid(int sendUid) {
        this.sendUid = sendUid;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setBasetime(long basetime) {
        this.basetime = basetime;
    }
}
