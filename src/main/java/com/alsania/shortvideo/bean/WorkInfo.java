/*
 * Parcelable record of one work, read by VideoAdapter.bindHolder to fill a page. There, a nonzero
 * followStatus counts as followed, hasPraised 1 as praised and liveStatus 1 as live. Six setters
 * let a caller change follow, praise, comment, card index and top state in place. In this class
 * the other fields are set only by the parcel constructor.
 */
package com.alsania.shortvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkInfo implements Parcelable {
    private int roomid;
    private int rid;
    private int uid;
    private int resourceType;
    private int liveStatus;
    private int followStatus;
    private int commentCount;
    private int hasPraised;
    private int praiseCount;
    private String nickName;
    private String thumbUrl;
    private String videoUrl;
    private int cardIndex;
    private int status;
    private String avatar;
    private String text;
    private int topStatus;
    private String topicName;

    public int getRoomid() {
        return roomid;
    }

    public int getRid() {
        return rid;
    }

    public int getUid() {
        return uid;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getHasPraised() {
        return hasPraised;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public int getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getText() {
        return text;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getTopStatus() {
        return topStatus;
    }

    public String getTopicName() {
        return topicName;
    }

    /**
     * Setters change only this object; a page showing it updates when bindHolder runs again with
     * it.
     */
    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public void setTopStatus(int topStatus) {
        this.topStatus = topStatus;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public WorkInfo() {
    }

    /**
     * Reads the 18 fields in exactly the order writeToParcel writes them: nine ints, three
     * strings, two ints, two strings, an int and a string. The parcel holds no names, so moving,
     * adding or dropping a field on one side shifts every later value. Subclasses such as
     * TiktokBean restore the same fields through this constructor.
     */
    protected WorkInfo(Parcel in) {
        roomid = in.readInt();
        rid = in.readInt();
        uid = in.readInt();
        resourceType = in.readInt();
        liveStatus = in.readInt();
        followStatus = in.readInt();
        commentCount = in.readInt();
        hasPraised = in.readInt();
        praiseCount = in.readInt();
        nickName = in.readString();
        thumbUrl = in.readString();
        videoUrl = in.readString();
        cardIndex = in.readInt();
        status = in.readInt();
        avatar = in.readString();
        text = in.readString();
        topStatus = in.readInt();
        topicName = in.readString();
    }

    /**
     * flags is not used; null strings pass through, since Parcel.writeString accepts null and
     * readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomid);
        dest.writeInt(rid);
        dest.writeInt(uid);
        dest.writeInt(resourceType);
        dest.writeInt(liveStatus);
        dest.writeInt(followStatus);
        dest.writeInt(commentCount);
        dest.writeInt(hasPraised);
        dest.writeInt(praiseCount);
        dest.writeString(nickName);
        dest.writeString(thumbUrl);
        dest.writeString(videoUrl);
        dest.writeInt(cardIndex);
        dest.writeInt(status);
        dest.writeString(avatar);
        dest.writeString(text);
        dest.writeInt(topStatus);
        dest.writeString(topicName);
    }

    /**
     * 0: the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always creates a plain WorkInfo, so a subclass needs its own CREATOR to come back as its own
     * type.
     */
    public static final Creator<WorkInfo> CREATOR = new Creator<WorkInfo>() {
        @Override
        public WorkInfo createFromParcel(Parcel in) {
            return new WorkInfo(in);
        }

        @Override
        public WorkInfo[] newArray(int size) {
            return new WorkInfo[size];
        }
    };
}
