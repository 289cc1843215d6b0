/*
 * Holds the activity section of RoomLeftSlideBean: a type description and a list of ActivityItem.
 * Each item is an image, with its URL, size and fillet degree, plus a status, an activity type and
 * an app URL. Every value is read through a getter only, and nothing shown here sets one, so all
 * of them come from outside these methods.
 */
package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.List;

public class RoomLeftSlideActivity implements Serializable {
    private List<RoomLeftSlideActivity.ActivityItem> activityList;
    private String typeDesc;

    public List<RoomLeftSlideActivity.ActivityItem> getActivityList() {
        return activityList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public static class ActivityItem implements Serializable {
        private int status;
        private String imgUrl;
        private int imgSize;
        private String appurl;
        private int activityType;
        /**
         * This is a float, unlike the other image fields, which are ints.
         */
        private float filletDegree;

        public int getStatus() {
            return status;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getImgSize() {
            return imgSize;
        }

        public String getAppurl() {
            return appurl;
        }

        public int getActivityType() {
            return activityType;
        }

        public float getFilletDegree() {
            return filletDegree;
        }
    }
}
