/*
 * A serializable event that carries only an int type, set directly on the public field.
 */
package app.event;

import java.io.Serializable;

public class VideoMessageEvent implements Serializable {
    public int type;
}
