package com.alsania.domain;

import java.util.Date;

/**
 * Extends UserInfo with a friend's relation codes, room and live status, profile details, praise
 * figures, city, and an activity winner's image, name and luck number. Only relation and
 * dance_relation have setters. The other private fields are read through getters and keep 0, null
 * or false until they are filled from outside these methods. anchor, creditUrl, position and
 * roomid are public fields with no accessors.
 */
public class FriendInfo extends UserInfo {
    private int relation;
    private int dance_relation;
    /**
     * roomId and the public roomid below are two separate fields; getRoomId returns only this one,
     * so setting roomid leaves getRoomId unchanged.
     */
    private int roomId;
    private int liveStatus;
    private String avatar;
    public boolean anchor;
    private String levelUrl;
    public String creditUrl;
    private String username;
    private String intro;
    private int gender;
    /**
     * getBirthday and getActionDay hand out the stored Date objects themselves, so changing a
     * returned Date changes this record.
     */
    private Date birthday;
    private Date actionDay;
    private int beautychange;
    private int type;
    /**
     * getPraisePhoto returns this PhotoInfo reference as it is, so it may be null.
     */
    private PhotoInfo praisePhoto;
    private String vedio_image;
    public int position;
    private String totalpraisenum;
    private String city;
    public int roomid;
    private String winnerImage;
    private String activityName;
    private String luckNumber;

    public int getRelation() {
        return relation;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getIntro() {
        return intro;
    }

    public int getGender() {
        return gender;
    }

    public Date getBirthday() {
        return birthday;
    }

    public Date getActionDay() {
        return actionDay;
    }

    public int getBeautychange() {
        return beautychange;
    }

    public int getType() {
        return type;
    }

    public PhotoInfo getPraisePhoto() {
        return praisePhoto;
    }

    public String getVedio_image() {
        return vedio_image;
    }

    public int getDance_relation() {
        return dance_relation;
    }

    public String getTotalpraisenum() {
        return totalpraisenum;
    }

    public String getCity() {
        return city;
    }

    public String getWinnerImage() {
        return winnerImage;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getLuckNumber() {
        return luckNumber;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setDance_relation(int dance_relation) {
        this.dance_relation = dance_relation;
    }
}
