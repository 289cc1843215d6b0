/*
 * Serializable permission entry with a description string and an image string, exposed through
 * getters only.
 */
package com.alsania.domain;

import java.io.Serializable;

public class VPerm implements Serializable {
    private String p_des;
    private String p_image;

    public String getP_des() {
        return p_des;
    }

    public String getP_image() {
        return p_image;
    }
}
