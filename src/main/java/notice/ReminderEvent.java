/*
 * Serializable event object carrying one text in its public content field.
 */
package notice;

import java.io.Serializable;

public class ReminderEvent implements Serializable {
    public String content;

    public ReminderEvent(String content) {
        this.content = content;
    }
}
