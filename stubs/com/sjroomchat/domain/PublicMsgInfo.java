// Stand-in for the maker's room-chat module (PublicMsgInfo): one message of the room's public chat.
package com.sjroomchat.domain;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;

public class PublicMsgInfo {
    private ArrayList<SpannableStringBuilder> content = new ArrayList<>();
    private String bg_url;
    private boolean noBg;
    private boolean showRest;
    private boolean customMsg;
    private WorkCardInfo workCardInfo;

    /** The text, in one part, or two when the second shows on its own line. */
    public ArrayList<SpannableStringBuilder> getContent() {
        return content;
    }

    public void setContent(ArrayList<SpannableStringBuilder> content) {
        this.content = content;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public boolean isNoBg() {
        return noBg;
    }

    public void setNoBg(boolean noBg) {
        this.noBg = noBg;
    }

    public boolean isShowRest() {
        return showRest;
    }

    public void setShowRest(boolean showRest) {
        this.showRest = showRest;
    }

    public boolean isCustomMsg() {
        return customMsg;
    }

    public WorkCardInfo getWorkCardInfo() {
        return workCardInfo;
    }

    public void setWorkCardInfo(WorkCardInfo workCardInfo) {
        this.workCardInfo = workCardInfo;
    }
}
