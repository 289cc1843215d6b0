/*
 * Carries a PK start or stop request as a final type that is fixed at construction and read
 * through getType.
 */
package app.event;

public class PkEvent {
    private final PkEventType type;
    private Object[] args;

    public PkEvent(PkEventType type) {
        this.type = type;
    }

    public Object[] getArgs() {
        return args;
    }

    public PkEventType getType() {
        return type;
    }

    public enum PkEventType {
        START_PK,
        STOP_PK,
    }
}
