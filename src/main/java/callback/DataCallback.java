package callback;

/**
 * The streams of a PK or relay: 0 or an error code with the stream ids, and the mixed stream
 * being ready.
 */
public interface DataCallback {
    void onStreamUpdated(int errorCode, String[] streamIds);

    void onMixSuccess();
}
