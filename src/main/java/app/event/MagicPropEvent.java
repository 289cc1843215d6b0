/*
 * Signals that a magic prop should be shown or hidden, using a final type and optional arguments.
 */
package app.event;

public class MagicPropEvent {
    private final MagicPropEventType type;
    private Object[] args;

    /**
     * Java resolves a type-only call here, so getArgs then returns null.
     */
    public MagicPropEvent(MagicPropEventType type) {
        this.type = type;
    }

    public Object[] getArgs() {
        return args;
    }

    public MagicPropEventType getType() {
        return type;
    }

    public MagicPropEvent(MagicPropEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum MagicPropEventType {
        SHOW_MAGIC_PROP,
        HIDE_MAGIC_PROP
    }
}
