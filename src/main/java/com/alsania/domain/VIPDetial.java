/*
 * Serializable VIP detail: an integer VIP level, an image string, and lists of VProduct and VPerm
 * entries, each returned as the stored list.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class VIPDetial implements Serializable {
    private String vimage;
    private List<VProduct> products;
    private List<VPerm> perms;
    private int vip;

    public String getVimage() {
        return vimage;
    }

    public List<VProduct> getProducts() {
        return products;
    }

    public List<VPerm> getPerms() {
        return perms;
    }

    public int getVip() {
        return vip;
    }
}
