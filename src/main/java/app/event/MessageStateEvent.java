/*
 * Reports message and app state changes, such as a recalled message, account add or switch, or a
 * background or foreground change; type is public and also has a getter.
 */
package app.event;

public class MessageStateEvent {
    public MessageStateEventType type;

    public MessageStateEvent(MessageStateEventType type) {
        this.type = type;
    }

    public MessageStateEventType getType() {
        return type;
    }

    public enum MessageStateEventType {
        RECALLED_MESSAGE,
        ADD_ACCOUNT,
        CHANGE_ACCOUNT,
        APP_BACKGROUND,
        APP_FOREGROUND
    }
}
