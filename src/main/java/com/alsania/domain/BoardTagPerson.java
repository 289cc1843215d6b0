/*
 * A board tag with its name and id, picture urls for the selected and unselected looks, a
 * selection state, a content type and an H5 url for its content. Only the name has a setter.
 */
package com.alsania.domain;

import java.io.Serializable;

public class BoardTagPerson implements Serializable {
    private String tag_name;
    private int select_statc;
    private String select_pic;
    private String disselect_pic;
    private int tag_id;
    private int tagContentType;
    private String tagContentH5Url;

    public String getTag_name() {
        return tag_name;
    }

    public int getSelect_statc() {
        return select_statc;
    }

    public String getSelect_pic() {
        return select_pic;
    }

    public String getDisselect_pic() {
        return disselect_pic;
    }

    public int getTag_id() {
        return tag_id;
    }

    public int getTagContentType() {
        return tagContentType;
    }

    public String getTagContentH5Url() {
        return tagContentH5Url;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public BoardTagPerson() {
    }

    /**
     * Builds a tag with only a name; every other field stays 0 or null.
     */
    public BoardTagPerson(String tag_name) {
        this.tag_name = tag_name;
    }
}
