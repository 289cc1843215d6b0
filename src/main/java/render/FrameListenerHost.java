package render;

/**
 * The player that VideoPlayerView drives: its play state (1 playing, 0 stopped) and the listener
 * its frames go to (null: none).
 */
public interface FrameListenerHost {

    void setState(int state);

    void setFrameListener(FrameListener listener);

    /** Takes the frames the host renders. */
    interface FrameListener {
    }
}
