// Stand-in for the Aliyun VOD upload SDK (SvideoInfo): the uploaded video's title, description, category and data.
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {

    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }

    public void setCateId(int cateId) {
    }

    public void setUserData(String userData) {
    }
}
