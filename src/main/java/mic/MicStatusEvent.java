package mic;

/**
 * Whether the user is on a mic seat (the mic icon shows) and whether that seat is muted.
 */
public class MicStatusEvent {
    private final boolean visible;
    private final boolean muted;

    public MicStatusEvent(boolean visible, boolean muted) {
        this.visible = visible;
        this.muted = muted;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMuted() {
        return muted;
    }
}
