package app.task;

import android.content.Context;
import android.os.Handler;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net2.ApiConfig;
import app.net2.ApiUrls;

/**
 * Sends RequestTasks through BaseHttpRequest (the task's params as the encrypted "jsonstr" body,
 * to the path "task/<id>" on ServerConfig's API base) and hands each answer back on the main
 * thread as a HashMap: the task's own params, then "statuscode" and "message", then the fields of
 * the answer's "data" (objects as HashMaps, arrays as ArrayLists; those that screens read as
 * beans, such as "friends", as lists of their bean).
 * With a Handler the answer is message what = task id, obj = the map. Without one it goes to the
 * listener named by the call (a BaseActivity's refresh(id, map), a ResponseCallback's
 * handleResponse(id, map)) while that listener is registered: register adds it, and unregister
 * and its other names (release, removeTask, finishTask ...) drop it, so a closed screen gets none.
 */
public class TaskHelper {

    private static final List<Object> listeners = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new Gson();
    /** Arrays of the answer's data that the screens read as beans, by key. */
    private static final Map<String, Class<?>> BEANS = new HashMap<>();

    static {
        BEANS.put("friends", FriendInfo.class);
    }

    public static void register(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(Object listener) {
        listeners.remove(listener);
    }

    public static void release(Object listener) { unregister(listener); }
    public static void removeTask(Object listener) { unregister(listener); }
    public static void removeTasks(Object listener) { unregister(listener); }
    public static void cancelTasks(Object listener) { unregister(listener); }
    public static void finishTask(Object listener) { unregister(listener); }
    public static void onTaskFinished(Object listener) { unregister(listener); }
    public static void onTaskDone(Object listener) { unregister(listener); }
    public static void onTaskComplete(Object listener) { unregister(listener); }
    public static void onRefreshDone(Object listener) { unregister(listener); }
    public static void dismissLoading(Object listener) { unregister(listener); }
    public static void cancelLoading(Object listener) { unregister(listener); }
    public static void dismissProgress(Object listener) { unregister(listener); }

    public static void addTask(RequestTask task, Context context) { send(task, context, context, null); }
    public static void executeTask(RequestTask task, Context context) { send(task, context, context, null); }
    public static void sendRequest(RequestTask task, Context context) { send(task, context, context, null); }
    public static void execute(RequestTask task, Context context) { send(task, context, context, null); }

    /** For a service: the answer goes to callback (a Context too where it is one). */
    public static void submit(RequestTask task, ResponseCallback callback) {
        send(task, callback instanceof Context ? (Context) callback : null, callback, null);
    }

    public static void addTaskWithHandler(RequestTask task, Context context, Handler handler) { send(task, context, null, handler); }
    public static void postTask(RequestTask task, Context context, Handler handler) { send(task, context, null, handler); }
    public static void runTask(RequestTask task, Context context, Handler handler) { send(task, context, null, handler); }

    private static void send(final RequestTask task, Context context, final Object listener, final Handler handler) {
        RequestParams params = new RequestParams();
        for (Map.Entry<Object, Object> e : task.getParams().entrySet()) {
            params.putObject(String.valueOf(e.getKey()), e.getValue());
        }
        String url = ApiConfig.getInstance().getUrl("task/" + task.getTaskId());
        new BaseHttpRequest(url, params, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), context)
                .postJson((request, result) -> {
                    if (task.isCancelled()) {
                        return;
                    }
                    HashMap<String, Object> map = toResult(task, (JSONObject) result);
                    if (handler != null) {
                        handler.obtainMessage(task.getTaskId(), map).sendToTarget();
                    } else if (listener != null && listeners.contains(listener)) {
                        if (listener instanceof ResponseCallback) {
                            ((ResponseCallback) listener).handleResponse(task.getTaskId(), map);
                        } else if (listener instanceof BaseActivity) {
                            ((BaseActivity) listener).refresh(task.getTaskId(), map);
                        }
                    }
                });
    }

    /** Null when the answer could not be read at all. */
    static HashMap<String, Object> toResult(RequestTask task, JSONObject result) {
        if (result == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<Object, Object> e : task.getParams().entrySet()) {
            map.put(String.valueOf(e.getKey()), e.getValue());
        }
        map.put(ApiUrls.STATUS_CODE_KEY, result.optInt(ApiUrls.STATUS_CODE_KEY, -1));
        map.put(ApiUrls.MESSAGE_KEY, result.optString(ApiUrls.MESSAGE_KEY));
        JSONObject data = result.optJSONObject(ResponseParser.DATA_KEY);
        if (data != null) {
            map.putAll(toMap(data));
            for (Map.Entry<String, Class<?>> bean : BEANS.entrySet()) {
                JSONArray array = data.optJSONArray(bean.getKey());
                if (array != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(GSON.fromJson(String.valueOf(array.opt(i)), bean.getValue()));
                    }
                    map.put(bean.getKey(), list);
                }
            }
        }
        return map;
    }

    private static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
