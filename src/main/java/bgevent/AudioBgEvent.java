/*
 * Carries a room background's url and a changed flag as a serializable event object; both values
 * are fixed when it is built.
 */
package bgevent;

import java.io.Serializable;

public class AudioBgEvent implements Serializable {
    private String url;
    private boolean changed;

    public AudioBgEvent(String url, boolean changed) {
        this.url = url;
        this.changed = changed;
    }

    /**
     * Returns the same url as getUrl.
     */
    public String getBgUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChanged() {
        return changed;
    }
}
