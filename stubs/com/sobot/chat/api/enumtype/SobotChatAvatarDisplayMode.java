// Stand-in for the Sobot customer-service SDK (SobotChatAvatarDisplayMode).
package com.sobot.chat.api.enumtype;

public enum SobotChatAvatarDisplayMode {
    Default
}
