package app.event;

import java.io.Serializable;

public class InputConfigEvent implements Serializable {
    public int EventType;
}
