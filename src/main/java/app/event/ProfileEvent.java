/*
 * Asks for a profile dialog to be shown or refreshed, carrying an integer payload and two public
 * coordinates that can be left unset.
 */
package app.event;

public class ProfileEvent {
    private ProfileEventType type;
    private ProfileEventPayload payload;
    /**
     * extraX and extraY keep their default of 0 when the two-argument constructor is used.
     */
    public int extraX;
    public int extraY;

    public ProfileEvent(ProfileEventType type, ProfileEventPayload payload) {
        this.type = type;
        this.payload = payload;
    }

    public ProfileEventPayload getPayload() {
        return payload;
    }

    public ProfileEventType getType() {
        return type;
    }

    public ProfileEvent(ProfileEventType type, ProfileEventPayload payload, int extraX, int extraY) {
        this.type = type;
        this.payload = payload;
        this.extraX = extraX;
        this.extraY = extraY;
    }

    public enum ProfileEventType {
        SHOW_PROFILE_DIALOG,
        REFRESH_PROFILE_DIALOG
    }

    /**
     * Immutable holder for a single int value, set once at construction and read through getValue.
     */
    public static class ProfileEventPayload {
        private final int value;

        public ProfileEventPayload(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
