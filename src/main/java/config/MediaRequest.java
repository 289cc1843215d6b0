package config;

/**
 * A request for a video source of the app's own: the publish channel it serves (the main one, 0).
 */
public class MediaRequest {
    private int channelIndex;

    public int getChannelIndex() {
        return channelIndex;
    }
}
