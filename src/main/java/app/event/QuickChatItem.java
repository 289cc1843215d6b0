/*
 * A serializable quick phrase: a text and an icon, read through getters; QuickChatManager fills a
 * list of them from its answer.
 */
package app.event;

import java.io.Serializable;

public class QuickChatItem implements Serializable {
    private String text;
    private String icon;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }
}
