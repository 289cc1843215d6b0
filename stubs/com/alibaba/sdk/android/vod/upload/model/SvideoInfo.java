// Stand-in for the Aliyun VOD upload SDK (SvideoInfo): the uploaded video's title, description, category and data.
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {

    private String title;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setCateId(int cateId) {
    }

    public void setUserData(String userData) {
    }
}
