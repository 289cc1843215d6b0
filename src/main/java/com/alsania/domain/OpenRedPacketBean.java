/*
 * Read-only record of a sender's nickname and avatar and an int amount, filled only by reflection.
 */
package com.alsania.domain;

import java.io.Serializable;

public class OpenRedPacketBean implements Serializable {
    private String sendNickName;
    private String sendAvatar;
    private int amount;

    public String getSendNickName() {
        return sendNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public int getAmount() {
        return amount;
    }
}
