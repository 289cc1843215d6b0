/*
 * Carries the anchor mute status type with arguments read through getArgs; if only a type is
 * passed, args becomes an empty array.
 */
package app.event;

public class MuteStatusEvent {
    private MuteStatusEventType type;
    private Object[] args;

    public MuteStatusEvent(MuteStatusEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public MuteStatusEventType getType() {
        return type;
    }

    public enum MuteStatusEventType {
        ANCHOR_VIOLATIONS_MUTE_STATUS
    }
}
