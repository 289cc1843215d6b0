package app.task;

/**
 * A non-screen receiver of task answers (a service): handleResponse(taskId, resultMap).
 */
public interface ResponseCallback {
    void handleResponse(Object... params);
}
