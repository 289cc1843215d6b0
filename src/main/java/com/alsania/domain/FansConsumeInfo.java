/*
 * Read-only serializable fan record: uid, avatar, nickname, three image addresses for credit, role
 * and wand, a contribute value and an avatar frame.
 */
package com.alsania.domain;

import java.io.Serializable;

public class FansConsumeInfo implements Serializable {
    private int uid;
    private String avatar;
    private String nickName;
    private String credit_url;
    private String role_url;
    private String wand_url;
    /**
     * contribute is a String, so ranking or summing fans by it needs parsing first.
     */
    private String contribute;
    private String avatarFrame;

    public int getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCredit_url() {
        return credit_url;
    }

    public String getRole_url() {
        return role_url;
    }

    public String getWand_url() {
        return wand_url;
    }

    public String getContribute() {
        return contribute;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }
}
