package app.event;

public class StreamEvent {
    private final StreamEventType type;

    /**
     * Carries only a type, with no arguments or payload.
     */
    public StreamEvent(StreamEventType type) {
        this.type = type;
    }

    public StreamEventType getType() {
        return type;
    }

    public enum StreamEventType {
        START_DOWNLOAD,
        STOP_DOWNLOAD,
        STOP_SERVICE
    }
}
