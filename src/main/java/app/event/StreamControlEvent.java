/*
 * Carries a stream-control command, ranging from camera, torch, beauty and prop settings to RTC
 * and push-stream start and stop, as a type plus either a StreamControlOptions payload or untyped
 * args. Each constructor fills at most one of the two and leaves the other null.
 */
package app.event;

public class StreamControlEvent {
    private StreamControlEventType type;
    private StreamControlOptions payload;
    private Object[] args;

    /**
     * With only a type given, payload and args both stay null.
     */
    public StreamControlEvent(StreamControlEventType type) {
        this.type = type;
    }

    public Object[] getArgs() {
        return args;
    }

    public StreamControlOptions getPayload() {
        return payload;
    }

    public StreamControlEventType getType() {
        return type;
    }

    /**
     * A single StreamControlOptions argument selects this overload over the varargs one, so it
     * lands in payload rather than in args[0].
     */
    public StreamControlEvent(StreamControlEventType type, StreamControlOptions payload) {
        this.type = type;
        this.payload = payload;
    }

    public StreamControlEvent(StreamControlEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum StreamControlEventType {
        START_STREAM,
        START_RTC,
        STOP_RTC,
        START_MULTI_RTC,
        STOP_MULTI_RTC,
        SET_MUTE_AUDIO,
        SET_CAMERA_MIRROR,
        TOGGLE_TORCH,
        SWITCH_CAMERA,
        SHOW_MAGIC_PROP,
        HIDE_MAGIC_PROP,
        USE_FACE_UNITY_PROP,
        ERASE_FACE_UNITY_PROP,
        USE_FACE_UNITY_PROP_BY_ANCHOR, IS_PK_FAILED_STATE,
        CHANGE_LAYOUT_TO_PK_MODE,
        CHANGE_LAYOUT_TO_FULL_SCREEN,
        BEAUTY_CODE_WHITE,
        BEAUTY_WARM_WHITE,
        BEAUTY_WARM,
        BEAUTY_FEN_NEN,
        BEAUTY_RED,
        ANCHOR_VIOLATIONS,
        ANCHOR_DEVOURE_GIFT,
        RESET_MIC_STATUS,
        UPDATE_MARGIN_TOP,
        SHOW_BEAUTY_DIALOG,
        AUDIO_ROOM_PUSH_STREAM, // 语音房推流
        AUDIO_ROOM_STOP_STREAM, // 语音房停止推流
    }

    /**
     * Holds either a flag or an argument array: the boolean constructor leaves args null, and the
     * varargs constructor leaves enabled false.
     */
    public static class StreamControlOptions {
        private boolean enabled;
        private Object[] args;

        public StreamControlOptions(Object... args) {
            this.args = args;
        }

        public Object[] getArgs() {
            return args;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * A bare boolean resolves here in Java's first, no-boxing overload phase, rather than
         * being boxed into the varargs constructor.
         */
        public StreamControlOptions(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
