/*
 * Wraps a WorkInfo with an int type for the multi-item adapter library, whose adapter picks each
 * item's layout from getItemType.
 */
package com.alsania.shortvideo.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

public class WorkRecyclerViewBean implements MultiItemEntity, Serializable {
    private int workType;
    private WorkInfo workData;

    public int getWorkType() {
        return workType;
    }

    public WorkInfo getWorkData() {
        return workData;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void setWorkData(WorkInfo workData) {
        this.workData = workData;
    }

    /**
     * Returns workType, which is 0 until setWorkType is called.
     */
    @Override
    public int getItemType() {
        return workType;
    }
}
