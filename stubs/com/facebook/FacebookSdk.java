// Stand-in for the Facebook SDK (FacebookSdk): the app id and context; no Facebook service is reachable here,
// so automatic app-event logging is off.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;
    private static Context applicationContext;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return false;
    }
}
