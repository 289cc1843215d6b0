// Stand-in for the Sobot customer-service SDK (Information): the user and settings a chat opens with.
package com.sobot.chat.api.model;

import java.util.Map;

public class Information {

    public void setApp_key(String appKey) {
    }

    public void setPartnerid(String partnerId) {
    }

    public void setUser_nick(String nick) {
    }

    public void setFace(String face) {
    }

    public void setUseVoice(boolean useVoice) {
    }

    public void setService_mode(int mode) {
    }

    public void setCustomer_fields(Map<String, String> fields) {
    }
}
