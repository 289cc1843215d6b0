/*
 * Public serializable fields for one box entry: codes, ids, order, download state and progress,
 * display flags, a URL and its BoxBean appearances.
 */
package com.alsania.show.bean.box;

import java.io.Serializable;
import java.util.List;

public class BoxItemBean implements Serializable {
    public int gameCode;
    public int downloadState;
    public boolean enabled;
    public int id;
    public int seq;
    public int codeKey;
    public int displayState;
    public String type;
    public int category;
    public String url;
    public List<BoxBean> appearances;
    public int progress;
}
