/*
 * Tags a data-related notification with one of four types and passes any extra values as an
 * untyped array that callers interpret.
 */
package app.event;

public class DataEvent {
    public DataEventType type;
    public Object[] args;

    public DataEvent(DataEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum DataEventType {
        ON_DATA_OBTAINED,
        UPDATE_NEWBIE_CHEST_BANNER_STATE,
        HAS_SHOW_INPUT,
        ON_UPDATE_MSG_LIMITED_LENGTH
    }
}
