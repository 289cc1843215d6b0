package app.util2;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;

/**
 * Every field here is initialized when the class first loads, and several read
 * ShowSelfApp.getInstance() or SystemInfo, so that code must be able to run before any field of
 * this class is touched.
 */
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
     * cacheDir already ends with a separator, so none is added before "magicDrop".
     */
    public static final String faceunityDir = cacheDir+"magicDrop"+File.separator+"Faceunity";
    public static final String dropDir = cacheDir+"magicDrop"+File.separator+"Drop";
    /**
     * sdcard上临时图片路径
     */
    public static final String tempImagePath = Utils.getSdcardDir() + File.separatorChar
            + "valsatia_temp.jpg";
}
