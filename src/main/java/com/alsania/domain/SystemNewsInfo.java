/*
 * Serializable system news item with icon, title, content and a long dateline timestamp, readable
 * only through getters.
 */
package com.alsania.domain;

import java.io.Serializable;

public class SystemNewsInfo implements Serializable {
    private String icon;
    private String title;
    private long dateline;
    private String content;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public long getDateline() {
        return dateline;
    }

    public String getContent() {
        return content;
    }
}
