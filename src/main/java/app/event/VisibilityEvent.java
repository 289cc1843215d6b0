package app.event;

public class VisibilityEvent {
    public VisibilityEventType type;
    public Object[] args;

    /**
     * With only a type, args is an empty array rather than null.
     */
    public VisibilityEvent(VisibilityEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum VisibilityEventType {
        SET_VISIBILITY
    }
}
