/*
 * Read-only serializable comment record: the commenting user's uid, avatar and nickname, a second
 * nickname, the text, an audio clip with its duration, a photo or video and its owner, praise and
 * comment counts, a praise flag, a note and tags. No method here assigns a field, so any int left
 * unfilled reads 0 and any String null.
 */
package com.alsania.domain;

import java.io.Serializable;

public class CommentInfo implements Serializable {
    private String audio_url;
    /**
     * duration is a bare int with no unit given here; it goes with audio_url.
     */
    private int duration;
    private int a_uid;
    private int type;
    private String a_avatar;
    private String a_nickname;
    private String b_nickname;
    private String comment;
    private String photo_url;
    /**
     * The getters keep this spelling: getVedio_image and getVedio_id.
     */
    private String vedio_image;
    private int owner_uid;
    private int vedio_id;
    private int comment_id;
    private int photo_id;
    private String owner_nickname;
    private String photo_bigurl;
    private int praise_num;
    private int comment_num;
    private int owner_gender;
    /**
     * is_praise is an int rather than a boolean, so callers compare it to a value; left unfilled
     * it reads 0.
     */
    private int is_praise;
    private String note;
    private String tags;

    public String getAudio_url() {
        return audio_url;
    }

    public int getDuration() {
        return duration;
    }

    public int getA_uid() {
        return a_uid;
    }

    public int getType() {
        return type;
    }

    public String getA_avatar() {
        return a_avatar;
    }

    public String getA_nickname() {
        return a_nickname;
    }

    public String getB_nickname() {
        return b_nickname;
    }

    public String getComment() {
        return comment;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getVedio_image() {
        return vedio_image;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public int getVedio_id() {
        return vedio_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public int getPhoto_id() {
        return photo_id;
    }

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public String getPhoto_bigurl() {
        return photo_bigurl;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getOwner_gender() {
        return owner_gender;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public String getNote() {
        return note;
    }

    public String getTags() {
        return tags;
    }
}
