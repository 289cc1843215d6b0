package callback;

/**
 * Failures of the live SDK while publishing or playing: the SDK's code and the stream.
 */
public interface ErrorListener {
    void onError(int errorCode, String streamId);
}
