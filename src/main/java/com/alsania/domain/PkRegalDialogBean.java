/*
 * Serializable holder of one participant's result for a PK dialog: MVP flag, nickname,
 * contribution text, avatar and credit level, exposed through getters with no setters or
 * constructor.
 */
package com.alsania.domain;

import java.io.Serializable;

public class PkRegalDialogBean implements Serializable {
    private boolean winnerMvp;
    private String nickname;
    private String contribute;
    private String avatar;
    private int creditLevel;

    public boolean isWinnerMvp() {
        return winnerMvp;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContribute() {
        return contribute;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCreditLevel() {
        return creditLevel;
    }
}
