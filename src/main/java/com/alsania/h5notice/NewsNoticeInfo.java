/*
 * Serializable notice pointing at an H5 page: location, URL, closeable flag, valid time, countdown
 * time and a list of VersionDTO version ranges; only the URL and closeable flag can be changed
 * afterwards.
 */
package com.alsania.h5notice;

import java.io.Serializable;
import java.util.List;

public class NewsNoticeInfo implements Serializable {
    private String location;
    private String h5url;
    private boolean closeable;
    private int validTime;
    private List<NewsNoticeInfo.VersionDTO> version;
    private int countDownTime;

    public String getLocation() {
        return location;
    }

    public String getH5url() {
        return h5url;
    }

    public int getValidTime() {
        return validTime;
    }

    public List<NewsNoticeInfo.VersionDTO> getVersion() {
        return version;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    /**
     * Static nested range with minimum and maximum version strings; any version check against them
     * must parse or compare them outside this class.
     */
    public static class VersionDTO implements Serializable {
        private String andvermin;
        private String andvermax;

        public String getAndvermin() {
            return andvermin;
        }

        public String getAndvermax() {
            return andvermax;
        }
    }
}
