/*
 * Signals a guide interaction, either a more-button click or a guide message being sent, with
 * optional untyped arguments.
 */
package app.event;

public class GuideEvent {
    public GuideEventType type;
    public Object[] args;

    public GuideEvent(GuideEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum GuideEventType {
        ON_GUIDE_MORE_BUTTON_CLICK,
        ON_SEND_GUIDE_MESSAGE
    }
}
