/*
 * Describes one room in a room list. Every field is read-only through getters except videoPlaying
 * and position, which callers can change after the bean is built. The getters for framePicList and
 * contextMap return the stored collections themselves, so changes made to them appear in this
 * bean.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowRoomBean implements Serializable {
    private int roomid;
    /**
     * Starts false on a new bean and changes only through setVideoPlaying.
     */
    private boolean videoPlaying;
    /**
     * Starts at 0 and changes only through setPosition, which accepts any int; nothing here checks
     * it against a list size.
     */
    private int position;
    private String avatar;
    private int level;
    private String nickname;
    private String memberNum;
    private String spaceFrame;
    private String spaceTag;
    private String cornerMark;
    private int recommend;
    private int highRecommend;
    private String tag;
    /**
     * Held as text, separate from the int roomid; the two are not linked here.
     */
    private String interRoomid;
    private String familyName;
    private String familyAgentName;
    private int liveStatus;
    /**
     * Returned as stored, including null when never filled.
     */
    private ArrayList<ShowRoomFrame> framePicList;
    private int themeId;
    private HashMap<String, String> contextMap;
    /**
     * videoPKWinTimes and winTimes are stored separately, and neither is derived from the other.
     */
    private int videoPKWinTimes;
    private String pkGradeImage;
    private int pkGrade;
    private int pkPower;
    private int winTimes;
    private int pkType;

    public int getRoomid() {
        return roomid;
    }

    public int getPosition() {
        return position;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public String getSpaceFrame() {
        return spaceFrame;
    }

    public String getSpaceTag() {
        return spaceTag;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getHighRecommend() {
        return highRecommend;
    }

    public String getTag() {
        return tag;
    }

    public String getInterRoomid() {
        return interRoomid;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyAgentName() {
        return familyAgentName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public ArrayList<ShowRoomFrame> getFramePicList() {
        return framePicList;
    }

    public int getThemeId() {
        return themeId;
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public HashMap<String, String> getContextMap() {
        return contextMap;
    }

    public int getVideoPKWinTimes() {
        return videoPKWinTimes;
    }

    public String getPkGradeImage() {
        return pkGradeImage;
    }

    public int getPkGrade() {
        return pkGrade;
    }

    public int getPkPower() {
        return pkPower;
    }

    public int getWinTimes() {
        return winTimes;
    }

    public int getPkType() {
        return pkType;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
