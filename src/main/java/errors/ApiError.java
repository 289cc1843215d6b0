package errors;

/**
 * The error a request has met so far; ResponseCallback.onStart gets none (null) as nothing has
 * failed when a request starts.
 */
public final class ApiError {
    private ApiError() {
    }
}
