/*
 * A serializable event carrying an int type and a list of arbitrary values. getData and getArgs
 * return the same list object, and the one-argument constructor starts that list empty and open to
 * adding.
 */
package roomevent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioRoomStreamEvent implements Serializable {
    private int type;
    private List<Object> data;

    public int getType() {
        return type;
    }

    public List<Object> getData() {
        return data;
    }

    public AudioRoomStreamEvent(int type) {
        this(type, new ArrayList<>());
    }

    public AudioRoomStreamEvent(int type, List<Object> data) {
        this.type = type;
        this.data = data;
    }

    public List<Object> getArgs() {
        return data;
    }
}
