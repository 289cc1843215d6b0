package callback;

/**
 * What a login or choice callback gives back to its caller: nothing; callbacks return null.
 */
public final class CallbackResult {
    private CallbackResult() {
    }
}
