/*
 * Pairs a beauty event kind with its arguments. Both are kept as given; a call with no arguments
 * stores an empty array, not null.
 */
package event;

public class BeautyEvent {
    private final BeautyEventType type;
    private final Object[] args;

    public BeautyEvent(BeautyEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public BeautyEventType getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }

    public enum BeautyEventType {
        IF_H5_DIALOG_RESUME,
        SHOW_RESET_DIALOG,
        BEAUTY_DIALOG_DISMISS,
        RESET_BEAUTY,
        ADD_BEAUTY_MAKEUP
    }
}
