/*
 * Serializable page of works plus card text and int flags, read-only here: getters and no setters.
 */
package com.alsania.shortvideo.bean;

import java.io.Serializable;
import java.util.List;

public class WorkData implements Serializable {
    private List<WorkInfo> works;
    private String cardText;
    private int hasNext;
    private int videoEnable;
    private int cardStatus;

    /**
     * Returns the list itself, so callers share it and may change it.
     */
    public List<WorkInfo> getWorks() {
        return works;
    }

    public String getCardText() {
        return cardText;
    }

    public int getHasNext() {
        return hasNext;
    }

    public int getVideoEnable() {
        return videoEnable;
    }

    public int getCardStatus() {
        return cardStatus;
    }
}
