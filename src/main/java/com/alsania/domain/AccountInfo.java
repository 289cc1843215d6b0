/*
 * Holds a list of saved accounts as public fields. Each account has profile texts, a login type
 * and token, the account text, and whether it is the one logged in.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class AccountInfo implements Serializable {
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String avatar;
        public String userName;
        public String wealth;
        public String showId;
        public int loginType;
        public String loginToken;
        public boolean isLogin;
        public String account;
    }
}
