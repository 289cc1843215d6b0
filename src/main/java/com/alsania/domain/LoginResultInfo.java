/*
 * Serializable result of a login. It holds the user's identity and session values (userId,
 * sessionId, skey and accessToken), profile details, phone and email with their status ints,
 * linked account ids, the app version and address, XMPP server settings, client timeout and retry
 * counts, four shall_input strings, and various switches and levels. Most private fields have both
 * a getter and a setter, so callers can build or patch the object piece by piece. xmppPassword and
 * certTitle have getters only, and the four index ints and mLoadingAdBean are public fields with
 * no accessors. A fresh instance reports 0, false or null for every value until it is filled.
 */
package com.alsania.domain;

import java.io.Serializable;

public class LoginResultInfo implements Serializable {
    private int userId;
    /**
     * sessionId, skey and accessToken are plain non-transient Strings. The class neither checks
     * nor clears them, so they stay in the object, and in any serialized copy, until overwritten.
     */
    private String sessionId;
    private String avatar;
    private int mobilestatus;
    private String mobile;
    private int showid;
    private String userName;
    /**
     * whiteUser defaults to false until setWhiteUser is called.
     */
    private boolean whiteUser;
    /**
     * cr_hours is the only long among this class's numbers; it has no unit stated here beyond its
     * name.
     */
    private long cr_hours;
    private int gender;
    private int alterpwd;
    private String email;
    private int photoNum;
    private String accountString;
    private int emailstatus;
    private int notificationInterval;
    private int skyVersion;
    private String skey;
    private String appVersion;
    private String appUrl;
    /**
     * With no setter call, xmppPort reads 0 and xmppServer reads null, so callers must check that
     * both were filled before using them together.
     */
    private int xmppPort;
    private String xmppServer;
    /**
     * client_timeout and client_retry_times are bare ints with no unit or bounds checked here;
     * negative values pass through their setters unchanged.
     */
    private int client_timeout;
    private int client_retry_times;
    private String sinaWeiboId;
    private String qqOpenId;
    private String renrenId;
    private int loginType;
    private String accessToken;
    private int partner;
    /**
     * These four public ints have no getter or setter, so any access to them is direct field
     * access, and they are serialized with the rest.
     */
    public int discover_index;
    public int homepage_index;
    public int liveshow_index;
    public int messagebox_index;
    private String intro;
    private String shall_input_default;
    private String shall_input_secret;
    private String shall_input_loudspeak;
    private String shall_input_flyscreen;
    private int roomposter_display;
    private int wealth_credit;
    private int spvswitch;
    private int credit_level;
    private int viewStatus;
    private int rowAnchorNum;
    /**
     * xmppPassword has a getter but no setter, so none of the shown methods can fill it. Like the
     * other non-transient fields, it goes into any serialized copy.
     */
    private String xmppPassword;
    /**
     * certTitle likewise has a getter and no setter.
     */
    private String certTitle;
    /**
     * mLoadingAdBean is a public reference that may be null. It is serialized with the outer
     * object, which works because LoadingAdBean is itself Serializable.
     */
    public LoadingAdBean mLoadingAdBean;
    /**
     * nationCode reads 0 until setNationCode is called.
     */
    private int nationCode;

    public int getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMobilestatus() {
        return mobilestatus;
    }

    public String getMobile() {
        return mobile;
    }

    public int getShowid() {
        return showid;
    }

    public String getUserName() {
        return userName;
    }

    public boolean getWhiteUser() {
        return whiteUser;
    }

    public long getCr_hours() {
        return cr_hours;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public int getRowAnchorNum() {
        return rowAnchorNum;
    }

    public int getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public String getAccountString() {
        return accountString;
    }

    public int getEmailstatus() {
        return emailstatus;
    }

    public int getNotificationInterval() {
        return notificationInterval;
    }

    public int getSkyVersion() {
        return skyVersion;
    }

    public String getSkey() {
        return skey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAlterpwd() {
        return alterpwd;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public String getXmppServer() {
        return xmppServer;
    }

    public int getClient_timeout() {
        return client_timeout;
    }

    public int getClient_retry_times() {
        return client_retry_times;
    }

    public String getSinaWeiboId() {
        return sinaWeiboId;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public String getRenrenId() {
        return renrenId;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getPartner() {
        return partner;
    }

    public String getIntro() {
        return intro;
    }

    public String getShall_input_default() {
        return shall_input_default;
    }

    public String getShall_input_secret() {
        return shall_input_secret;
    }

    public String getShall_input_loudspeak() {
        return shall_input_loudspeak;
    }

    public String getShall_input_flyscreen() {
        return shall_input_flyscreen;
    }

    public int getRoomposter_display() {
        return roomposter_display;
    }

    public int getWealth_credit() {
        return wealth_credit;
    }

    public int getSpvswitch() {
        return spvswitch;
    }

    public int getCredit_level() {
        return credit_level;
    }

    public String getXmppPassword() {
        return xmppPassword;
    }

    public String getCertTitle() {
        return certTitle;
    }

    public int getNationCode() {
        return nationCode;
    }

    /**
     * The setters below store the given value as it is, with no checks on null, range or format;
     * for example, setXmppPort(-1) makes getXmppPort() return -1.
     */
    public void setMobilestatus(int mobilestatus) {
        this.mobilestatus = mobilestatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setWhiteUser(boolean whiteUser) {
        this.whiteUser = whiteUser;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public void setAlterpwd(int alterpwd) {
        this.alterpwd = alterpwd;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public void setAccountString(String accountString) {
        this.accountString = accountString;
    }

    public void setEmailstatus(int emailstatus) {
        this.emailstatus = emailstatus;
    }

    public void setNotificationInterval(int notificationInterval) {
        this.notificationInterval = notificationInterval;
    }

    public void setSkyVersion(int skyVersion) {
        this.skyVersion = skyVersion;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public void setXmppServer(String xmppServer) {
        this.xmppServer = xmppServer;
    }

    public void setClient_timeout(int client_timeout) {
        this.client_timeout = client_timeout;
    }

    public void setClient_retry_times(int client_retry_times) {
        this.client_retry_times = client_retry_times;
    }

    public void setSinaWeiboId(String sinaWeiboId) {
        this.sinaWeiboId = sinaWeiboId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public void setRenrenId(String renrenId) {
        this.renrenId = renrenId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setShall_input_default(String shall_input_default) {
        this.shall_input_default = shall_input_default;
    }

    public void setShall_input_secret(String shall_input_secret) {
        this.shall_input_secret = shall_input_secret;
    }

    public void setShall_input_loudspeak(String shall_input_loudspeak) {
        this.shall_input_loudspeak = shall_input_loudspeak;
    }

    public void setShall_input_flyscreen(String shall_input_flyscreen) {
        this.shall_input_flyscreen = shall_input_flyscreen;
    }

    public void setRoomposter_display(int roomposter_display) {
        this.roomposter_display = roomposter_display;
    }

    public void setCr_hours(long cr_hours) {
        this.cr_hours = cr_hours;
    }

    public void setWealth_credit(int wealth_credit) {
        this.wealth_credit = wealth_credit;
    }

    public void setSpvswitch(int spvswitch) {
        this.spvswitch = spvswitch;
    }

    public void setCredit_level(int credit_level) {
        this.credit_level = credit_level;
    }

    public void setNationCode(int nationCode) {
        this.nationCode = nationCode;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    public void setRowAnchorNum(int rowAnchorNum) {
        this.rowAnchorNum = rowAnchorNum;
    }

    /**
     * The launch screen advert: its image, the page it links to and how many seconds it shows.
     */
    public static class LoadingAdBean implements Serializable {
        /**
         * All three fields are public with no accessors, and the nested class is static, so it can
         * be built without a LoginResultInfo instance.
         */
        public String image;
        public String ref_html;
        /**
         * An unset interv reads 0, which means zero seconds on screen; nothing here enforces a
         * minimum.
         */
        public int interv;
    }
}
