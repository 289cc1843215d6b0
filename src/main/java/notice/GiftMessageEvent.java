/*
 * Serializable event object carrying one text in its public content field.
 */
package notice;

import java.io.Serializable;

public class GiftMessageEvent implements Serializable {
    public String content;

    public GiftMessageEvent(String content) {
        this.content = content;
    }
}
