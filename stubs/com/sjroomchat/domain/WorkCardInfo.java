// Stand-in for the maker's room-chat module (WorkCardInfo): the anchor's works card in the chat.
package com.sjroomchat.domain;

import java.util.ArrayList;

public class WorkCardInfo {
    private String workCardContent;
    private String avatarUrl;
    private int uid;
    private int followStatus;
    private ArrayList<String> coverUrlList = new ArrayList<>();
    private int workCardType;

    public String getWorkCardContent() {
        return workCardContent;
    }

    public void setWorkCardContent(String workCardContent) {
        this.workCardContent = workCardContent;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public ArrayList<String> getCoverUrlList() {
        return coverUrlList;
    }

    public void setCoverUrlList(ArrayList<String> coverUrlList) {
        this.coverUrlList = coverUrlList;
    }

    /** 1: one cover; any other: several. */
    public int getWorkCardType() {
        return workCardType;
    }

    public void setWorkCardType(int workCardType) {
        this.workCardType = workCardType;
    }
}
