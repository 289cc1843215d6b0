/*
 * Carries a type tag and untyped arguments; UPDATE_BOTTOM_ICON is the only type defined.
 */
package app.event;

public class BottomIconEvent {
    public BottomIconEventType type;
    public Object[] args;

    public BottomIconEvent(BottomIconEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum BottomIconEventType {
        UPDATE_BOTTOM_ICON
    }
}
