/*
 * Read-only record that links three users by their follow_, owner_ and relation_ fields (uid,
 * nickname, avatar, gender) to one item's content: type, str1 and str2, img1, audio_url with
 * duration, photo_id and photo_bigurl, note, the dateline, and praise and comment counters. No
 * constructor or setter assigns any field, so values arrive only through reflection, such as a
 * JSON mapper that matches these snake_case names.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MyAttentionInfo implements Serializable {
    /**
     * Without mapping annotations, a reflection mapper binds each source key to the field with
     * exactly the same name, so renaming a field drops its value.
     */
    private String follow_avatar;
    private String follow_nickname;
    /**
     * A long, so large epoch values fit without overflow.
     */
    private long dateline;
    private String str1;
    private int type;
    private String img1;
    private String audio_url;
    private int duration;
    private String relation_avatar;
    private String str2;
    private int follow_uid;
    private int owner_gender;
    private int relation_uid;
    private int owner_uid;
    private String owner_nickname;
    private String photo_bigurl;
    private int photo_id;
    private int praise_num;
    private int comment_num;
    /**
     * An int, not a boolean, so callers compare it with a number rather than testing it as a truth
     * value.
     */
    private int is_praise;
    private String note;

    public String getFollow_avatar() {
        return follow_avatar;
    }

    public String getFollow_nickname() {
        return follow_nickname;
    }

    public long getDateline() {
        return dateline;
    }

    public String getStr1() {
        return str1;
    }

    public int getType() {
        return type;
    }

    public String getImg1() {
        return img1;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public int getDuration() {
        return duration;
    }

    public String getRelation_avatar() {
        return relation_avatar;
    }

    public String getStr2() {
        return str2;
    }

    public int getFollow_uid() {
        return follow_uid;
    }

    public int getOwner_gender() {
        return owner_gender;
    }

    public int getRelation_uid() {
        return relation_uid;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public String getPhoto_bigurl() {
        return photo_bigurl;
    }

    public int getPhoto_id() {
        return photo_id;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public String getNote() {
        return note;
    }
}
