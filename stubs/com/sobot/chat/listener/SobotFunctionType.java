// Stand-in for the Sobot customer-service SDK (SobotFunctionType): the chat screen's function buttons; none is shown here.
package com.sobot.chat.listener;

public enum SobotFunctionType {
}
