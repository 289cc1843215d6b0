package livecore;

/**
 * The live SDK's stream events by their codes: a played stream retrying and recovering.
 */
public enum ZegoEventType {
    OTHER(0),
    RETRY_PLAY_START(1),
    RETRY_PLAY_SUCCESS(2);

    private final int value;

    ZegoEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ZegoEventType fromValue(int value) {
        for (ZegoEventType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return OTHER;
    }
}
