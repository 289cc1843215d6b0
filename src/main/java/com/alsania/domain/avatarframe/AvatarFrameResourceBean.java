/*
 * Serializable link between an integer avatar frame id and a screen URL string, exposed through
 * getters only.
 */
package com.alsania.domain.avatarframe;

import java.io.Serializable;

public class AvatarFrameResourceBean implements Serializable {
    private int avatarFrameId;
    private String screenUrl;

    public int getAvatarFrameId() {
        return avatarFrameId;
    }

    public String getScreenUrl() {
        return screenUrl;
    }
}
