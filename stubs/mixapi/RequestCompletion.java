package mixapi;

/**
 * Stands in for the push module's answer channel (com.media.laifeng's streamer): the app gives
 * the server's reply text back through it.
 */
public interface RequestCompletion {
    void complete(String response);
}
