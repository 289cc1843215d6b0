/*
 * Serializable task notification: message type, title, app and image URLs, status, location, an
 * expire value and a list of nested Reward entries with icon, name and amount text.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class UserTaskNotificationBean implements Serializable {
    private int msgType;
    private String title;
    private String appUrl;
    private String imgUrl;
    /**
     * Returned as the stored list, null when never assigned.
     */
    private List<UserTaskNotificationBean.Reward> rewardList;
    private String status;
    private String location;
    private int expire;

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<UserTaskNotificationBean.Reward> getRewardList() {
        return rewardList;
    }

    public String getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public int getExpire() {
        return expire;
    }

    /**
     * Static nested class, so a Reward can be created and serialized without an enclosing
     * notification; its public field a0_2 has no accessor while the other three do.
     */
    public static class Reward implements Serializable {
        public String a0_2;
        private String icon;
        private String name;
        private String amount;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }
    }
}
