package app.task;

/**
 * A non-screen receiver of task answers (a service): (taskId, resultMap). Implementers override
 * one of the two names; each passes on to the other.
 */
public interface ResponseCallback {

    default void handleResponse(Object... params) {
        onResponse(params);
    }

    default void onResponse(Object... params) {
        handleResponse(params);
    }
}
