/*
 * Reacts to the session-expired broadcast by wiping the local session and sending the user to a
 * login or loading screen. The debug flag on ShowSelfApp acts as a latch: a broadcast is ignored
 * while it is set, and onReceive sets it after the cleanup, so a repeated broadcast is dropped
 * while the flag stays set. Cleanup clears the API token, login and user data, the notification
 * count and WebView cookies; then the exit screen is started and stopServices stops the background
 * services.
 */
package com.alsania.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alsania.domain.NotificationNumber;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.FloatWindowManager;

import app.net2.ApiConfig;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

/**
 * 处理会话过期的用户下线事件
 */

public class SessionExpiredReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"VALSATIA_SESSION_EXPIRED_ACTION".equalsIgnoreCase(action) || ShowSelfApp.isDebugEnabled()) {
            return;
        }
        // An intent without extras gets an empty Bundle, so the containsKey and getInt calls below
        // still work and getInt falls back to its defaults.
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        try {
            ApiConfig.getInstance().token = null;

            if (bundle != null && bundle.containsKey("message")) {
                if (!ShowSelfApp.isDebugEnabled()) {
                    Utils.showToast((String) bundle.getString("message"), 3000);
                }
            }

            if (null != FloatWindowManager.getInstance()) {
                FloatWindowManager.getInstance().release();
            }

            AppPrefs.clearLoginInfo(context);
            // With rapid_sign present the user data is kept; otherwise clearUserData gets false
            // when error_session is present and true when it is absent.
            if(!bundle.containsKey("rapid_sign"))
                LoginPrefs.getInstance().clearUserData(!bundle.containsKey("error_session"));

            NotificationNumber.getShareNotificationNum().clearNum();

            CookieSyncManager.createInstance(context);
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.removeAllCookie();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set outside the try so the latch closes even when a cleanup step throws; one exception
        // skips the remaining cleanup steps but not the navigation below.
        ShowSelfApp.setDebugEnabled(true);

        try {
            if (Utils.canStartActivity(context)) {
                Intent exitIntent = new Intent();
                // A receiver's context is not an Activity, so starting one from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A missing roomid extra yields 0; then, if the foreground activity is a
                // PullStreamActivity in room 123, the exit intent carries 123 instead.
                int roomid = bundle.getInt("roomid", 0);
                if(roomid == 0
                        && ShowSelfApp.getInstance().getCurrentActivity() instanceof PullStreamActivity)
                    roomid = ((PullStreamActivity) ShowSelfApp.getInstance().getCurrentActivity()).getRoomId();
                exitIntent.putExtra("roomid", roomid);
                // skip_to_page 2 opens LoadingActivity, and 1 or a missing key opens
                // LoginListActivity; any other value leaves the intent without a target class.
                if (bundle.containsKey("skip_to_page")) {
                    int code = bundle.getInt("skip_to_page");
                    if (code == 2)
                        exitIntent.setClass(context, LoadingActivity.class);
                    else if (code == 1)
                        exitIntent.setClass(context, LoginListActivity.class);
                } else
                    exitIntent.setClass(context, LoginListActivity.class);
                context.startActivity(exitIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        stopServices(context);
    }

    /** Ends the user's chat session (ShowselfService closes its connection) and the preload; a log out does the same. */
    public static void stopServices(Context context) {
        Intent exitIntent = new Intent(context, ShowselfService.class);
        context.stopService(exitIntent);

        Intent backgroundService = new Intent(context, DownloadService.class);
        context.stopService(backgroundService);
    }

}
