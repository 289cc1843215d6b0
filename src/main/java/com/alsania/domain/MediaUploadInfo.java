/*
 * Mutable record of one media upload whose public fields callers read and update directly; the
 * constructor copies all eleven arguments, and uploadedBytes against totalBytes gives a share
 * done, e.g. 512 of 2048 is 25%.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MediaUploadInfo implements Serializable {
    public int uid;
    public String aid;
    public String imagePath;
    public String tags;
    public long createTime;
    public long size;
    public int duration;
    public String note;
    public String mediaPath;
    public long uploadedBytes;
    public long totalBytes;

    /**
     * Argument order matters: createTime, size, uploadedBytes and totalBytes are all long, so
     * swapping two of them still compiles.
     */
    public MediaUploadInfo(int uid, String aid, String imagePath, String tags, long createTime, long size,
            int duration, String note, String mediaPath, long uploadedBytes, long totalBytes) {
        this.uid = uid;
        this.aid = aid;
        this.imagePath = imagePath;
        this.tags = tags;
        this.createTime = createTime;
        this.size = size;
        this.duration = duration;
        this.note = note;
        this.mediaPath = mediaPath;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }
}
