// Stand-in for the Sobot customer-service SDK (SobotBaseUrl): the service host; this stand-in calls none.
package com.sobot.chat.api.apiUtils;

public class SobotBaseUrl {

    public static void setApi_Host(String host) {
    }
}
