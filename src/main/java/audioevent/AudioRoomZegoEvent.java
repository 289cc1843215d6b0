package audioevent;

import java.util.List;

import roomevent.AudioRoomStreamEvent;

/**
 * A stream command from the mic manager (the type and arguments of AudioRoomStreamEvent);
 * subscribers of AudioRoomStreamEvent receive it too.
 */
public class AudioRoomZegoEvent extends AudioRoomStreamEvent {
    public AudioRoomZegoEvent(int type) {
        super(type);
    }

    public AudioRoomZegoEvent(int type, List<Object> args) {
        super(type, args);
    }
}
