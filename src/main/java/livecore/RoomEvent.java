package livecore;

/**
 * The room events an engine hands to its DataSource through onRoomEvent: the connection
 * states of the room callback, and a custom command sent into the room.
 */
public enum RoomEvent {
    DISCONNECT,
    RECONNECT,
    TEMP_BROKEN,
    CUSTOM_COMMAND
}
