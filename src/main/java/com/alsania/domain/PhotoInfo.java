/*
 * Mutable photo entry that carries owner data (uid, nickName, gender, avatar), media links (url,
 * bigUrl, audio_url), praise and comment counts, note, tags, duration, a Date and two ids. Callers
 * construct it empty and fill it through setters. Getters expose most fields. media_duration has a
 * getter but no setter, so only reflection-based filling sets it.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.Date;

public class PhotoInfo implements Serializable {
    private String note;
    private int praiseNum;
    private int commentNum;
    private String url;
    /**
     * A String, separate from the int duration field, and set by a different route.
     */
    private String media_duration;
    private String nickName;
    private int uid;
    private int gender;
    private String avatar;
    /**
     * java.util.Date is mutable, and setDateLine stores the reference it is given, so later
     * changes to that Date show here.
     */
    private Date dateLine;
    private String bigUrl;
    private String audio_url;
    /**
     * pid and actionid are distinct ints with their own setters, so mixing them up compiles
     * silently.
     */
    private int pid;
    private int actionid;
    private int duration;
    private String tags;

    public String getNote() {
        return note;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getUrl() {
        return url;
    }

    public String getMedia_duration() {
        return media_duration;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUid() {
        return uid;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getPid() {
        return pid;
    }

    public int getActionid() {
        return actionid;
    }

    public int getDuration() {
        return duration;
    }

    public void setDateLine(Date dateLine) {
        this.dateLine = dateLine;
    }

    public void setActionid(int actionid) {
        this.actionid = actionid;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * No bounds check: a negative count is stored as given.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
