/*
 * Immutable description of one gift panel tab: its display name, its category id and a shelf
 * timestamp, all fixed at construction.
 */
package com.alsania.show.bean;

/**
 * 礼物分类
 */

public class GiftTabBean {

    private final long shelfDateline;
    private final String tabName;//分类名称
    private final int categoryId;

    public GiftTabBean(String tabName, long shelfDateline, int categoryId) {
        this.tabName = tabName;
        this.shelfDateline = shelfDateline;
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getShelfDateline() {
        return shelfDateline;
    }

    public String getTabName() {
        return tabName;
    }
}
