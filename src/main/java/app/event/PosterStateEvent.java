/*
 * Carries the CHANGE_POSTER_STATE type, read through getType, along with arguments captured at
 * construction into a final array reference.
 */
package app.event;

public class PosterStateEvent {
    private PosterStateEventType type;
    private final Object[] args;

    public PosterStateEvent(PosterStateEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public PosterStateEventType getType() {
        return type;
    }

    public enum PosterStateEventType {
        CHANGE_POSTER_STATE
    }
}
