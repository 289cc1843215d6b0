package audioevent;

import mic.AudioRoomNoticeEvent;

/**
 * Posted when the notice is saved; subscribers of AudioRoomNoticeEvent receive it.
 */
public class NoticeChangedEvent extends AudioRoomNoticeEvent {
    public NoticeChangedEvent(String notice) {
        super(notice);
    }
}
