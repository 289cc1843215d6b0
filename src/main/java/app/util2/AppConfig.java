/*
 * Holds process-wide settings in static fields: version, file and cache directories built from the
 * application and sdcard paths, broadcast action names, SDK identifiers and live-stream flags. The
 * static paths are computed when the class loads, so loading it already calls into the application
 * instance and system info. A singleton instance carries the protocol appId and keys plus the
 * mutable session and access tokens. The nested config objects expose getters over private
 * defaults or over the shared statics publishStreamId and useLocalRecord.
 */
package app.util2;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import app.net2.ApiUrls;
import model.MixRegion;

public class AppConfig {
    /**
     * 兼容包包版本号
     */
    public static String appVersion = SystemInfo.getShareSystem().getValsatia_appver();
    /**
     * 应用文件存放路径
     */
    public static final String appFilesDir = ShowSelfApp.getInstance().getFilesDir().getAbsolutePath();
    /**
     * 主题色
     */
    public static int themeColor = 0xFFAF41CF;


    /***
     * 微信支付相关配置
     */
    public static String wxAppId = "YOUR_WECHAT_APP_ID";
    public static String wxMchId = "YOUR_WECHAT_MCH_ID";
    public static String wxApiKey = "YOUR_WECHAT_API_KEY";



    public static String notificationNumAction = "com.valsatia.ui.notification_num_action";//私信未读数

    public static String tipAction = "com.alsania.box.tip";//公聊黑名单设置后通知记录页面刷新

    /**
     * 平台相关图像存放地址
     */
    public static final String leihaiDir = Utils.getSdcardDir()+ File.separator+"com.leihai";
    /**
     * 美颜 SDK 标识信息
     */

    public static String sdkAppId="YOUR_SDK_APP_ID";
    public static String sdkSecret="YOUR_SDK_SECRET";
    public static String sdkToken="YOUR_SDK_TOKEN";
    /**
     * sdcard存放基础目录
     */
    public static final String sdcardDir = Utils.getSdcardDir() + File.separator;

    /**
     * sdcard存放录音目录
     */
    public static final String mp3Dir = sdcardDir + "mp3";
    /**
     * app 缓存路径   美颜
     */
    public static final String cacheDir =  ShowSelfApp.getInstance().getCacheDir().getAbsolutePath()+File.separator;
    /**
     * Both effect directories sit under one subfolder of cacheDir, which already ends with a
     * separator, so no extra separator is added before it.
     */
    public static final String faceunityDir = cacheDir+"magicDrop"+File.separator+"Faceunity";
    public static final String dropDir = cacheDir+"magicDrop"+File.separator+"Drop";
    /**
     * sdcard上临时图片路径
     */
    public static final String tempImagePath = Utils.getSdcardDir() + File.separatorChar
            + "valsatia_temp.jpg";
    /**
     * sdcard上临时照片目录
     */
    public static final String tempPhotoDir = sdcardDir + "tempPhoto";

    /**
     * 直播推流/拉流设置。推流成功后 publishStreamId 记下本端流ID，混流与转推都用它。
     */
    public static String publishStreamId = "";
    public static float soundLevelThreshold = 1.0F;
    public static boolean customMixMode = false;
    public static boolean singleLayout = false;
    public static boolean useSdkPlayer = true;
    /**
     * DeviceInfo.isRecordMode reports this flag directly.
     */
    public static boolean useLocalRecord = false;
    /**
     * These nested objects are created once at class load and are final, so every caller shares
     * the same instances.
     */
    public static final LiveConfig liveConfig = new LiveConfig();
    public static final PublishConfig publishConfig = new PublishConfig();
    public static final PlayConfig playConfig = new PlayConfig();
    public static final DeviceInfo deviceInfo = new DeviceInfo();
    public static final UserInfo userInfo = new UserInfo();
    /**
     * Declared after the other statics, so when the singleton is constructed the paths and nested
     * config objects are already initialised.
     */
    public static final AppConfig instance = new AppConfig();

    /**
     * 本应用协议的 appId 与签名/加密密钥（服务端同一设置）
     */
    private final String appId = "10001";
    private final String signKey = "hl-sign1";
    private final String aesKey = "hl-aes-key-00001";
    public boolean logEnabled = false;
    /**
     * sessionId and accessToken start as null and are cleared together by onTokenInvalid.
     */
    private String sessionId;
    private String accessToken;
    private boolean suspended;

    public static AppConfig getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getAesKey() {
        return aesKey;
    }

    /**
     * Each call builds a new ApiUrls object; nothing is cached.
     */
    public ApiUrls getApiUrls() {
        return new ApiUrls();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the session id set through setSessionId, not the access token; it is null before it
     * is set or after onTokenInvalid.
     */
    public String getLoginToken() {
        return sessionId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 登录态失效（-100/-10001）：清掉本地 token，下次请求前需重新登录
     */
    public void onTokenInvalid() {
        // Only the tokens are cleared; suspended and the stream settings keep their values.
        sessionId = null;
        accessToken = null;
    }

    /**
     * Gives the same shared static value as LiveConfig.getStreamId; it stays an empty string until
     * something assigns it.
     */
    public String getStreamId() {
        return publishStreamId;
    }

    public String getPublishUrl() {
        // Delegates to the shared LiveConfig, so PublishConfig.getPublishTarget returns the same
        // value.
        return liveConfig.getPublishTarget();
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public static class LiveConfig {
        private String publishTarget = "";
        private String targetUrl = "";
        private String backgroundImage = "";
        /**
         * Three slots that start as empty strings; the getter hands back this array itself, so
         * writes through it change the stored values.
         */
        private String[] backgroundImages = {"", "", ""};
        private boolean mixStreamEnabled = true;
        private boolean localMixDisabled = false;
        /**
         * getMixRegions returns a new list each time, so adding or removing regions on the result
         * leaves this list unchanged.
         */
        private ArrayList<MixRegion> mixRegions = new ArrayList<>();

        public String getPublishTarget() {
            return publishTarget;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String[] getBackgroundImages() {
            return backgroundImages;
        }

        public boolean isMixStreamEnabled() {
            return mixStreamEnabled;
        }

        public boolean isLocalMixDisabled() {
            return localMixDisabled;
        }

        public String getStreamId() {
            // A static nested class can read the outer class's static publishStreamId directly.
            return publishStreamId;
        }

        public ArrayList<MixRegion> getMixRegions() {
            return new ArrayList<>(mixRegions);
        }
    }

    public static class PublishConfig {
        private boolean customTarget = false;

        public boolean isCustomTarget() {
            return customTarget;
        }

        public String getPublishTarget() {
            return liveConfig.getPublishTarget();
        }
    }

    public static class PlayConfig {
        private boolean lowLatencyMode = false;

        public boolean isLowLatencyMode() {
            return lowLatencyMode;
        }
    }

    public static class DeviceInfo {
        public boolean isTablet() {
            // Masks the size bits of screenLayout and treats LARGE or above as a tablet; for
            // example SIZE_NORMAL (2) is below LARGE (3) and gives false, XLARGE (4) gives true.
            return (ShowSelfApp.getInstance().getResources().getConfiguration().screenLayout
                    & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        public boolean isRecordMode() {
            return useLocalRecord;
        }
    }

    public static class UserInfo {
        public String getUserId() {
            // Reads the stored login info on every call and renders its id with String.valueOf, so
            // the result follows the latest saved login.
            return String.valueOf(AppPrefs.getLoginInfo().getUserId());
        }
    }
}
