/*
 * Carries just a dialog event type, exposed read-only through getType; DISMISS_DIALOG is its only
 * value.
 */
package app.event;

public class DialogEvent {
    private DialogEventType type;

    public DialogEvent(DialogEventType type) {
        this.type = type;
    }

    public DialogEventType getType() {
        return type;
    }

    public enum DialogEventType {

        DISMISS_DIALOG
    }
}
