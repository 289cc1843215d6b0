/*
 * Holds a stream's URL, backup URL, enabled flag and push scheme, which starts as CDN.
 */
package config;

import common.SchemeType;

public class StreamConfig {
    private String url;
    private boolean enabled;
    private String backupUrl;
    private SchemeType scheme = SchemeType.SJPushSchemeType_CDN;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SchemeType getScheme() {
        return scheme;
    }

    public boolean isRtc() {
        // Compares enum names rather than references; with the default CDN scheme this is false.
        return getScheme().name().equals(SchemeType.SJPushSchemeType_RTC.name());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }
}
