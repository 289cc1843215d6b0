/*
 * Reports a PK status or invite-record update using a final type and optional untyped arguments.
 */
package app.event;

public class PkStatusEvent {
    private final PkStatusEventType type;
    private Object[] args;

    /**
     * Type-only calls resolve here, which leaves args null instead of an empty array.
     */
    public PkStatusEvent(PkStatusEventType type) {
        this.type = type;
    }

    public Object[] getArgs() {
        return args;
    }

    public PkStatusEventType getType() {
        return type;
    }

    public PkStatusEvent(PkStatusEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum PkStatusEventType {
        UPDATE_PK_STATUS,
        UPDATE_INVITE_RECORD
    }
}
