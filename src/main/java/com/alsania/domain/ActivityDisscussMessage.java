/*
 * A comment message of an activity. It carries the poster's uid, nickname and avatar, the text as
 * note, its id mid, a join flag and the activity id, in snake_case names.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ActivityDisscussMessage implements Serializable {
    private int join_flag;
    private String avatar;
    private int uid;
    private String nickname;
    private String note;
    private int mid;
    private int act_id;

    /**
     * The getters and setters pass values through with no checks or defaults; unset ints read 0
     * and unset texts read null.
     */
    public int getJoin_flag() {
        return join_flag;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNote() {
        return note;
    }

    public int getMid() {
        return mid;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setJoin_flag(int join_flag) {
        this.join_flag = join_flag;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
