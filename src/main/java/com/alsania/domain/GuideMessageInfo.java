/*
 * Read-only serializable guide message: a foximage string, a foxid string and a list of
 * GuideActionInfo actions.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class GuideMessageInfo implements Serializable {
    private String foximage;
    private List<GuideActionInfo> action_arrays;
    private String foxid;

    public String getFoximage() {
        return foximage;
    }

    /**
     * Returns the list itself, which may be null.
     */
    public List<GuideActionInfo> getAction_arrays() {
        return action_arrays;
    }

    public String getFoxid() {
        return foxid;
    }
}
