package app.event;

/**
 * A change to the input panel's settings, such as the message length limit.
 */
public class InputConfigEvent {
    public final EventType type;
    public final int value;

    public InputConfigEvent(EventType type, int value) {
        this.type = type;
        this.value = value;
    }

    public enum EventType {
        ON_UPDATE_MSG_LIMITED_LENGTH
    }
}
