// Stand-in for the Sobot customer-service SDK (ZCSobotApi): the service's server is not reachable
// here, so no chat connects or opens; the SDK context is kept for SobotApp.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.apiUtils.SobotApp;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.listener.SobotFunctionClickListener;

public class ZCSobotApi {

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
        SobotApp.setApplicationContext(context.getApplicationContext());
    }

    public static void setSwitchMarkStatus(int flag, boolean on) {
    }

    public static void checkIMConnected(Context context, String partnerId) {
    }

    public static void setFunctionClickListener(SobotFunctionClickListener listener) {
    }

    public static void outCurrentUserZCLibInfo(Context context, String reason) {
    }

    public static void setShowDebug(boolean show) {
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String text,
            boolean enabled) {
    }

    public static void openZCChat(Context context, Information info) {
    }
}
