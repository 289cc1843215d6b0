/*
 * Carries a follow-related type, fixed at construction by a final field, and untyped arguments
 * read through getArgs.
 */
package app.event;

public class FollowEvent {
    private final FollowEventType type;
    private Object[] args;

    /**
     * A call that passes only a type stores an empty array, not null.
     */
    public FollowEvent(FollowEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public FollowEventType getType() {
        return type;
    }

    public enum FollowEventType {
        FOLLOW,
        GET_TOP,
        CHANGE_MESSAGE_STATE,
        FOLLOW_LIST,
        FANS_LIST
    }
}
