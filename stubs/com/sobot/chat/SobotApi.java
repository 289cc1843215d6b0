// Stand-in for the Sobot customer-service SDK (SobotApi): chat display settings; no chat shows here.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatAvatarDisplayMode;

public class SobotApi {

    public static void setChatAvatarDisplayMode(Context context, SobotChatAvatarDisplayMode mode, String url,
            boolean enabled) {
    }
}
