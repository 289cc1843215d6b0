package streamer;

/**
 * Stands in for the push module's request kinds (com.media.laifeng's streamer).
 */
public enum HttpMethod {
    JAVA_GET, JAVA_POST, SEND_SIMPLE_POST_BYTES
}
