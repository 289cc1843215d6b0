package app.task;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the app's task protocol: the task id names the job (10052 follow, 10015 the
 * follow list ...), params are its fields. TaskHelper sends it and hands the answer back, keyed by
 * the id.
 */
public class RequestTask {

    private final int taskId;
    private final Map<Object, Object> params;
    private volatile boolean cancelled;

    /** Keeps the caller's own map: screens fill it after building the task. */
    @SuppressWarnings("unchecked")
    public RequestTask(int taskId, Map<?, ?> params) {
        this.taskId = taskId;
        this.params = params != null ? (Map<Object, Object>) params : new HashMap<>();
    }

    public int getTaskId() {
        return taskId;
    }

    public Map<Object, Object> getParams() {
        return params;
    }

    /** A cancelled task's answer is dropped. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
