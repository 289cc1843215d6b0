/*
 * Holds the task section of RoomLeftSlideBean: a type description, a sub type, an app URL for the
 * task redirect and a list of TaskItem. Each TaskItem has a title, an end time, a status, an id
 * and a list of RewardItem. Each RewardItem is an icon, a name and an amount, and every value is
 * read through getters only.
 */
package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.List;

public class RoomLeftSlideTask implements Serializable {
    private List<TaskItem> taskList;
    private String typeDesc;
    private String taskRedirectAppUrl;
    private int subType;

    public List<TaskItem> getTaskList() {
        return taskList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getTaskRedirectAppUrl() {
        return taskRedirectAppUrl;
    }

    public int getSubType() {
        return subType;
    }

    public static class TaskItem implements Serializable {
        private String title;
        /**
         * This is an int, not a long, and its unit is not given here.
         */
        private int endTime;
        private int taskStatus;
        private List<RewardItem> rewardList;
        private int taskId;

        public String getTitle() {
            return title;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public List<RewardItem> getRewardList() {
            return rewardList;
        }

        public int getTaskId() {
            return taskId;
        }
    }

    public static class RewardItem implements Serializable {
        private String icon;
        private String name;
        /**
         * The amount is kept as text, so a caller shows it as given rather than computing with it.
         */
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
