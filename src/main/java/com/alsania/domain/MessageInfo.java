/*
 * Holds one chat message with its sender, receiver, content, media, location and delivery state.
 * The 17-argument constructor sets most fields at once, while setters change only id, messageKey,
 * state, quickState, message and the URL and ref fields after creation. isProgress and isShow are
 * public and are read and written directly, without accessors. The no-argument constructor leaves
 * every field at its Java default, which suits reflection-based fillers.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private String message;
    private int type;
    private int to;
    private String avatar;
    private String url;
    private long dateline;
    private int gender;
    private int duration;
    private String thumburl;
    /**
     * Set from the constructor's giftNote argument and read back through getmGiftNote.
     */
    private String mGiftNote;
    private String id;
    private String messageKey;
    private int quickState;
    private String imgUrl;
    private String ref;
    private String redirectUrl;
    private int from;
    private String nickname;
    private double latitude;
    private double longitude;
    private int uid;
    /**
     * Public int with no accessor; callers assign and test it directly.
     */
    public int isProgress;
    private int state;
    private long sysdateline;
    /**
     * Public flag with no accessor, defaulting to false.
     */
    public boolean isShow;

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public int getTo() {
        return to;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUrl() {
        return url;
    }

    public long getDateline() {
        return dateline;
    }

    public int getGender() {
        return gender;
    }

    public int getDuration() {
        return duration;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getmGiftNote() {
        return mGiftNote;
    }

    public String getId() {
        return id;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public int getQuickState() {
        return quickState;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRef() {
        return ref;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getFrom() {
        return from;
    }

    public String getNickname() {
        return nickname;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getUid() {
        return uid;
    }

    public int getState() {
        return state;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public void setQuickState(int quickState) {
        this.quickState = quickState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Leaves every field at its default: null strings, 0 numbers and false flags.
     */
    public MessageInfo() {
    }

    /**
     * Parameter order differs from field order, and neighbours share types (from, to, type and
     * state are all int), so swapped arguments compile without error. id, messageKey, quickState,
     * imgUrl, ref and redirectUrl are left unset and need their setters.
     */
    public MessageInfo(int from, int to, String message, int type, int state, long dateline, int uid,
            String url, double latitude, double longitude, String avatar, int gender, int duration,
            String thumburl, String giftNote, long sysdateline, String nickname) {
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.avatar = avatar;
        this.gender = gender;
        this.duration = duration;
        this.thumburl = thumburl;
        // The giftNote parameter lands in the mGiftNote field.
        this.mGiftNote = giftNote;
        this.sysdateline = sysdateline;
        this.nickname = nickname;
    }
}
