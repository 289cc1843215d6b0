// Stand-in for the Sobot customer-service SDK (SobotChatTitleDisplayMode).
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    ShowFixedText
}
