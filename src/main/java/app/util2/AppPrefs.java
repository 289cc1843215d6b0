/*
 * Stores the signed-in user's profile, server-supplied settings and many small UI flags, counters
 * and cached lists in Android SharedPreferences files, mostly as pairs of static save and get
 * methods that share a file name and key. The login profile is special: loadLoginInfo reads the
 * login_info file once into the static loginInfo, and later calls return that same object until
 * saveLoginInfo replaces it or clearCache drops it. Many other stores are made per user by putting
 * getLoginInfo().getUserId(), or a showid or uid argument, into the file or key name, so they
 * depend on that cache. Daily records put a date into the key, so a new day starts from zero and
 * older days' keys stay in the file. Writes go through commit, which writes to disk before
 * returning, or apply, which writes in the background; either way the in-memory preferences change
 * at once, so a getter called right after a setter sees the new value.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.enmoli.core.util.JsonUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.SystemInfo;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prop.PropItem;

public class AppPrefs {

    /**
     * Process-wide cache of the login profile. Null means the next loadLoginInfo rebuilds it from
     * the login_info file. saveLoginInfo replaces it with the caller's object and clearCache sets
     * it back to null.
     */
    private static LoginResultInfo loginInfo = null;

    /**
     * Returns the cached profile when there is one. Otherwise it builds a new LoginResultInfo from
     * every key in login_info, caches it and returns it. It never returns null, even when nothing
     * has been saved: it then returns an object holding only defaults.
     */
    public static LoginResultInfo loadLoginInfo(Context context) {
        if (loginInfo != null) {
            return loginInfo;
        }

        // The object is created and cached before any key is read, so fields that have no key keep
        // whatever value the LoginResultInfo constructor gives them.
        loginInfo = new LoginResultInfo();
        SharedPreferences p = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);

        // Missing keys fall back to false for booleans, 0 for numbers and null for strings. These
        // are the same keys, spelled the same way, that saveLoginInfo writes.
        loginInfo.setWhiteUser(p.getBoolean("whiteUser", false));
        loginInfo.setSessionId(p.getString("sessionId", null));
        loginInfo.setUserName(p.getString("userName", null));
        loginInfo.setGender(p.getInt("gender", 0));
        loginInfo.setUserId(p.getInt("userId", 0));
        loginInfo.setShowid(p.getInt("showid", 0));
        loginInfo.setAlterpwd(p.getInt("alterpwd", 0));
        loginInfo.setEmail(p.getString("email", null));
        loginInfo.setAvatar(p.getString("avatar", null));
        loginInfo.setPhotoNum(p.getInt("photoNum", 0));
        loginInfo.setMobile(p.getString("mobile", null));
        loginInfo.setAccountString(p.getString("accountString", null));
        loginInfo.setEmailstatus(p.getInt("emailstatus", 0));
        loginInfo.setMobilestatus(p.getInt("mobilestatus", 0));
        loginInfo.setNotificationInterval(p.getInt("notificationInterval", 0));
        loginInfo.setSkyVersion(p.getInt("skyVersion", 0));
        loginInfo.setSkey(p.getString("skey", null));
        loginInfo.setAppVersion(p.getString("appVersion", null));
        loginInfo.setAppUrl(p.getString("appUrl", null));
        loginInfo.setXmppPort(p.getInt("xmppPort", 0));
        loginInfo.setXmppServer(p.getString("xmppServer", null));
        loginInfo.setClient_timeout(p.getInt("client_timeout", 0));
        loginInfo.setClient_retry_times(p.getInt("client_retry_times", 0));
        loginInfo.setSinaWeiboId(p.getString("sinaWeiboId", null));
        loginInfo.setQqOpenId(p.getString("qqOpenId", null));
        loginInfo.setRenrenId(p.getString("renrenId", null));
        loginInfo.setLoginType(p.getInt("loginType", 0));
        loginInfo.setAccessToken(p.getString("accessToken", null));
        loginInfo.setPartner(p.getInt("partner", 0));
        // These four index values are public fields on LoginResultInfo, so they are read and
        // written directly rather than through setters.
        loginInfo.discover_index = p.getInt("discover_index", 0);
        loginInfo.homepage_index = p.getInt("homepage_index", 0);
        loginInfo.liveshow_index = p.getInt("liveshow_index", 0);
        loginInfo.messagebox_index = p.getInt("messagebox_index", 0);
        // Unlike the other strings, the intro and the four shall_input texts default to "" rather
        // than null, so callers can use them without a null check.
        loginInfo.setIntro(p.getString("intro", ""));
        loginInfo.setShall_input_default(p.getString("shall_input_default", ""));
        loginInfo.setShall_input_secret(p.getString("shall_input_secret", ""));
        loginInfo.setShall_input_loudspeak(p.getString("shall_input_loudspeak", ""));
        loginInfo.setShall_input_flyscreen(p.getString("shall_input_flyscreen", ""));
        loginInfo.setRoomposter_display(p.getInt("roomposter_display", 0));
        loginInfo.setCr_hours(p.getLong("cr_hours", 0));
        loginInfo.setWealth_credit(p.getInt("wealth_credit", 0));
        loginInfo.setSpvswitch(p.getInt("spvswitch", 0));
        loginInfo.setCredit_level(p.getInt("credit_level", 0));

        // The default here is the value the new object already holds, so when the key is missing
        // the constructor's own default is kept instead of being replaced with 0.
        loginInfo.setViewStatus(p.getInt("viewStatus", loginInfo.getViewStatus()));
        loginInfo.setRowAnchorNum(p.getInt("rowAnchorNum", loginInfo.getRowAnchorNum()));

        return loginInfo;
    }

    /**
     * Same as loadLoginInfo but takes the context from ShowSelfApp, so it can be called from code
     * that has no Context of its own.
     */
    public static LoginResultInfo getLoginInfo() {
        return loadLoginInfo(ShowSelfApp.getContext());
    }

    /**
     * The passed object becomes the cache itself. Later changes made to it through its setters are
     * seen by getLoginInfo without another save, but they reach the file only when this method
     * runs again.
     */
    public static void saveLoginInfo(Context context, LoginResultInfo info) {
        AppPrefs.loginInfo = info;
        // The session id is also handed to the AppConfig singleton, so that copy changes in the
        // same call as the stored one.
        AppConfig.getInstance().setSessionId(info.getSessionId());
        SharedPreferences.Editor editor = context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        editor.putString("sessionId", info.getSessionId());
        editor.putString("userName", info.getUserName());
        editor.putInt("gender", info.getGender());
        editor.putInt("userId", info.getUserId());
        editor.putInt("showid", info.getShowid());
        editor.putString("email", info.getEmail());
        editor.putString("avatar", info.getAvatar());
        editor.putInt("photoNum", info.getPhotoNum());
        editor.putString("mobile", info.getMobile());
        editor.putString("accountString", info.getAccountString());
        editor.putInt("emailstatus", info.getEmailstatus());
        editor.putInt("mobilestatus", info.getMobilestatus());
        editor.putInt("notificationInterval", info.getNotificationInterval());
        editor.putInt("skyVersion", info.getSkyVersion());
        editor.putString("skey", info.getSkey());
        editor.putString("appVersion", info.getAppVersion());
        editor.putInt("alterpwd", info.getAlterpwd());
        editor.putString("appUrl", info.getAppUrl());
        editor.putInt("xmppPort", info.getXmppPort());
        editor.putString("xmppServer", info.getXmppServer());
        editor.putInt("client_timeout", info.getClient_timeout());
        editor.putInt("client_retry_times", info.getClient_retry_times());
        editor.putString("sinaWeiboId", info.getSinaWeiboId());
        editor.putString("qqOpenId", info.getQqOpenId());
        editor.putString("renrenId", info.getRenrenId());
        editor.putInt("loginType", info.getLoginType());
        editor.putString("accessToken", info.getAccessToken());
        editor.putInt("partner", info.getPartner());
        editor.putInt("discover_index", info.discover_index);
        editor.putInt("homepage_index", info.homepage_index);
        editor.putInt("liveshow_index", info.liveshow_index);
        editor.putInt("messagebox_index", info.messagebox_index);
        editor.putString("intro", info.getIntro());
        editor.putString("shall_input_default", info.getShall_input_default());
        editor.putString("shall_input_secret", info.getShall_input_secret());
        editor.putString("shall_input_loudspeak", info.getShall_input_loudspeak());
        editor.putString("shall_input_flyscreen", info.getShall_input_flyscreen());
        editor.putInt("roomposter_display", info.getRoomposter_display());
        editor.putLong("cr_hours", info.getCr_hours());
        editor.putInt("wealth_credit", info.getWealth_credit());
        editor.putInt("spvswitch", info.getSpvswitch());
        editor.putInt("credit_level", info.getCredit_level());
        editor.putInt("viewStatus", info.getViewStatus());
        editor.putInt("rowAnchorNum", info.getRowAnchorNum());
        editor.putBoolean("whiteUser", info.getWhiteUser());
        // commit blocks until the file is written, so the full profile is on disk when this method
        // returns.
        editor.commit();
    }

    /**
     * 清除登录信息并删除对应的文件
     */
    public static void clearLoginInfo(Context context) {
        // Empties the file, then deletes its XML file as well. The static loginInfo is not
        // touched, so getLoginInfo keeps returning the old profile until clearCache is called.
        context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().clear().commit();
        // The path is built from a fixed /data/data prefix, the package name and the shared_prefs
        // folder, with the file name login_info.xml.
        File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs", "login_info.xml");
        if (file.exists()) {
            file.delete();
        }
    }

    /***
     * 保存系统消息
     */
    public static void saveNotifications(String notifiContent) {
        // The file name is made per user. For user id 42 the file is "42notifications_new", while
        // the key inside it stays "notifications_new".
        LoginResultInfo login = getLoginInfo();
        String notificationsKey = "notifications_new";
        if (login != null) {
            notificationsKey = login.getUserId() + "notifications_new";
        }
        // Goes through the application context, so the file is the same no matter which component
        // calls it.
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences(notificationsKey, Context.MODE_PRIVATE).edit();
        editor.putString("notifications_new", notifiContent);
        editor.commit();
    }

    /**
     * Works out the same per-user file name as saveNotifications. It returns "" when that user has
     * nothing saved yet.
     */
    public static String getNotifications() {
        LoginResultInfo login = getLoginInfo();
        String notificationsKey = "notifications_new";
        if (login != null) {
            notificationsKey = login.getUserId() + "notifications_new";
        }
        SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences(notificationsKey, Context.MODE_PRIVATE);
        return sp.getString("notifications_new", "");
    }


    /***
     * 保存系统设置
     */
    public static void saveSystemInfo(Context context, SystemInfo systemInfo) {

        // The system_info file is also used for play_url, play_uid and isNeedUpdata. Only the four
        // keys written here change.
        SharedPreferences.Editor editor = context.getSharedPreferences("system_info", Context.MODE_PRIVATE).edit();
        editor.putString("sKeyString", systemInfo.getsKeyString());
        editor.putInt("sKeyVersion", systemInfo.getsKeyVersion());
        editor.putInt("defaultTimeOutSeconds", systemInfo.getDefaultTimeOutSeconds());
        editor.putInt("repeatRequestCount", systemInfo.getRepeatRequestCount());
        editor.commit();
    }

    /***
     * 获取系统设置
     */
    public static SystemInfo loadSystemInfo(Context context) {
        // Fills in and returns the shared SystemInfo instance rather than a new one, so every
        // holder of that instance sees the loaded values.
        SystemInfo systemInfo = SystemInfo.getShareSystem();
        SharedPreferences sp = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        // The second arguments are used only when nothing has been saved. After saveSystemInfo
        // runs, the stored values are returned instead.
        systemInfo.setsKeyString(sp.getString("sKeyString", "aaaaaaaaaaaaaaaa"));
        systemInfo.setsKeyVersion(sp.getInt("sKeyVersion", 5));
        systemInfo.setDefaultTimeOutSeconds(sp.getInt("defaultTimeOutSeconds", 15));
        systemInfo.setRepeatRequestCount(sp.getInt("repeatRequestCount", 1));
        return systemInfo;
    }


    /***
     * 获取md5校验 check_result
     */
    public static Md5Info loadMd5Info(Context context) {
        // Each call returns a new Md5Info; nothing here caches it.
        Md5Info md5Info = new Md5Info();
        SharedPreferences sp = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        // The check result defaults to true when nothing is stored. The key "md5ChecktResult" is
        // spelled as in saveMd5Info and must stay identical in both.
        md5Info.setCheckResult(sp.getBoolean("md5ChecktResult", true));
        md5Info.setCustomUrl(sp.getString("md5Url", null));
        md5Info.setMsg(sp.getString("md5Msg", null));
        return md5Info;
    }

    /***
     * 保存md5校验 check_result
     */
    public static void saveMd5Info(Context context, Md5Info md5Info) {

        SharedPreferences.Editor editor = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE).edit();
        // Reads the public fields of Md5Info directly. The keys pair up with loadMd5Info:
        // check_result with md5ChecktResult, msg with md5Msg, custom_url with md5Url.
        editor.putBoolean("md5ChecktResult", md5Info.check_result);
        editor.putString("md5Msg", md5Info.msg);
        editor.putString("md5Url", md5Info.custom_url);
        editor.commit();
    }

    /***
     * 保存md5 token
     */
    public static void saveMd5Token(Context context, String md5Token) {
        // The token sits in the same md5_info file under its own key "md5". saveMd5Info does not
        // write that key, so saving one does not change the other.
        SharedPreferences.Editor editor = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE).edit();
        editor.putString("md5", md5Token);
        editor.commit();
    }


    /***
     * 获取md5 token
     */
    public static String getMd5Token(Context context) {
        SharedPreferences sp = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        return sp.getString("md5", null);
    }


    /***
     * 保存 playUrl
     */
    public static void savePlayUrl(String playUrl, Context context) {
        // Stored in system_info beside the system settings. saveSystemInfo does not write this
        // key, so it does not overwrite it.
        SharedPreferences.Editor editor = context.getSharedPreferences("system_info", Context.MODE_PRIVATE).edit();
        editor.putString("play_url", playUrl);
        editor.commit();
    }

    /**
     * 保存 playUid
     */
    public static void savePlayUid(int playUid, Context context) {
        // Shares system_info with the play URL. getPlayUid returns 0 until this has run.
        SharedPreferences.Editor editor = context.getSharedPreferences("system_info", Context.MODE_PRIVATE).edit();
        editor.putInt("play_uid", playUid);
        editor.commit();
    }


    /**
     * 获取 playUid
     */
    public static int getPlayUid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("play_uid", 0);
    }


    /**
     * 保存购买的道具
     */
    public static void savePropUrl(PropItem prop) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", Context.MODE_PRIVATE).edit();
        // A null prop stores "", the same value getPropUrl returns when nothing has been saved.
        editor.putString("prop_url", prop == null ? "" : prop.getUrl());
        editor.commit();
    }

    /**
     * 获取购买的道具
     */
    public static String getPropUrl() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("prop_data", Context.MODE_PRIVATE);
        return sp.getString("prop_url", "");
    }


    /**
     * 保存我的直播数据
     */
    public static void saveMyLive(JSONArray json) {
        // A null array is ignored, so the previously saved list stays in place rather than being
        // erased.
        if (json != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mylive", Context.MODE_PRIVATE).edit();
            editor.putString("mylive", json.toString());
            editor.commit();
        }
    }

    /**
     * 获取我的直播数据
     */
    public static String getMyLive() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mylive", Context.MODE_PRIVATE);
        // Returns the raw JSON text, or null if saveMyLive has never stored anything.
        return sp.getString("mylive", null);
    }

    /**
     * 保存我的观看数据
     */
    public static void saveMyWatch(JSONArray json) {
        // Like saveMyLive: a null array leaves the stored value unchanged; otherwise its JSON text
        // replaces it.
        if (json != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("mywatch", Context.MODE_PRIVATE).edit();
            editor.putString("mywatch", json.toString());
            editor.commit();
        }
    }

    //保存
    public static void savePicShare(JSONArray json) {
        // Stores the array's JSON text in file and key "picshare". A null array leaves the old
        // value.
        if (json != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("picshare", Context.MODE_PRIVATE).edit();
            editor.putString("picshare", json.toString());
            editor.commit();
        }
    }
    //获取
    public static String getPicShare() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("picshare", Context.MODE_PRIVATE);
        // Null when nothing has been saved; otherwise the JSON text written by savePicShare.
        return sp.getString("picshare", null);
    }

    /**
     * 保存我的短视频数据
     */
    public static void saveMyShortVideo(JSONArray json) {
        if (json != null) {
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("myshortvideo", Context.MODE_PRIVATE).edit();
            // The key "my_short_video" differs from the file name "myshortvideo". getMyShortVideo
            // reads this same key.
            editor.putString("my_short_video", json.toString());
            editor.commit();
        }
    }

    public static String getMyShortVideo() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("myshortvideo", Context.MODE_PRIVATE);
        return sp.getString("my_short_video", null);
    }


    /**
     * 保存购买订单
     */
    public static void saveOrderInfo(int uid, String strOrderId, String strPurchaseData, String strProductID) {
        // Each uid has its own file, "orderinfo" + uid. Entries live at slots 0 to index-1 under
        // keys such as orderId0, purchaseData0 and productId0.
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("orderinfo" + uid, Context.MODE_PRIVATE);
        // index is both the number of stored orders and the slot the next order goes into. On an
        // empty file it is 0, so the first order lands in slot 0 and the count becomes 1.
        int index = sp.getInt("index", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("orderId" + index, strOrderId);
        editor.putString("purchaseData" + index, strPurchaseData);
        editor.putString("productId" + index, strProductID);
        editor.putInt("index", index + 1);
        // apply changes the in-memory preferences at once, so getOrderInfoArray sees the new order
        // right away even before the disk write ends.
        editor.apply();
    }

    /**
     * 移除购买订单
     */
    public static void removeOrderInfo(int uid) {
        // Only lowers the count by one. The last appended entry drops out of getOrderInfoArray,
        // its strings stay in the file, and the next saveOrderInfo writes over that slot.
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("orderinfo" + uid, Context.MODE_PRIVATE);
        int index = sp.getInt("index", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Starting from a count of 0, this stores -1. getOrderInfoArray treats that like 0 and
        // returns null.
        editor.putInt("index", index - 1);
        editor.apply();
    }

    /**
     * 获取购买订单
     */
    public static JSONArray getOrderInfoArray(int uid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("orderinfo" + uid, Context.MODE_PRIVATE);
        // Reads the count kept by saveOrderInfo and removeOrderInfo. Only slots below it are
        // turned into JSON.
        int index = sp.getInt("index", 0);

        JSONArray array = null;
        // When the count is 0 or less the method returns null, not an empty array, so callers must
        // check for null.
        if (index > 0) {
            array = new JSONArray();
            for (int i = 0; i < index; i++) {
                JSONObject object = new JSONObject();
                try {
                    // Each slot becomes an object with orderId, purchaseData and productId, and a
                    // missing string becomes "". Three saved orders give an array of three in the
                    // order they were saved.
                    object.put("orderId", sp.getString("orderId" + i, ""));
                    object.put("purchaseData", sp.getString("purchaseData" + i, ""));
                    object.put("productId", sp.getString("productId" + i, ""));
                    array.put(object);
                } catch (JSONException e) {
                }
            }
        }
        return array;
    }

    /**
     * 清除购买订单
     */
    public static void clearOrderInfo(int uid) {
        // Removes every key in this uid's order file, including the count, so the next save starts
        // again at slot 0.
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("orderinfo" + uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 保存直播结束数据
     */
    public static void saveLiveEnd(JSONArray json) {
        if (json != null) {
            // A null array is ignored. Otherwise its JSON text replaces what is stored under
            // "liveend".
            SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("liveend", Context.MODE_PRIVATE).edit();
            editor.putString("liveend", json.toString());
            editor.commit();
        }
    }

    //保存上一次上传日志时间
    public static void saveLastUploadLogTime(long time) {
        // getLastUploadLogTime reads this same key from the same file.
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("LastUploadLogTime", Context.MODE_PRIVATE).edit();
        editor.putLong("", time);
        editor.commit();
    }

    //获取上一次上传日志时间
    public static long getLastUploadLogTime() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("LastUploadLogTime", Context.MODE_PRIVATE);
        // Returns 0 when no time has been saved yet.
        return sp.getLong("", 0);
    }

    /**
     * 保存 NearByDate 时间
     */
    public static void saveNearByDate() {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE).edit();
        // Stores the current wall-clock time in milliseconds, not a value from the caller.
        editor.putLong("NearByDate", System.currentTimeMillis());
        editor.commit();
    }

    public static long getNearByDate() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
        // Returns 0 until saveNearByDate has run.
        return sp.getLong("NearByDate", 0);
    }

    /**
     * 保存送的幸运值
     */
    public static void saveLuckNum(int showid, int luckNum) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE).edit();
        // The luck number is also set on the shared NotificationNumber instance, so in-memory
        // readers see it before the file write finishes.
        NotificationNumber.getShareNotificationNum().setLuckNum(luckNum);
        // The key is made per showid. For showid 1001 it is "1001#luck_num", in the same
        // luckuser_info file as the notification times.
        editor.putInt(showid + "#luck_num", luckNum);
        editor.commit();
    }


    /**
     * 保存通知时间
     */
    public static void saveNotifiTime(int showid) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE).edit();
        // For showid 1001 the key is "1001#notifi_time". The value is the current time in
        // milliseconds.
        editor.putLong(showid + "#notifi_time", System.currentTimeMillis());
        editor.commit();
    }

    public static long getNotifiTime(int showid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("luckuser_info", Context.MODE_PRIVATE);
        // Returns 0 for a showid that has never been recorded.
        return sp.getLong(showid + "#notifi_time", 0);
    }

    /**
     * 保存卡片开关
     */
    public static void saveCardSwitch(int type){
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("cardswitch", Context.MODE_PRIVATE).edit();
        // getCardSwitch returns this stored int, or 0 when nothing has been saved.
        editor.putInt("switch",type);
        editor.commit();
    }

    //获取卡片开关状态值
    public static int  getCardSwitch(){
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("cardswitch", Context.MODE_PRIVATE);
        return sp.getInt("switch",0);
    }

    /**
     * 弹幕权限提示开关
     */
    public static void setMsgShowPermissions(boolean isShow) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE).edit();
        // getter isMsgShowPermissions defaults to false until this is called.
        editor.putBoolean("msg_is_show_permissions", isShow);
        editor.commit();
    }

    //获取状态值
    public static boolean isMsgShowPermissions() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE);
        // False when nothing has been saved.
        return sp.getBoolean("msg_is_show_permissions", false);
    }

    /**
     * 弹幕开引导页开关
     */
    public static void setMsgShowGuideSlide(boolean isShow) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_guide_slide", Context.MODE_PRIVATE).edit();
        // isMsgShowGuideSlide defaults to true, so this method takes effect once it stores false.
        editor.putBoolean("msg_is_show_guide_slide", isShow);
        editor.commit();
    }

    //获取状态值
    public static boolean isMsgShowGuideSlide() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_guide_slide", Context.MODE_PRIVATE);
        // True until setMsgShowGuideSlide stores a value.
        return sp.getBoolean("msg_is_show_guide_slide", true);
    }

    /**
     * 弹幕规则开关
     */
    public static void setMsgShowRule(boolean isShow) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE).edit();
        // isMsgShowRule reads this same file and key, and defaults to false.
        editor.putBoolean("msg_is_show_rule", isShow);
        editor.commit();
    }

    //获取状态值
    public static boolean isMsgShowRule() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE);
        return sp.getBoolean("msg_is_show_rule", false);
    }

    /**
     * 是否和主播相关弹幕
     */
    public static void saveMsgRelevant(boolean isRelevant, int showid) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_relevant", Context.MODE_PRIVATE).edit();
        // The showid as text is the key, so showid 1001 uses key "1001". Each showid keeps its own
        // flag.
        editor.putBoolean(showid + "", isRelevant);
        editor.apply();
    }

    //获取
    public static boolean isMsgRelevant(int showid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("msg_relevant", Context.MODE_PRIVATE);
        // False for any showid that has not been saved.
        return sp.getBoolean(showid + "", false);
    }

    /**
     * 保存语音的参数
     */
    public static void saveVoiceValue(int voiceValue) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("roomtagkey", Context.MODE_PRIVATE).edit();
        // Saved in the roomtagkey file under "voicevalue" with a blocking commit.
        editor.putInt("voicevalue", voiceValue);
        editor.commit();
    }

    /**
     * 设置饱和度模式
     */
    public static void saveSaturationType(int mode) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("saturation", Context.MODE_PRIVATE).edit();
        // getSaturationType reads this key back and returns 0 when it is missing.
        editor.putInt("saturation_type", mode);
        editor.apply();
    }


    /***
     *获取饱和度模式
     */
    public static int getSaturationType() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("saturation", Context.MODE_PRIVATE);
        // 0 when no mode has been saved.
        return sp.getInt("saturation_type", 0);
    }


    /**
     * 短视频上传开关状态
     */
    public static void setShortVideoUploadState(boolean isOpen) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("short_video_open_State", Context.MODE_PRIVATE).edit();
        // isShortVideoUploadOn reads this key.
        editor.putBoolean("shortVideoUploadState", isOpen);
        editor.apply();
    }


    public static boolean isShortVideoUploadOn() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("short_video_open_State", Context.MODE_PRIVATE);
        // Defaults to true, so uploads count as on until false is stored.
        return sp.getBoolean("shortVideoUploadState", true);
    }

    /**
     * 保存设备ID
     */
    public static void saveDeviceId(String deviceId) {
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getSharedPreferences("sp_device_id", Context.MODE_PRIVATE).edit();
        // The file name and the key are both "sp_device_id".
        editor.putString("sp_device_id", deviceId);
        editor.commit();
    }

    public static String getDeviceId() {
        SharedPreferences sp = ShowSelfApp.getContext().getSharedPreferences("sp_device_id", Context.MODE_PRIVATE);
        // Null when no device id has been saved.
        String deviceId = sp.getString("sp_device_id", null);
        return deviceId;
    }

    /**
     * 工作卡提示状态
     */
    //保存
    public static void setWorkCardNote(boolean isNoshow) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("work_card", Context.MODE_PRIVATE).edit();
        // Stored under "work_card_note". isWorkCardNote returns true until a value is saved.
        editor.putBoolean("work_card_note", isNoshow);
        editor.apply();
    }

    //获取
    public static boolean isWorkCardNote() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("work_card", Context.MODE_PRIVATE);
        return sp.getBoolean("work_card_note", true);
    }


    /**
     * 记录每天的下载量
     */
    public static void addDailyDownloads(long count) {
        // Every day keeps its own total in this file. Old days are never removed.
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Context.MODE_PRIVATE);
        String today = DateUtils.todayString();
        // The total for today is read and the count is added to it. Adding 3 and then 5 on the
        // same day leaves 8; on the next day the new date key starts again from 0.
        long total = sp.getLong(today, 0);
        total += count;
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(today, total);
        editor.apply();
    }

    /**
     * 今天的下载量
     */
    public static long getDailyDownloads() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("daily_downloads", Context.MODE_PRIVATE);
        String today = DateUtils.todayString();
        // Returns 0 when nothing has been added today.
        return sp.getLong(today, 0);
    }

    /**
     * 保存 Kiss Anchor 弹窗提示
     */
    public static void recordKissAnchorDialog() {
        final long now = System.currentTimeMillis();
        // Whole days since the epoch, counted in UTC, found by integer division by 86,400,000 ms.
        // For example, 172,800,000 ms gives day 2.
        final long day = now / (1000 * 60 * 60 * 24);
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("kiss_anchor_dialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The value used in the keys is the user id from the login cache, so each user has their
        // own "day_" and "count_" pair.
        int showid = AppPrefs.getLoginInfo().getUserId();
        long date = sp.getLong("day_" + showid, 0);
        // On the day already stored the count goes up by one. On any other day the stored day is
        // replaced and the count restarts at 1, so the first record of a day gives 1.
        if (date == day) {
            int num = sp.getInt("count_" + showid, 0);
            num++;
            editor.putInt("count_" + showid, num);
        } else {
            editor.putLong("day_" + showid, day);
            editor.putInt("count_" + showid, 1);
        }
        editor.apply();
    }

    public static int getKissAnchorCountToday() {
        final long now = System.currentTimeMillis();
        final long day = now / (1000 * 60 * 60 * 24);
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("kiss_anchor_dialog", Context.MODE_PRIVATE);
        int showid = AppPrefs.getLoginInfo().getUserId();
        long date = sp.getLong("day_" + showid, 0);
        // For the stored day the saved count is returned.
        if (date == day) {
            int num = sp.getInt("count_" + showid, 0);
            return num;
        } else {

            // When the stored day is old, the record is reset to today with count 0 before 0 is
            // returned. A getter call therefore also writes to the file.
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("day_" + showid, day);
            editor.putInt("count_" + showid, 0);
            editor.apply();
            return 0;
        }
    }

    /**
     * 保存送礼提示
     */
    private static final String SEND_GIFT_TIPS = "SendGiftTipsCount";

    public static void recordSendGiftTips(int giftId, int count) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences(SEND_GIFT_TIPS, Context.MODE_PRIVATE);
        final String today = DateUtils.todayString();
        // One counter per gift per day, e.g. today's date string + "_12" for gift 12.
        final String key = today + "_" + giftId;
        int total = sp.getInt(key, 0);
        SharedPreferences.Editor editor = sp.edit();
        // A count of exactly 3 overwrites the day's value with 3, whatever it held. Any other
        // count is added, so 1 then 1 gives 2, and a following 3 gives 3, not 5.
        if (count == 3) {
            editor.putInt(key, count);
        } else {
            total += count;
            editor.putInt(key, total);
        }
        editor.apply();
    }

    public static int getSendGiftTipsCount(int giftId) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences(SEND_GIFT_TIPS, Context.MODE_PRIVATE);
        final String today = DateUtils.todayString();
        // Reads the same date-and-gift key. Returns 0 for a gift not recorded today.
        return sp.getInt(today + "_" + giftId, 0);
    }

    /**
     * 标记视频刷新提示已展示
     */
    public static void setShowVideoRefreshPop() {
        // Opened with MODE_MULTI_PROCESS, so other processes of the app read the file from disk
        // again. The only value ever written is false.
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("home_video", Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("showVideoRefreshPop", false);
        editor.commit();
    }

    public static boolean isShowVideoRefreshPop() {
        SharedPreferences sp = ShowSelfApp.getContext().getApplicationContext().getSharedPreferences("home_video", Context.MODE_MULTI_PROCESS);
        // True until setShowVideoRefreshPop has run. After that it is false for good.
        return sp.getBoolean("showVideoRefreshPop", true);
    }

    /**
     * 保存广告路径
     */
    public static void saveAdPath(Context context, String data) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ad_path", Context.MODE_PRIVATE).edit();
        editor.putString("ad_path", data);
        editor.commit();
    }

    /**
     * 获取广告路径
     */
    public static String getAdPath(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ad_path", Context.MODE_PRIVATE);
        // Returns "" when no ad path has been stored.
        return sp.getString("ad_path", "");
    }

    /**
     * 存本人是否编辑过资料
     */
    public static void setEditProfile(boolean is) {
        // The file is made per user from the cached login user id. The flag is stored under
        // "is_edit_profile".
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("is_edit_profile_" + AppPrefs.getLoginInfo().getUserId(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_edit_profile", is);
        editor.apply();
    }

    /**
     * 存id
     **/
    public static void saveSobotShowId(int showid, int sobotShowId) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE).edit();
        // Keyed per showid, e.g. "sobot_showid1001". getSobotShowId returns 0 for an unknown
        // showid.
        editor.putInt("sobot_showid" + showid, sobotShowId);
        editor.apply();
    }

    public static int getSobotShowId(int showid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("sobot_showid", Context.MODE_PRIVATE);
        return sp.getInt("sobot_showid" + showid, 0);
    }

    /**
     * 保存全量表的Id
     **/
    public static void saveAllActionShowId(int showid, int allactionShowid) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE).edit();
        // Shares the all_action_table file with the follow-action ids. The "all_action_showid" and
        // "follow_action_showid" prefixes keep the two apart.
        editor.putInt("all_action_showid" + showid, allactionShowid);
        editor.apply();
    }

    public static int getAllActionShowId(int showid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE);
        // 0 when nothing has been stored for this showid.
        return sp.getInt("all_action_showid" + showid, 0);
    }

    /**
     * 保存触发关注主播事件的Id
     **/
    public static void saveFollowActionShowId(int showid, int followActionShowid) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE).edit();
        // Same file as saveAllActionShowId but with a different key prefix, so the two values
        // never overwrite each other.
        editor.putInt("follow_action_showid" + showid, followActionShowid);
        editor.apply();
    }

    public static int getFollowActionShowId(int showid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("all_action_table", Context.MODE_PRIVATE);
        return sp.getInt("follow_action_showid" + showid, 0);
    }


    /**
     * 保存点赞互动事件的Id
     **/
    public static void saveInterActionLikeShowId(int showid, int inter_action_like_showid) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE).edit();
        // Like and comment ids share inter_action_table. Their key prefixes differ, so each showid
        // can hold both.
        editor.putInt("inter_action_like_showid" + showid, inter_action_like_showid);
        editor.apply();
    }

    public static int getInterActionLikeShowId(int showid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE);
        return sp.getInt("inter_action_like_showid" + showid, 0);
    }


    /**
     * 保存评论互动事件的Id
     **/
    public static void saveInterActionCommentShowId(int showid, int inter_action_comment_like_showid) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE).edit();
        // The key prefix is "inter_action_comment_showid", which getInterActionCommentShowId must
        // match.
        editor.putInt("inter_action_comment_showid" + showid, inter_action_comment_like_showid);
        editor.apply();
    }

    public static int getInterActionCommentShowId(int showid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("inter_action_table", Context.MODE_PRIVATE);
        return sp.getInt("inter_action_comment_showid" + showid, 0);
    }

    /**
     * 保存未关注直播间列表
     **/
    public static void recordUnAttentionAnchor(int showid) {
        // A showid of 0 is never recorded.
        if (showid == 0) {
            return;
        }
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", Context.MODE_PRIVATE);
        // The date, formatted as yyyy-MM-dd, goes into the key, so each day's list starts empty.
        final String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        // The list is one string in which each showid is followed by "--". After recording 5 and
        // then 7 it holds "5--7--".
        String todayUnAttentions = sp.getString(today + "unAtteitionAnchors", "");
        boolean isShow = false;
        if (!todayUnAttentions.equals("")) {
            // The list is split on "--" and compared as whole strings, so 5 does not match 55. An
            // id already in today's list is not added again.
            String shows[] = todayUnAttentions.split("--");
            for (String show : shows) {
                if (show.equals(String.valueOf(showid))) {//直播间已存在数组中
                    isShow = true;
                    break;
                }
            }
        }
        if (!isShow) {
            SharedPreferences.Editor editor = sp.edit();
            // Appends the id and its "--" terminator with a blocking commit.
            editor.putString(today + "unAtteitionAnchors", todayUnAttentions + showid + "--");
            editor.commit();
        }

    }

    /**
     * 获取未关注直播间列表数
     **/
    public static int getUnAttentionAnchorCount() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", Context.MODE_PRIVATE);
        final String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        int shows = 0;
        String todayAttentions = sp.getString(today + "unAtteitionAnchors", "");
        if (!todayAttentions.equals("")) {
            // String.split drops trailing empty strings, so "5--7--" gives two items and a count
            // of 2.
            String[] allShows = todayAttentions.split("--");
            shows = allShows.length;
        }
        return shows;
    }

    /**
     * 保存关注直播间列表
     **/
    public static void recordAttentionAnchor(int showid) {
        if (showid == 0) {
            return;
        }
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", Context.MODE_PRIVATE);
        final String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        //清空今天的未关注直播间列表
        SharedPreferences.Editor ed_array = sp.edit();
        // Following an anchor first wipes today's unfollowed list, so getUnAttentionAnchorCount
        // returns 0 for the rest of the day until new ids are recorded.
        ed_array.putString(today + "unAtteitionAnchors", "");
        ed_array.commit();
        // The same attention_guide file is opened again. It already holds the cleared list, which
        // was committed above.
        SharedPreferences sp_infos = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", Context.MODE_PRIVATE);
        // Today's followed list uses key "atteitionAnchors" and the same "--" format as the
        // unfollowed list.
        String todayAttentions = sp_infos.getString(today + "atteitionAnchors", "");
        boolean isShow = false;
        if (!todayAttentions.equals("")) {
            String shows[] = todayAttentions.split("--");
            for (String show : shows) {
                // A showid already in today's followed list is not appended again, so it is
                // counted only once.
                if (show.equals(String.valueOf(showid))) {//直播间包含过数组中
                    isShow = true;
                    break;
                }
            }
        }
        if (!isShow) {
            SharedPreferences.Editor editor = sp_infos.edit();
            editor.putString(today + "atteitionAnchors", todayAttentions + showid + "--");
            editor.commit();
        }
    }

    /**
     * 获取关注直播间列表数
     **/
    public static int getAttentionAnchorCount() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("attention_guide", Context.MODE_PRIVATE);
        final String today = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        int shows = 0;
        String todayAttentions = sp.getString(today + "atteitionAnchors", "");
        if (!todayAttentions.equals("")) {
            // Counted the same way as getUnAttentionAnchorCount; an empty or missing list gives 0.
            String[] allShows = todayAttentions.split("--");
            shows = allShows.length;
        }
        return shows;
    }

    /**
     * 是否进过房间
     */
    public static boolean hasEnteredRoom() {
        // The file name includes the cached user id, so each account has its own entered-room
        // flag. The default is false.
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("user_action" + getLoginInfo().getUserId(), Context.MODE_PRIVATE);
        return sp.getBoolean("enter_room_already", false);
    }

    /**
     * 设置是否进过房间
     */
    public static void setEnterRoomAlready(boolean isRegue) {
        // Writes to the same per-user file that hasEnteredRoom reads.
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("user_action" + AppPrefs.getLoginInfo().getUserId(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("enter_room_already", isRegue);
        editor.apply();
    }

    /**
     * 保存超级飞屏返回的信息
     **/
    public static void saveSuperFlyMsg(String key, String value) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("super_fly_msg", Context.MODE_PRIVATE).edit();
        // Any key can be used. getSuperFlyMsg returns "" for keys that were never saved.
        editor.putString(key, value);
        editor.commit();
    }

    public static String getSuperFlyMsg(String key) {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("super_fly_msg", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 保存乐嗨功能开关
     **/
    public static void saveLehaiFindSwitch(Context context, String find_switch) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lehai_find_switch", Context.MODE_PRIVATE).edit();
        // All nine flags are set to false first, so any code missing from the new list turns its
        // feature off.
        editor.putBoolean("activity_switch", false);
        editor.putBoolean("stars_switch", false);
        editor.putBoolean("familly_switch", false);
        editor.putBoolean("search_switch", false);
        editor.putBoolean("store_switch", false);
        editor.putBoolean("getgold_switch", false);
        editor.putBoolean("boutique_switch", false);
        editor.putBoolean("custom_service_switch", false);
        editor.putBoolean("custom_h5_store_switch", false);
        // Null or empty input leaves every flag false.
        if (!TextUtils.isEmpty(find_switch)) {
            // Codes are matched exactly, with no trimming. "1,5" turns on activity_switch and
            // store_switch, while " 5" matches nothing. Unknown codes are ignored.
            String[] find_switches = find_switch.split(",");
            for (int i = 0; i < find_switches.length; i++) {
                if (find_switches[i].equals("1")) {
                    editor.putBoolean("activity_switch", true);
                } else if (find_switches[i].equals("2")) {
                    editor.putBoolean("stars_switch", true);
                } else if (find_switches[i].equals("3")) {
                    editor.putBoolean("familly_switch", true);
                } else if (find_switches[i].equals("4")) {
                    editor.putBoolean("search_switch", true);
                } else if (find_switches[i].equals("5")) {
                    editor.putBoolean("store_switch", true);
                } else if (find_switches[i].equals("6")) {
                    editor.putBoolean("getgold_switch", true);
                } else if (find_switches[i].equals("7")) {
                    editor.putBoolean("boutique_switch", true);
                } else if (find_switches[i].equals("3509")) {
                    editor.putBoolean("custom_service_switch", true);
                } else if (find_switches[i].equals("3510")) {
                    editor.putBoolean("custom_h5_store_switch", true);
                }
            }
        }

        // All resets and enables go through one editor, so the later true replaces the earlier
        // false, and one blocking commit writes them together.
        editor.commit();
    }

    /**
     * 乐嗨成就业绩开关
     **/
    public static void saveLehaiAchievementSwitch(Context context, String achievement_switch) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lehai_achievement_switch", Context.MODE_PRIVATE).edit();
        // Same pattern as the find switches: the five flags are reset to false, then each code in
        // the comma list from "1" to "5" turns on one of them.
        editor.putBoolean("achieve_switch", false);
        editor.putBoolean("affinity_switch", false);
        editor.putBoolean("beauty_switch", false);
        editor.putBoolean("medal_switch", false);
        editor.putBoolean("gift_switch", false);
        if (!TextUtils.isEmpty(achievement_switch)) {
            String[] achievement_switches = achievement_switch.split(",");
            for (int i = 0; i < achievement_switches.length; i++) {
                if (achievement_switches[i].equals("1")) {
                    editor.putBoolean("achieve_switch", true);
                } else if (achievement_switches[i].equals("2")) {
                    editor.putBoolean("affinity_switch", true);
                } else if (achievement_switches[i].equals("3")) {
                    editor.putBoolean("beauty_switch", true);
                } else if (achievement_switches[i].equals("4")) {
                    editor.putBoolean("medal_switch", true);
                } else if (achievement_switches[i].equals("5")) {
                    editor.putBoolean("gift_switch", true);
                }
            }
        }

        editor.commit();
    }

    /**
     * 乐嗨店铺功能开关
     **/
    public static void saveLehaiStoreSwitch(Context context, String store_switch) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lehai_store_switch", Context.MODE_PRIVATE).edit();
        // store_switch is also a key in lehai_find_switch, but this is a different file, so the
        // two values are independent.
        editor.putBoolean("store_switch", false);
        editor.putBoolean("vip_switch", false);
        editor.putBoolean("mygoodsbox_switch", false);
        if (!TextUtils.isEmpty(store_switch)) {
            String[] store_switches = store_switch.split(",");
            for (int i = 0; i < store_switches.length; i++) {
                if (store_switches[i].equals("1")) {
                    editor.putBoolean("store_switch", true);
                } else if (store_switches[i].equals("2")) {
                    editor.putBoolean("vip_switch", true);
                } else if (store_switches[i].equals("3")) {
                    editor.putBoolean("mygoodsbox_switch", true);
                }
            }
        }

        editor.commit();
    }

    /**
     * 乐嗨其他功能开关
     **/
    public static void saveLehaiOtherSwitch(Context context, String other_switch) {
        SharedPreferences.Editor editor = context.getSharedPreferences("lehai_other_switch", Context.MODE_PRIVATE).edit();
        // The four flags are reset, then enabled by codes "1", "2", "3" and "3306" in the comma
        // list.
        editor.putBoolean("reg_switch", false);
        editor.putBoolean("mission_switch", false);
        editor.putBoolean("song_switch", false);
        editor.putBoolean("vip_level_switch", false);
        if (!TextUtils.isEmpty(other_switch)) {
            String[] other_switches = other_switch.split(",");
            for (int i = 0; i < other_switches.length; i++) {
                if (other_switches[i].equals("1")) {
                    editor.putBoolean("reg_switch", true);
                } else if (other_switches[i].equals("2")) {
                    editor.putBoolean("mission_switch", true);
                } else if (other_switches[i].equals("3")) {
                    editor.putBoolean("song_switch", true);
                } else if (other_switches[i].equals("3306")) {//会员等级
                    editor.putBoolean("vip_level_switch", true);
                }
            }
        }

        editor.commit();
    }

    /**
     * 获取乐嗨其他功能开关
     **/
    public static boolean getLehaiOtherSwitch(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("lehai_other_switch", Context.MODE_PRIVATE);
        // The key must be one of the flag names written by saveLehaiOtherSwitch. Any other key
        // returns false.
        return sp.getBoolean(key, false);
    }


    /**
     * 获取乐嗨店铺功能开关
     **/
    public static boolean getLehaiStoreSwitch(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("lehai_store_switch", Context.MODE_PRIVATE);
        // Reads lehai_store_switch only, so "store_switch" here is the value from
        // saveLehaiStoreSwitch, not the one from the find switches.
        return sp.getBoolean(key, false);
    }

    /**
     * 保存粉丝贡献榜开关
     **/
    public static void saveFansContributionSwitch(String fans_contribution_switch) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("fans_contribution_switch", Context.MODE_PRIVATE).edit();
        // Stored as a raw string under file and key "fans_contribution_switch".
        editor.putString("fans_contribution_switch", fans_contribution_switch);
        editor.commit();
    }

    /**
     * 保存多设备登录信息
     **/
    public static void saveValsatiaLoginInfoArray(String loginInfo) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("valsatia_multiple_login_info", Context.MODE_PRIVATE).edit();
        // Stores the caller's string as is. getValsatiaLoginInfoArray returns null until this has
        // run.
        editor.putString("login_info_array", loginInfo);
        editor.commit();
    }

    /**
     * 获取多设备登录信息
     **/
    public static String getValsatiaLoginInfoArray() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("valsatia_multiple_login_info", Context.MODE_PRIVATE);
        return sp.getString("login_info_array", null);
    }

    public static String getPassword(Context context){
        SharedPreferences sp = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        // Reads from login_info, the file clearLoginInfo empties, so after that call it returns
        // null.
        return sp.getString("password", null);
    }

    public static String getLogName(){
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("logName", Context.MODE_PRIVATE);
        // Returns "" when no name has been saved.
        return sp.getString("logName", "");
    }

    public static void saveLogName(String name){
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("logName", Context.MODE_PRIVATE).edit();
        editor.putString("logName", name);
        editor.commit();
    }


    /**
     * 保存登录的类型
     */
    public static void saveLastLoginType(int loginType) {
        // Kept in its own last_login_type file, so clearLoginInfo does not remove it.
        SharedPreferences.Editor editor = ShowSelfApp.getContext().getSharedPreferences("last_login_type", Context.MODE_PRIVATE).edit();
        editor.putInt("loginType", loginType);
        editor.commit();
    }

    public static void saveHideGame(int isHide , Context context){
        SharedPreferences.Editor st = context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        // Written into login_info, so clearLoginInfo removes it too. loadLoginInfo does not read
        // this key.
        st.putInt("isHideGame",isHide);
        st.commit();
    }

    //存小游戏引导弹窗是否展示
    public static void setShowAlert(boolean isNotShow,int code){
        // Reads the static field directly instead of calling getLoginInfo, so when the cache is
        // empty the user id part of the key is 0.
        LoginResultInfo loginResultInfo = AppPrefs.loginInfo;
        int showId = loginResultInfo != null ? loginResultInfo.getUserId() : 0;
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE).edit();
        // The flag is stored inverted under a key built from the user id and the code. For user 42
        // and code 7 the key is "isShowAlert427", and passing true stores false.
        editor.putBoolean("isShowAlert"+showId+code, !isNotShow);
        editor.commit();
    }

    //获取小游戏引导弹窗是否展示
    public static boolean isShowAlert(int code) {
        LoginResultInfo loginResultInfo = AppPrefs.loginInfo;
        // Builds the key the same way as setShowAlert. With nothing stored it returns true,
        // meaning the dialog is shown.
        int showId = loginResultInfo != null ? loginResultInfo.getUserId() : 0;
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE);
        return sp.getBoolean("isShowAlert" + showId + code, true);
    }

    //按游戏code查找游戏资源
    public static JSONObject getGameResource(int game_code) {
        // Takes the "gameResources" list from the DefaultResourceProvider resource map. If the map
        // or the list is missing, the method goes straight to the empty result.
        Map<String, List<Map<String, Object>>> listMap = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (listMap != null) {
            List<Map<String, Object>> gameResources = listMap.get("gameResources");
            if (gameResources != null) {
                // The list of maps is turned into JSON text with JsonUtil and parsed back, so each
                // entry can be read as a JSONObject.
                String jsonString = JsonUtil.toJson(gameResources);
                try {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject message = jsonArray.getJSONObject(i);
                        // The first entry whose "code" equals game_code is returned. optInt gives
                        // 0 for a missing code, so game_code 0 also matches entries that have no
                        // code.
                        if (game_code == message.optInt("code")){
                            return message;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no match, no data or a parse error, the result is a new empty JSONObject, never
        // null.
        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }


    //保存房间左滑引导显示
    public static void saveRoomLeftSlideGuideShown() {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("room_left_slide_guide", Context.MODE_PRIVATE).edit();
        // Only true is ever stored. hasShownRoomLeftSlideGuide returns false until then.
        editor.putBoolean("has_show_guide", true);
        editor.commit();
    }

    //判断房间左滑引导是否显示过
    public static boolean hasShownRoomLeftSlideGuide() {
        SharedPreferences sp = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("room_left_slide_guide", Context.MODE_PRIVATE);
        return sp.getBoolean("has_show_guide", false);
    }

    /**
     * 标记为上架礼品标签
     *
     * @param tag      礼品标签
     * @param dateline 上架时间
     */
    public static void markGiftTabShelf(String tag, long dateline) {
        // Each tag keeps two keys: tag itself holds a dateline, and tag + "_state" holds whether
        // the tag has been marked.
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("GiftTabShelfDateline", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A dateline already stored for the tag is kept. Only the first dateline seen, from here
        // or from checkGiftTabShelf, is saved.
        if (!sp.contains(tag)) {
            editor.putLong(tag, dateline);
        }
        // Marking sets the state to true, which makes checkGiftTabShelf return false for this tag
        // from then on.
        editor.putBoolean(tag + "_state", true);
        editor.apply();
    }

    /**
     * 检查礼品标签是否在本地记录已上架状态
     *
     * @param tag      礼品标签
     * @param dateline 上架时间
     */
    public static boolean checkGiftTabShelf(String tag, long dateline) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("GiftTabShelfDateline", Context.MODE_PRIVATE);
        // The first time a tag is seen, its dateline is stored, its state is set to false and true
        // is returned.
        if (!sp.contains(tag)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(tag, dateline);
            editor.putBoolean(tag + "_state", false);
            editor.apply();
            return true;
        } else {
            // For a known tag it returns the opposite of the state, so true until markGiftTabShelf
            // has run. For example, check("hot") gives true, then mark("hot"), then check("hot")
            // gives false. The dateline argument is not used on this path.
            return !sp.getBoolean(tag + "_state", false);
        }
    }

    /**
     * 搜索历史
     */
    public static void saveSearchHistory(List<String> values) {
        SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        JSONArray jsonArray = new JSONArray();
        // Each value becomes {"text": value} in list order. A null or empty list stores an empty
        // JSON array.
        if (values != null && values.size() > 0) {
            for (String value : values) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("text", value);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The whole array is written under "data", replacing the previous history.
        editor.putString("data", jsonArray.toString());
        editor.commit();
    }

    public static List<String> getSearchHistory() {
        List<String> strings = new ArrayList<>();
        SharedPreferences sharedPreferences = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);
        // Reads the array written by saveSearchHistory. When the key is missing the default is
        // used.
        String jsonStr = sharedPreferences.getString("data", "");
        try {
            // When the stored text is not a JSON array, including the missing-key default, the
            // JSONException is caught and an empty list is returned.
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String value = jsonObject.optString("text");
                    strings.add(value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strings;
    }

    public static void clearSearchHistory() {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getApplicationContext().getSharedPreferences("SearchHistory", Context.MODE_PRIVATE).edit();
        // Putting null removes the key, so getSearchHistory then uses its default and returns an
        // empty list.
        editor.putString("data", null);
        editor.commit();
    }

    public static boolean isNeedUpdateSystem(Context context) {
        SharedPreferences sp = context.getSharedPreferences("system_info", Context.MODE_PRIVATE);
        // Reads "isNeedUpdata" from system_info and returns false when the key is missing.
        return sp.getBoolean("isNeedUpdata", false);
    }

    /**
     * cocos pref文件
     */
    private static final String COCOS_PREFS = "Cocos2dxPrefsFile";

    public static void saveCocosPref(String key, String value) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences(COCOS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Any key can be written into this file, and values are written as strings only.
        editor.putString(key, value);
        editor.apply();
    }

    public static void clearCocosPrefs() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences(COCOS_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, not only those written by saveCocosPref.
        editor.clear();
        editor.apply();
    }

    public static Map<String, ?> getCocosPrefs() {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences(COCOS_PREFS, Context.MODE_PRIVATE);
        // Returns every entry in the file as one map, as read from the in-memory preferences.
        return sp.getAll();
    }

    /**
     * 商城新消息红点，按用户保存
     */
    public static void setMallMsg(boolean hasMsg, int uid) {
        SharedPreferences.Editor editor = ShowSelfApp.getInstance().getSharedPreferences("mall_msg", Context.MODE_PRIVATE).edit();
        // Each uid has its own key, e.g. "mall_msg_42". hasMallMsg returns false until true is
        // stored.
        editor.putBoolean("mall_msg_" + uid, hasMsg);
        editor.apply();
    }

    public static boolean hasMallMsg(int uid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("mall_msg", Context.MODE_PRIVATE);
        return sp.getBoolean("mall_msg_" + uid, false);
    }

    /**
     * 客服未读消息数，按showid保存
     */
    public static int getCsMsgCount(int showid) {
        SharedPreferences sp = ShowSelfApp.getInstance().getSharedPreferences("cs_msg", Context.MODE_PRIVATE);
        // Key per showid, e.g. "cs_msg_1001". Returns 0 when no count has been stored.
        return sp.getInt("cs_msg_" + showid, 0);
    }

    /**
     * 清掉内存中的登录信息，下次 getLoginInfo 重新读文件
     */
    public static void clearCache() {
        // Only the in-memory cache is dropped. The file stays, so the next getLoginInfo rebuilds
        // the same profile from disk.
        loginInfo = null;
    }

    /**
     * Holds one object of any type for the life of the process. setRoomCache replaces it.
     */
    private static Object roomCache;

    public static void setRoomCache(Object cache) {
        roomCache = cache;
    }

}
