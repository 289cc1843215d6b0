package mic;

/**
 * The audio room's notice text after a change.
 */
public class AudioRoomNoticeEvent {
    private final String notice;

    public AudioRoomNoticeEvent(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }
}
