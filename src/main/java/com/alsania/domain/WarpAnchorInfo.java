/*
 * Serializable anchor entry with avatar, name, integer fid and a list of PropShallBean, plus a
 * selection flag.
 */
package com.alsania.domain;

import com.alsania.show.bean.PropShallBean;
import java.io.Serializable;
import java.util.List;

public class WarpAnchorInfo implements Serializable {
    private boolean select;
    private String anchorAvatar;
    private String anchorName;
    private List<PropShallBean> propShallBean;
    private int fid;

    public boolean isSelect() {
        return select;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public List<PropShallBean> getPropShallBean() {
        return propShallBean;
    }

    public int getFid() {
        return fid;
    }

    /**
     * select is the only field with a setter, so a list of these can track selection state while
     * the rest stays fixed.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
