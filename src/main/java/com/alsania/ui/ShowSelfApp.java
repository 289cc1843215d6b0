/*
 * Process-wide application object that holds the single instance and context, sets up shared
 * services at start and tracks how many activities are visible. onCreate records the context,
 * adjusts hidden-API warning state and installs the crash handler, navigator, HTTP cache and
 * default pull-to-refresh header. onAppStarted and onAppStopped keep a visible-activity counter
 * and broadcast launch, foreground and background actions when it crosses zero. Static flags with
 * setters hold app-wide switches, and helpers such as the renderer are created lazily and reused.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.LanguageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.utils.Utils;
import com.alsania.view.FloatWindowManager;
import com.alsania.view.RewardDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import crypto.DesUtil;
import h8.CacheConfig;
import app.util.AppConstants;
import app.navigation.CylaRaNavigator;
import n8.NetworkConfig;
import nc.BaseApplication;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.player.AudioPlayerHelper;
import app.util2.CrashHandler;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class ShowSelfApp extends BaseApplication {
    private static ShowSelfApp instance;
    private static Boolean boolTrue = Boolean.TRUE;
    private static Context appContext;
    /**
     * Held weakly so a finished activity can still be collected, after which getCurrentActivity
     * returns null.
     */
    private WeakReference<Activity> currentActivityRef;
    /**
     * Changed only by onAppStarted and onAppStopped; it goes below zero if stops outnumber starts.
     */
    private int activityCount;
    private Cocos2dxRenderer cocosRenderer;
    public ShowselfService showselfService;
    private boolean initialized;
    private static boolean releaseRequested;
    private static Boolean adsEnabled = boolTrue;
    private static Boolean adsOptIn = boolTrue;
    private static boolean skipLaunch = false;
    private static boolean debugEnabled = false;
    private static boolean analyticsEnabled = true;
    private boolean fontLoaded = false;
    /**
     * Starts true and is cleared when the app goes to the background; it chooses which broadcast
     * onAppStarted sends.
     */
    private boolean inForeground = true;
    private static boolean crashReportEnabled = true;
    public static boolean splashShown;
    public static boolean debugOverlay = false;
    public boolean networkReady = false;
    private boolean onceGuard = false;
    public boolean pipEnabled = false;
    public boolean tokenRefreshed = false;

    private final android.os.Handler mainHandler = new android.os.Handler(
            android.os.Looper.getMainLooper());


    /**
     * The system creates the application through this constructor, which fills instance before
     * getInstance is normally used.
     */
    public ShowSelfApp() {
        instance = this;
    }
    public static void setDebugEnabled(boolean debug) {
        debugEnabled = debug;
    }
    private boolean pendingLogout = false;
    public boolean cacheCleared = false;

    /**
     * Goes through getInstance, so the flag is set on the shared instance.
     */
    public static void setForceLogout(boolean logout) {
        getInstance().pendingLogout = logout;
    }

    /**
     * Does nothing below API 28. Otherwise it uses reflection to open a private PackageParser
     * constructor and to mark the ActivityThread hidden-API warning as already shown. Each step
     * logs and continues on failure.
     */
    private void disableHiddenApiWarning() {
        if (android.os.Build.VERSION.SDK_INT < 28)
            return;
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class)
                    .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the instance set by the constructor. If none exists yet, it creates one with new,
     * which the system has not attached to a context.
     */
    public static ShowSelfApp getInstance() {
        if (instance == null) {
                instance = new ShowSelfApp();
        }
        return instance;
    }

    /**
     * Null until onCreate runs, so getStringRes fails if called earlier.
     */
    public static Context getContext() {
        return appContext;
    }

    public static String getStringRes(int resId) {
        return getContext().getResources().getString(resId);
    }


    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setReleaseRequested(boolean releaseRequest) {
        releaseRequested = releaseRequest;
    }

    public static void setSkipLaunch(boolean skip) {
        skipLaunch = skip;
    }

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    public static void setAdsOptIn(Boolean enabled) {
        adsOptIn = enabled;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        com.blankj.utilcode.util.Utils.init(this);
    }

    /**
     * Only the step from zero to one visible activity broadcasts. The first start after launch
     * sends finish_launch while inForeground is still true. After onAppStopped has cleared it, the
     * next start from zero sends enter_foreground. Going from one to two activities sends nothing.
     */
    public void onAppStarted() {
        final int previousCount = activityCount;
        activityCount += 1;

        if (previousCount == 0) {
            if (activityCount == 1) {

                if (inForeground) {
                    Intent intent = new Intent();
                    intent.setAction("com.valsatia.action_finish_launch");
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.valsatia.action_enter_foreground");
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * When the count reaches zero or below, the float window is hidden, background and pause-play
     * broadcasts are sent, and any open reward or guide dialog is dismissed.
     */
    public void onAppStopped() {
        activityCount -= 1;
        if (activityCount <= 0) {
            if (FloatWindowManager.isCreated()) {
                FloatWindowManager.getInstance().hide();
            }
        }

        if (activityCount <= 0) {
            //app进入后台

            inForeground = false;
            Intent intent = new Intent();
            intent.setAction("com.valsatia.action_enter_background");
            sendBroadcast(intent);
            RewardDialog rewardDialog = RewardDialog.getInstance(this);
            if (rewardDialog.isShowing())
                rewardDialog.dismiss();
            sendBroadcast(new Intent("com.valsatia.pause_play"));

            if (showselfService != null && showselfService.guideDialog != null) {
                showselfService.guideDialog.dismiss();
            }

        }
    }

    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    /**
     * Created on first request and reused afterwards.
     */
    public Cocos2dxRenderer getRenderer() {
        if (cocosRenderer == null) {
            cocosRenderer = new Cocos2dxRenderer();
        }
        return cocosRenderer;
    }

    /**
     * Reads the app id and key from the constants resource, passes each through DesUtil.encrypt
     * with Utils.getDesKey, and hands the results to AudioPlayerHelper. Errors are logged only, so
     * the helper is still initialised, with id 0 or a null key.
     */
    public void initMicLinkKeys() {
        String id = AppConstants.getResourceString("constants", "key", "hilive.mic.link.app.id", "value");
        long appIdLong = 0;
        if (!TextUtils.isEmpty(id)) {
            String appId = null;
            try {
                appId = DesUtil.encrypt(id, Utils.getDesKey());
                // The transformed id must parse as a decimal long; otherwise appIdLong stays 0.
                appIdLong = Long.parseLong(appId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        String key = AppConstants.getResourceString("constants", "key", "hilive.mic.link.app.key", "value");
        byte[] byteAppKey = null;
        if (!TextUtils.isEmpty(key)) {
            try {
                key = DesUtil.encrypt(key, Utils.getDesKey());
                String[] appKeyStr = null;
                if (!TextUtils.isEmpty(key)) {
                    // The key text is a comma-separated list of hex bytes: 0x prefixes are removed
                    // and each part is parsed in base 16. So 0x1a,0xff gives bytes 26 and -1 after
                    // the narrowing cast.
                    key = key.replaceAll("0x", "");
                    appKeyStr = key.split(",");
                }
                if (appKeyStr != null) {
                    byteAppKey = new byte[appKeyStr.length];
                    for (int i = 0; i < appKeyStr.length; i++) {
                        byteAppKey[i] = (byte) Integer.valueOf(appKeyStr[i], 16).intValue();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AudioPlayerHelper.getInstance().init(this, appIdLong, byteAppKey, null);
    }


    /**
     * Sets file caching, installs an HTTP response cache under cache/http and applies the debug
     * flag. Any failure is rethrown unchecked, which stops onCreate.
     */
    public void initNetworking(Context context, boolean isDebug) {
        try {
            CacheConfig.Companion.init(context, CacheConfig.CacheType.FILE);
            File cacheDir = new File(context.getCacheDir(), "http");
            // 128 * 1024 * 1024 = 134,217,728 bytes, which fits in int before widening to long.
            long maxSize = 128 * 1024 * 1024;
            HttpResponseCache.install(cacheDir, maxSize);
            NetworkConfig.Companion.setDebug(isDebug);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false on the first call and true on every later one, so a caller can run a step
     * once.
     */
    public boolean tryMarkOnce() {
        if (onceGuard) return true;
        onceGuard = true;
        return false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LanguageUtils.attachBaseContext(this);
        // Stored before the rest of setup so that getContext and getStringRes work in the calls
        // below.
        appContext = this.getApplicationContext();
        disableHiddenApiWarning();
        CrashHandler.getInstance(getApplicationContext()).install();

        CylaRaNavigator.getInstance().init(this);
        initNetworking(this, false);
        //注册生命周期
        registerLifecycleCallbacks();
        // Every SmartRefreshLayout without its own header gets a DefaultPullToRefreshHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new DefaultPullToRefreshHeader(context);
            }

        });
    }

    /**
     * Each call replaces the stored reference with a new weak one.
     */
    public void setCurrentActivity(Activity activity) {
        this.currentActivityRef = new WeakReference<>(activity);
    }


}
