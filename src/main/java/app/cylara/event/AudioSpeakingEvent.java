package app.cylara.event;

/**
 * Whether the stream with the given key is speaking, from the sound level callbacks.
 */
public class AudioSpeakingEvent {
    public final boolean speaking;
    public final String key;

    public AudioSpeakingEvent(boolean speaking, String key) {
        this.speaking = speaking;
        this.key = key;
    }

    public boolean getSpeaking() {
        return speaking;
    }

    public String getKey() {
        return key;
    }
}
