package com.alsania.cylara.bean;

import com.hilive.live.R;

import java.io.Serializable;

/**
 * One seat of the audio room: seat 0 is the anchor's, 1 to 8 the side seats. A userId of -1 is
 * an empty seat; status 1 is a locked seat, 2 a user on the seat, 3 a user whose seat is muted.
 */
public class CylaRaMicInfo implements Serializable {
    private int seatNum;
    private int userId = -1;
    private String userName;
    private String userAvatar;
    private String hatIcon;
    private String avatarFrameUrl;
    private int status;
    private long value;

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getHatIcon() {
        return hatIcon;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public int getStatus() {
        return status;
    }

    public long getValue() {
        return value;
    }

    public int getMicEmptyDrawable() {
        return status == 1 ? R.drawable.arrange_mic_locked_bg : R.drawable.arrange_mic_bg;
    }

    public int getMicSoundStatusDrawable() {
        return status == 3 ? R.drawable.mico_off_icon : R.drawable.mico_on_icon;
    }
}
