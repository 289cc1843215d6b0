/*
 * Keeps login state, per-user display switches, counters and notification intervals in one private
 * SharedPreferences file named "myLoginInfo", reached through the ShowSelfApp instance on every
 * call. Each editor opened here is finished with commit, so writes are synchronous, but two
 * separate setters are never applied as one unit. Getters pass their own defaults, so an absent
 * key reads as that default. saveAccount and saveLogin store credentials, login type and token;
 * getLoginParams reads credentials back by login type; clearUserData and clearAllCredentials undo
 * them. A few getters read AppConstants instead of the preferences file.
 */
package app.util2;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;

import app.util.AppConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

public class LoginPrefs {
    /**
     * The three defaults are chained to trueValue, so every one of them is true. getChestDot uses
     * chestDotDefault as the value for an absent "chest_dot" key.
     */
    public static final Boolean trueValue = true;
    public static final Boolean chestDotDefault = trueValue;
    public static final Boolean secondDefault = chestDotDefault;
    public static final Boolean thirdDefault = secondDefault;
    /**
     * Shared instance, created lazily by getInstance and reused after that. The class holds no
     * per-instance state, so the preferences file is the only state.
     */
    public static LoginPrefs instance;
    private final String loginSource = "from_login_list";

    private LoginPrefs() {
    }

    /**
     * For a visitor login (loginType 4) a random UUID suffix is appended, so each call gives a new
     * key, such as "feed_3f2a…". For every other login type the base key comes back unchanged.
     */
    public static String uniqueKey(String baseKey) {
        return isVisitorLogin() ? baseKey + "_" + UUID.randomUUID().toString() : baseKey;
    }

    /**
     * -1 is returned when setFlyscreenSwitchType has never written a value.
     */
    public static int getFlyscreenSwitchType() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("flyscreen_switch_type", -1);
    }

    /**
     * The counter is stored per user: it reads "leftSlideIconClickTimes_<userId>" (0 when absent),
     * adds one and writes it back. For example, a stored 2 becomes 3. The read and the write are
     * separate steps.
     */
    public static void incrementLeftSlideClicks() {
        int userId = AppPrefs.getLoginInfo().getUserId();
        SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int count = sharedPreferences.getInt("leftSlideIconClickTimes_" + userId, 0) + 1;
        editor.putInt("leftSlideIconClickTimes_" + userId, count);
        editor.commit();
    }

    /**
     * A visitor login is one whose stored loginType is 4, the same type under which saveAccount
     * files the visitor_account and visitor_pass keys.
     */
    public static boolean isVisitorLogin() {
        return getInstance().getLoginType() == 4;
    }

    public static void setCommonLoginSubType(int type) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("commonLogin_subType", type);
        editor.commit();
    }

    public static void setFlyscreenSwitchType(int type) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("flyscreen_switch_type", type);
        editor.commit();
    }

    /**
     * Sets loginType to -1 and the token to "", which are the same defaults that getLoginType and
     * getLoginToken return. After this call, isVisitorLogin is false and getLoginToken returns "".
     */
    private void clearLoginInfo() {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("loginType", -1);
        editor.putString("loginToken", "");
        editor.commit();
    }

    public static LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs();
        }
        return instance;
    }

    /**
     * Reads the same per-user key that incrementLeftSlideClicks writes. It returns 0 when the user
     * has no stored clicks.
     */
    public static int getLeftSlideClicks() {
        int userId = AppPrefs.getLoginInfo().getUserId();
        SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        return sharedPreferences.getInt("leftSlideIconClickTimes_" + userId, 0);
    }

    /**
     * The value has the form "x#y" as written by setFoxPosition, for example "120#340". It is null
     * when never set, or after clearUserData, which removes the key.
     */
    public String getFoxPosition() {
        String positiones = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getString("fox_position", null);
        return positiones;
    }

    /**
     * Uses the key pattern "is_show_flyscreen_<id>_", the same one setFlyscreenShown writes. It
     * defaults to true when absent.
     */
    public boolean isFlyscreenShown(int roomId) {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("is_show_flyscreen_" + roomId + "_", true);
    }

    public boolean isSoundOn() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("sound", false);
    }

    /**
     * Defaults to true, the same value clearUserData writes back for "tele".
     */
    public boolean isTeleOn() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("tele", true);
    }

    public long getSyncTime() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getLong("sync_time", 0);
    }

    public int getSysreplyVersion() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("sysreply_version", 0);
    }

    public int getUserGrade() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("user_grade", 0);
    }

    public int getVip() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("vip", 0);
    }

    /**
     * When clearCredentials is true, clearAllCredentials runs first and commits on its own, before
     * the account data below is reset in a second commit.
     */
    public void clearUserData(boolean clearCredentials) {
        if (clearCredentials) {
            clearAllCredentials();
        }
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        // Passing null to putString removes the key, so "unsynctype", "fox_position" and
        // "using_prop" will read as their getters' defaults.
        editor.putString("unsynctype", null);
        editor.putInt("vip", 0);
        editor.putLong("sync_time", 0);
        // "dateline" is stored as 0 here, not removed. Because of that, getDateline then returns 0
        // rather than falling back to the current time.
        editor.putLong("dateline", 0L);
        editor.putString("fox_position", null);
        editor.putBoolean("wifi", true);
        editor.putBoolean("tele", true);
        editor.putString("using_prop", null);
        editor.commit();
    }

    public void setNewbieRewardDay(int userID) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        // Counts whole days since the Unix epoch in UTC. For example, 1,700,000,000,000 ms / 1000
        // / 3600 / 24 gives day 19675, which isNewbieRewardDue compares against today's number.
        long day = System.currentTimeMillis() / 1000 / 3600 / 24;
        editor.putLong("newbie_reward_" + userID, day);
        editor.commit();
    }

    public void setFoxPosition(int x, int y) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        // setFoxPosition(120, 340) stores the string "120#340".
        editor.putString("fox_position", x + "#" + y);
        editor.commit();
    }

    public void setLoginToken(String token) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putString("loginToken", token);
        editor.commit();
    }

    public void setAlterPwd(int flag) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("alterpwd", flag);
        editor.commit();
    }

    public void setAndroidNotifInterval(int interval) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("android_notifinterval", interval);
        editor.commit();
    }

    public int getAlarmInterval() {
        // Defaults to 1800 when unset. Unlike getResourceNotifInterval, a stored 0 is returned as
        // 0.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("android_notifinterval", 1800);
    }

    public void setChestDot(Boolean _chest_dot) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("chest_dot", _chest_dot);
        editor.commit();
    }

    public void setDateline(long dateline) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putLong("dateline", dateline);
        editor.commit();
    }

    public void setEnterRoomEffect(int userId, boolean enter_room_effect) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("enter_room_effect_" + userId + "_", enter_room_effect);
        editor.commit();
    }

    public void setFloatingWindow(boolean floating_window) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("floating_window", floating_window);
        editor.commit();
    }

    public void setGiftEffect(int userId, boolean effect) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("gift_effect_" + userId + "_", effect);
        editor.commit();
    }

    public void setLastLoginType(int type) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("lastLoginType", type);
        editor.commit();
    }

    /** The password is kept only as its SHA-256 (hex): the next start logs in by the login token. */
    public void saveAccount(int loginType, String account, String pass) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        switch (loginType) {
            case 0:
                editor.putString("common_account", account);
                editor.putString("common_pass", sha256Hex(pass));
                break;
            case 4:
                editor.putString("visitor_account", account);
                editor.putString("visitor_pass", sha256Hex(pass));
                break;
        }
        editor.commit();
    }

    /**
     * Hashes the UTF-8 bytes of text with SHA-256 and renders the digest as lowercase hex.
     * saveAccount stores the result, and getLoginParams later returns it as the password.
     */
    private static String sha256Hex(String text) {
        // A null password stays null. putString with null then removes the stored pass key instead
        // of storing a hash.
        if (text == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // %02x turns each digest byte into exactly two hex digits: 0x0a becomes "0a", and the
            // byte -1 becomes "ff". The 32 bytes of the digest therefore always give a
            // 64-character string.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The missing-algorithm checked exception is rethrown unchecked, so callers of
            // saveAccount do not have to declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The check is true only when account+pass, joined with no separator, equals one whole entry
     * stored by addHistoryUser. An empty or absent history always returns false.
     */
    public boolean hasHistoryUser(String account, String pass) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        String historyUser = prefs.getString("history_user", "");
        if (historyUser != null && !"".equals(historyUser)) {
            StringBuffer sb = new StringBuffer();
            sb.append(account);
            sb.append(pass);
            // With the history "ab#####cd#####", split gives ["ab", "cd"]. The trailing empty
            // piece is dropped by String.split, so the lookup for "cd" matches.
            String[] strings = historyUser.split("#####");
            for (String string : strings) {
                if (string.equals(sb.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setLoginType(int loginType) {
        // The type is recorded three ways: via AppPrefs, as the current "loginType", and as
        // "lastLoginType". Each is committed separately and in that order.
        AppPrefs.saveLastLoginType(loginType);
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("loginType", loginType);
        editor.commit();
        setLastLoginType(loginType);
    }

    public void clearAllCredentials() {
        // clearLoginInfo resets the type and token first, in its own commit. The keys below are
        // then removed in a second commit.
        clearLoginInfo();
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        // Only common_pass and the weibo, qq and one_key entries are removed. common_account, the
        // visitor keys, the renren keys, union_id and refresh_token are left in place.
        editor.putString("common_pass", null);
        editor.putString("weibo_account", null);
        editor.putString("weibo_access_token", null);
        editor.putString("weibo_expiretime", null);
        editor.putString("qq_account", null);
        editor.putString("qq_access_token", null);
        editor.putString("qq_expiretime", null);
        editor.putString("one_key_openId", null);
        editor.putString("one_key_token", null);
        editor.commit();
    }

    public void saveLogin(int type, String token) {
        // The type is written before the token. Each call commits on its own.
        setLoginType(type);
        setLoginToken(token);
    }

    public void setGlobalPpStatus(int globalPpStatus) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("global_pp_status", globalPpStatus);
        editor.commit();
    }

    public boolean isChatLimited(int userId) {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("chatlimitstate_" + userId, false);
    }

    public void setPosterShown(int userId, boolean poster) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        // The key also includes the app version from SystemInfo. A different version reads a new
        // key, which defaults to true in isPosterShown.
        editor.putBoolean("poster_" + userId + "_" + SystemInfo.getShareSystem().getValsatia_appver(), poster);
        editor.commit();
    }

    public Boolean getChestDot() {
        // Returns true when the key is absent, because chestDotDefault is true.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("chest_dot", chestDotDefault);
    }

    public void setPushEnabled(boolean enable) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("push", enable);
        editor.commit();
    }

    public long getDateline() {
        // When absent, the default is the current time in epoch seconds, not milliseconds. This
        // default is never used after clearUserData, which stores 0.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getLong("dateline", System.currentTimeMillis() / 1000);
    }

    public int getResourceNotifInterval() {
        // Both an absent key and a stored 0 give 1800. Any other stored value, including a
        // negative one, is returned as is.
        int interval = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("resource_notifinterval", 1800);
        if (interval == 0) return 1800;
        return interval;
    }

    public void setResourceNotifInterval(int interval) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("resource_notifinterval", interval);
        editor.commit();
    }

    public boolean isEnterRoomEffectOn(int userId) {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("enter_room_effect_" + userId + "_", true);
    }

    public void setFlyscreenShown(int userId, boolean flyscreen) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("is_show_flyscreen_" + userId + "_", flyscreen);
        editor.commit();
    }

    /** Whether parent mode is on for the user (setParentMode). */
    public boolean isFeatureDisabled(int userId) {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("parentmodestate_" + userId, false);
    }

    public boolean isFloatingWindow() {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("floating_window", true);
    }

    public void setSoundOn(boolean enable) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("sound", enable);
        editor.commit();
    }

    public void setTeleOn(boolean enable) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("tele", enable);
        editor.commit();
    }

    public boolean isGiftEffectOn(int userId) {
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("gift_effect_" + userId + "_", true);
    }

    public void setSyncTime(long syncTime) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putLong("sync_time", syncTime);
        editor.commit();
    }

    public void setSysreplyVersion(int version) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("sysreply_version", version);
        editor.commit();
    }

    public void setUserGrade(int grade) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("user_grade", grade);
        editor.commit();
    }

    /**
     * Builds the login request values for one login type from the stored keys. Each entry is null
     * when its key is absent. A type not listed, such as 6 or -1, gives an empty map.
     */
    public HashMap<Object, Object> getLoginParams(int loginType) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        HashMap<Object, Object> loginParams = new HashMap<>();
        switch (loginType) {
            case 2: {
                String account = prefs.getString("qq_account", null);
                String accessToken = prefs.getString("qq_access_token", null);
                String expiretime = prefs.getString("qq_expiretime", null);
                loginParams.put("account", account);
                loginParams.put("accesstoken", accessToken);
                loginParams.put("expiretime", expiretime);
                break;
            }
            case 1: {
                String account = prefs.getString("weibo_account", null);
                String accessToken = prefs.getString("weibo_access_token", null);
                String expiretime = prefs.getString("weibo_expiretime", null);
                loginParams.put("account", account);
                loginParams.put("accesstoken", accessToken);
                loginParams.put("expiretime", expiretime);
                break;
            }
            case 3: {
                String account = prefs.getString("renren_account", null);
                String accessToken = prefs.getString("renren_access_token", null);
                String expiretime = prefs.getString("renren_expiretime", null);
                loginParams.put("account", account);
                loginParams.put("accesstoken", accessToken);
                loginParams.put("expiretime", expiretime);
                break;
            }
            case 0: {
                // For types 0 and 4 the "password" entry is the hex SHA-256 written by
                // saveAccount, not the text the user typed.
                loginParams.put("account", prefs.getString("common_account", null));
                loginParams.put("password", prefs.getString("common_pass", null));
                break;
            }
            case 4: {
                loginParams.put("account", prefs.getString("visitor_account", null));
                loginParams.put("password", prefs.getString("visitor_pass", null));
                break;
            }
            case 5: {
                // Type 5 puts the "union_id" value under "account" and the "refresh_token" value
                // under "accesstoken". It has no "expiretime" entry.
                String openid = prefs.getString("union_id", null);
                String accessToken = prefs.getString("refresh_token", null);
                loginParams.put("account", openid);
                loginParams.put("accesstoken", accessToken);
                break;
            }
            case 7: {
                // Type 7 reads the keys written by setOneKeyOpenId and the "one_key_token" key,
                // which clearAllCredentials removes.
                String deviceToken = prefs.getString("one_key_openId", null);
                String token = prefs.getString("one_key_token", null);
                loginParams.put("account", deviceToken);
                loginParams.put("accesstoken", token);
                break;
            }
        }
        return loginParams;
    }

    /**
     * Appends account+pass followed by the "#####" separator to "history_user". Adding ("a","b")
     * and then ("c","d") stores "ab#####cd#####". Duplicates are not checked for, so the same pair
     * can appear twice.
     */
    public void addHistoryUser(String account, String pass) {
        SharedPreferences prefs = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        Editor editor = prefs.edit();
        String newItem = new StringBuilder().append(account).append(pass).append("#####").toString();
        String old = prefs.getString("history_user", "");
        editor.putString("history_user", old + newItem);
        editor.commit();
    }

    public String getLoginToken() {
        // Returns "" when no token is stored, the same value clearLoginInfo writes.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getString("loginToken", "");
    }

    public void setVip(int vip) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("vip", vip);
        editor.commit();
    }

    public int getLoginType() {
        // Returns -1 when no login type has been saved, or after clearLoginInfo has run.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getInt("loginType", -1);
    }

    public void setVisitorEnable(boolean enable) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("login.visitor.enable", enable);
        editor.commit();
    }

    public int getMaxMsgLength() {
        // This getter and the other AppConstants-based getters read configuration constants by
        // name, not the preferences file.
        int result = AppConstants.getConstantInt("max.msglength.forlimitation");
        return result;
    }

    public void setChatLimited(int userId, boolean state) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("chatlimitstate_" + userId, state);
        editor.commit();
    }

    public String getMinSendMsgAlert() {
        String result = AppConstants.getConstantValue("min.sendmsg.alertmessage");
        return result;
    }

    public void setMaxVideo(int maxVideo) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("max_video", maxVideo);
        editor.commit();
    }

    public int getMinSendInterval() {
        int result = AppConstants.getConstantInt("min.sendmsg.interval");
        return result;
    }

    public void setParentMode(int userId, boolean state) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putBoolean("parentmodestate_" + userId, state);
        editor.commit();
    }

    public int getMinWealthCredit() {
        int result = AppConstants.getConstantInt("min.wealth.credit");
        return result;
    }

    public void setIsShowHot(int isShowHot) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putInt("isShowHot", isShowHot);
        editor.commit();
    }

    public String getMsgTooLongAlert() {
        String result = AppConstants.getConstantValue("msg.tolong.alertmessage");
        return result;
    }

    /**
     * Due when no day has been recorded, or when the recorded day differs from today. It is not
     * due only on the same day that setNewbieRewardDay stored.
     */
    public boolean isNewbieRewardDue(int userID) {
        boolean result = true;
        SharedPreferences preferences = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0);
        long rewardDay = preferences.getLong("newbie_reward_" + userID, 0L);
        // 0 is the read default for an absent key, so a user who never claimed the reward is
        // always due.
        if (rewardDay == 0) return result;
        long today = System.currentTimeMillis() / 1000 / 3600 / 24;
        // Days are compared for equality only. For example, stored day 19675 is not due on day
        // 19675 but is due again on day 19676.
        if (today == rewardDay) result = false;
        return result;
    }

    public void setOneKeyOpenId(String openId) {
        Editor editor = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).edit();
        editor.putString("one_key_openId", openId);
        editor.commit();
    }

    public boolean isPosterShown(int userId) {
        // Per user and per app version. It defaults to true when unset.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("poster_" + userId + "_" + SystemInfo.getShareSystem().getValsatia_appver(), true);
    }

    public boolean isPushEnabled() {
        // Defaults to true when setPushEnabled has never run.
        return ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getBoolean("push", true);
    }

    public String getBpi() {
        // Returns null when "bpi" has never been stored. No setter for this key appears in this
        // class.
        String result = ShowSelfApp.getInstance().getSharedPreferences("myLoginInfo", 0).getString("bpi", null);
        return result;
    }

    public String getRepeatSendAlert() {
        String result = AppConstants.getConstantValue("repeat.sendmsg.alertmessage");
        return result;
    }
}
