/*
 * Pairs the SHOW_DIALOG type with untyped arguments; both fields are public and can be reassigned
 * after construction.
 */
package app.event;

public class DialogVisibilityEvent {
    public DialogVisibilityEventType type;
    public Object[] args;

    public DialogVisibilityEvent(DialogVisibilityEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum DialogVisibilityEventType {
        SHOW_DIALOG
    }
}
