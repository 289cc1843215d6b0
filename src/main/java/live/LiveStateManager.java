package live;

/**
 * Whether a live view of this app (the camera room's or the audio room's) is showing, for code
 * that must not start a second one while it is.
 */
public final class LiveStateManager {

    private static volatile boolean active;

    private LiveStateManager() {
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }
}
