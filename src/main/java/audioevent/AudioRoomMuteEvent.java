package audioevent;

import mic.MicStatusEvent;

/**
 * Posted by the mic manager; subscribers of MicStatusEvent receive it.
 */
public class AudioRoomMuteEvent extends MicStatusEvent {
    public AudioRoomMuteEvent(boolean onSeat, boolean muted) {
        super(onSeat, muted);
    }
}
