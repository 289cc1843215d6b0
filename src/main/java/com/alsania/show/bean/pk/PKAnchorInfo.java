/*
 * Pairs an anchor's user id with a nickname. The pair is built from each matching anchor in
 * PKInfo, and it has no setters.
 */
package com.alsania.show.bean.pk;

import java.io.Serializable;

public class PKAnchorInfo implements Serializable {
    private int uid;
    private String nickname;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public PKAnchorInfo(int uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }
}
