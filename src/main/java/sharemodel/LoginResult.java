package sharemodel;

import java.io.Serializable;

/**
 * What a sign-in platform hands back: the login type (2 WeChat, 6 Facebook, 7 Google; 5, 8 and 9
 * for token, phone code and account logins), the platform's user id, its token and when that
 * expires, or a WeChat auth code.
 */
public class LoginResult implements Serializable {
    private int loginType;
    private String openId;
    private String accessToken;
    private long expiresIn;
    private String authCode;

    public void setPlatform(int platform) {
        this.loginType = platform;
    }

    public void setUserId(String userId) {
        this.openId = userId;
    }

    public void setToken(String token) {
        this.accessToken = token;
    }

    public void setExpires(long expires) {
        this.expiresIn = expires;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getType() {
        return loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLoginToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getExpiry() {
        return expiresIn;
    }

    public String getAuthCode() {
        return authCode;
    }
}
