/*
 * Serializable comment record that can hold its replies as a list of its own type in commentInfo,
 * so comments form a tree. Eleven setters let a caller change praise, reply, display and expansion
 * fields in place. Most other private fields are read through getters only. The three public
 * fields have no accessors and are read and written directly.
 */
package com.alsania.shortvideo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendCommentInfo implements Serializable {
    /**
     * Public and without accessors, kept apart from commentCount, which has its own getter and
     * setter.
     */
    public int tempCommentCount;
    private int commentCount;
    private int hasPraised;
    private long id;
    /**
     * Replies of the same type; Java serialization carries this nested list, and every reply in
     * it, along with the outer object.
     */
    private ArrayList<RecommendCommentInfo> commentInfo;
    private long praiseCount;
    private String nickName;
    private String avatar;
    public boolean isLight;
    private boolean hasMore;
    private int startIndex;
    private boolean isMySendMsg;
    private String text;
    private long createDateline;
    private String location;
    private boolean hasClickedShowMore;
    private boolean mySendMsg;
    public boolean isShowChild;
    private int isAuthor;
    private String anchorLevelUrl;
    private String creditLevelUrl;
    private int uid;
    private int referId;
    private int originId;
    private String referNickName;
    private int recordNum;

    public int getCommentCount() {
        return commentCount;
    }

    public int getHasPraised() {
        return hasPraised;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the list itself, not a copy, so changes to it show in this object; it is null until
     * setCommentInfo is called.
     */
    public ArrayList<RecommendCommentInfo> getCommentInfo() {
        return commentInfo;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getText() {
        return text;
    }

    public long getCreateDateline() {
        return createDateline;
    }

    public String getLocation() {
        return location;
    }

    public boolean isHasClickedShowMore() {
        return hasClickedShowMore;
    }

    /**
     * Reads mySendMsg, the field that setIsMySendMsg writes.
     */
    public boolean isMySendMsg() {
        return mySendMsg;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public String getAnchorLevelUrl() {
        return anchorLevelUrl;
    }

    public String getCreditLevelUrl() {
        return creditLevelUrl;
    }

    public int getUid() {
        return uid;
    }

    public int getReferId() {
        return referId;
    }

    public int getOriginId() {
        return originId;
    }

    public String getReferNickName() {
        return referNickName;
    }

    /**
     * Paired with setHasMore below, so a caller can change it after the object is built.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsMySendMsg(boolean isMySendMsg) {
        this.mySendMsg = isMySendMsg;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setHasClickedShowMore(boolean hasClickedShowMore) {
        this.hasClickedShowMore = hasClickedShowMore;
    }

    /**
     * Stores the given list as it is; later changes to that list show here.
     */
    public void setCommentInfo(ArrayList<RecommendCommentInfo> commentInfo) {
        this.commentInfo = commentInfo;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setReferNickName(String referNickName) {
        this.referNickName = referNickName;
    }
}
