// Stand-in for the Sobot customer-service SDK (SobotApp): the context given at SDK init.
package com.sobot.chat.api.apiUtils;

import android.content.Context;

public class SobotApp {
    private static Context context;

    public static void setApplicationContext(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getApplicationContext() {
        return context;
    }
}
