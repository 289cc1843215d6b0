/*
 * Serializable push message carrying a push id and a list of GuideActionInfo entries;
 * getActionInfos returns the stored list itself, null when never assigned.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class PushMessageInfo implements Serializable {
    private List<GuideActionInfo> actionInfos;
    private String pushid;

    public List<GuideActionInfo> getActionInfos() {
        return actionInfos;
    }

    public String getPushid() {
        return pushid;
    }
}
