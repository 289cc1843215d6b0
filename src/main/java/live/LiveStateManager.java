package live;

/**
 * Records whether a live view of this app (the camera room's or the audio room's) is showing.
 */
public final class LiveStateManager {

    private static volatile boolean active;

    private LiveStateManager() {
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
