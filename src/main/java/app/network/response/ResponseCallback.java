package app.network.response;

import errors.ApiError;

/**
 * Receives an HttpClient request's answer on the main thread: the server's status code (0 is
 * success, -1000 no network), its message, and the answer. Callers override the one method they
 * use; onResponse passes on to onResult, and onResult to onWorkloadResponse.
 */
public abstract class ResponseCallback {

    public void onStart(ApiError error) {
    }

    public void onResponse(int code, String message, ApiResponse response) {
        onResult(code, message, response);
    }

    public void onResult(int code, String message, ApiResponse response) {
        onWorkloadResponse(code, message, response);
    }

    public void onWorkloadResponse(int code, String message, ApiResponse response) {
    }
}
