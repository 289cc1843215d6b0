package app.task;

import android.content.Context;
import android.os.Handler;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.CommentInfo;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.GloryNewsInfo;
import com.alsania.domain.NearByUser;
import com.alsania.domain.PropPerson;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.show.bean.GiftNotice;
import com.alsania.show.bean.RoomAudienceBean;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;


import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.net2.JsonParser;

/**
 * Sends RequestTasks through BaseHttpRequest (the task's params as the encrypted "jsonstr" body,
 * to the path "task/<id>" on ServerConfig's API base) and hands each answer back on the main
 * thread as a HashMap: the task's own params, then "statuscode" and "message", then the answer's
 * "data" (the JSONObject) and its fields as JsonParser reads them (arrays as lists of the beans
 * screens read).
 * With a Handler the answer is message what = task id, obj = the map. Without one it goes to the
 * listener named by the call (a BaseActivity's refresh(id, map), a ResponseCallback's
 * handleResponse(id, map)) while that listener is registered, or else to the registered screen
 * whose class the task's "activityName" names (BaseActivity.addTask puts it there, so an answer
 * asked with the application context reaches the screen that asked): register adds it, and unregister
 * and its other names (release, removeTask, finishTask ...) drop it, so a closed screen gets none.
 */
public class TaskHelper {

    private static final List<Object> listeners = new CopyOnWriteArrayList<>();
    /** Arrays and objects that screens read as other beans than JsonParser's, by "taskId/key". */
    private static final Map<String, Class<?>> TASK_BEANS = JsonParser.beans(
            "10120/persons", DancerPartner.class, "10086/persons", PropPerson.class, "10086/prop", com.alsania.domain.PropInfo.class,
            "20012/roommembers", RoomAudienceBean.class,
            "20005/posters", ShowPosterInfo.class, "200077/rooms", ShowRoomBean.class,
            "10056/users", NearByUser.class, "10091/hobby", String.class, "10064/comments", CommentInfo.class,
            "10019/systems/glory", GloryNewsInfo.class, "20017/giftpack", ShowGiftPack.class, "20106/roomPkList", com.alsania.show.bean.RoomPkHeadBean.class,
            "10039/user", com.alsania.domain.ActivityUser.class, "10038/activity", com.alsania.domain.TheActivityInfo.class,
            "10093/rate", String[].class, "10093/duration", Long.class,
            "1005/photo", com.alsania.domain.PhotoInfo.class, "10096/MediaInfo", com.alsania.domain.MediaInfo.class,
            "20020/armyhomeinfo", com.alsania.show.bean.ArmyHomeInfoBean.class, "20023/armyContribution", com.alsania.show.bean.ArmyContributionBean.class,
            "1004/user", com.alsania.domain.UserPageInfo.class, "10014/profilevalue", com.alsania.domain.ProfileValueInfo.class,
            "20101/gameConf", com.alsania.domain.RedPacketSetBean.class, "20007/prop_list", PropLists.class);

    /** Task 20007's prop_list as the room menu reads it: each category's props, in the answer's order. */
    static class PropLists extends java.util.LinkedHashMap<String, java.util.ArrayList<com.alsania.show.bean.ShowProp>> {
    }

    /** The params naming a file that upload tasks send (1005 photo and voice note, 10096 media, 20112 avatar, 200074 and 200075 a chat's picture and video), with their file part's name. */
    private static final String[] FILE_PARAMS = {"imagePath", "image", "audiopath", "audio", "mediopath", "media", "videoPath", "video"};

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
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // a service's worker thread (UploadService waits on it for the answer): sent from the
            // main thread, so the answer comes back there as for a screen
            new Handler(android.os.Looper.getMainLooper()).post(() -> send(task, context, listener, handler));
            return;
        }
        RequestParams params = new RequestParams();
        for (Map.Entry<Object, Object> e : task.getParams().entrySet()) {
            params.putObject(String.valueOf(e.getKey()), e.getValue());
        }
        for (int i = 0; i < FILE_PARAMS.length; i += 2) { // an upload task's file goes along as a file part
            Object path = task.getParams().get(FILE_PARAMS[i]);
            if (path instanceof String && new java.io.File((String) path).length() > 0) {
                params.addFile(FILE_PARAMS[i + 1], new java.io.File((String) path).getName(), (String) path, "application/octet-stream");
            }
        }
        String url = ApiConfig.getInstance().getUrl("task/" + task.getTaskId());
        new BaseHttpRequest(url, params, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), context)
                .postJson((request, result) -> {
                    if (task.isCancelled()) {
                        return;
                    }
                    HashMap<String, Object> map = toResult(task, (JSONObject) result);
                    Object target = listeners.contains(listener) ? listener : named(task.getParams().get("activityName"));
                    if (handler != null) {
                        handler.obtainMessage(task.getTaskId(), map).sendToTarget();
                    } else if (target != null) {
                        if (target instanceof ResponseCallback) {
                            ((ResponseCallback) target).handleResponse(task.getTaskId(), map);
                        } else if (target instanceof BaseActivity) {
                            ((BaseActivity) target).refresh(task.getTaskId(), map);
                        }
                    }
                });
    }

    /** The registered screen that asked, by the activityName BaseActivity.addTask puts in the task
     *  (a screen that passes its application context as the task's Context). */
    private static Object named(Object activityName) {
        for (Object listener : listeners) {
            if (listener.getClass().getSimpleName().equals(activityName)) {
                return listener;
            }
        }
        return null;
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
            map.put(ResponseParser.DATA_KEY, data);
            Map<String, Class<?>> own = new HashMap<>();
            for (Map.Entry<String, Class<?>> bean : TASK_BEANS.entrySet()) {
                String[] k = bean.getKey().split("/"); // task/key, or task/key/type for a task whose screens differ by the type they send
                if (k[0].equals(String.valueOf(task.getTaskId())) && (k.length == 2 || k[2].equals(String.valueOf(task.getParams().get("type"))))) {
                    own.put(k[1], bean.getValue());
                }
            }
            JsonParser.putData(map, data, own);
            if (task.getTaskId() == 20014) { // the room's gift notices (GiftNoticeFragment), as GiftNotice reads them
                map.put("giftnotice", GiftNotice.json2Bean(data));
            }
        }
        return map;
    }
}
