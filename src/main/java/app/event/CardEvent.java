/*
 * Pairs a card event type with optional untyped arguments, which are read through getters after
 * construction.
 */
package app.event;

public class CardEvent {
    private CardEventType type;
    private Object[] args;

    /**
     * Java picks this constructor for a type-only call, so getArgs then returns null, not an empty
     * array.
     */
    public CardEvent(CardEventType type) {
        this.type = type;
    }

    public Object[] getArgs() {
        return args;
    }

    public CardEventType getType() {
        return type;
    }

    public CardEvent(CardEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum CardEventType {
        REFRESH_CARD_DATA,
        REPLACE_ANCHOR_AUTHENTICATION,
        UPDATE_MALL_MSG,
        START_PUSH_STREAM_AFTER_AUTHENTICATION
    }
}
