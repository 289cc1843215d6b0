/*
 * Signals room and session lifecycle changes, from entering or leaving a room and showing or
 * closing a floating player to logout or an account switch, with untyped arguments.
 */
package app.event;

public class RoomStateEvent {
    public RoomStateEventType type;
    public Object[] args;

    public RoomStateEvent(RoomStateEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum RoomStateEventType {
        EXIT_ROOM,
        ENTER_ROOM,
        FLOATING_PLAYER_SHOWN,
        FLOATING_PLAYER_CLOSED,
        LOGOUT,
        SWITCH_ACCOUNT
    }
}
