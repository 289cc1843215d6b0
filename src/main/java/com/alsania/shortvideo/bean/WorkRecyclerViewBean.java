package com.alsania.shortvideo.bean;

import java.io.Serializable;

public class WorkRecyclerViewBean implements Serializable {
    private int workType;
    private WorkInfo workData;
    private int itemType;

    public int getWorkType() {
        return workType;
    }

    public WorkInfo getWorkData() {
        return workData;
    }

    public int getItemType() {
        return itemType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void setWorkData(WorkInfo workData) {
        this.workData = workData;
    }
}
