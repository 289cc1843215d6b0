/*
 * Read-only task entry with its title, int status, jump url, int user task id, and the task and
 * reward descriptions, all exposed only through getters.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class TaskAwardBean implements Serializable {
    private String taskaward_tile;
    private int taskStatus;
    private String appJumpUrl;
    private int userTaskId;
    private String taskDesc;
    private String rewardDesc;

    public String getTaskaward_tile() {
        return taskaward_tile;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getAppJumpUrl() {
        return appJumpUrl;
    }

    public int getUserTaskId() {
        return userTaskId;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }
}
