/*
 * A serializable event that the constructor fills with data only; message stays null unless set
 * afterwards.
 */
package app.live.request;

import java.io.Serializable;

public class FloatMessageEvent implements Serializable {
    public String data;
    public String message;

    public FloatMessageEvent(String data) {
        this.data = data;
    }
}
