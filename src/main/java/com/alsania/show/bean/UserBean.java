/*
 * Minimal mutable user: uid, nickname, avatar and role, each with a getter and a setter that
 * stores the value unchecked. A new bean has uid 0, role 0 and null strings until set.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private int uid;
    private String nickname;
    private String avatar;
    private int role;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRole() {
        return role;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
