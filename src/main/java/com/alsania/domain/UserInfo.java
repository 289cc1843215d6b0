/*
 * Serializable user record holding only an integer uid behind a getter.
 */
package com.alsania.domain;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private int uid;

    public int getUid() {
        return uid;
    }
}
