package app.task;

import android.content.Context;
import android.os.Handler;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.AreaInfo;
import com.alsania.domain.Board;
import com.alsania.domain.BoardPerson;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.DancerPartnerTrend;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.domain.GloryInfo;
import com.alsania.domain.GloryUserInfo;
import com.alsania.domain.Hotshowmain;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.NearByUser;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.PropPerson;
import com.alsania.domain.RankInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.domain.RechargeValue;
import com.alsania.domain.Reward;
import com.alsania.domain.SelectSongInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.SystemNewsInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.show.bean.RoomPkHeadBean;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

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
 * the answer's "data" (objects as HashMaps, arrays as JSONArrays, or as ArrayLists of the bean
 * that screens read them as, such as "friends" as FriendInfo).
 * With a Handler the answer is message what = task id, obj = the map. Without one it goes to the
 * listener named by the call (a BaseActivity's refresh(id, map), a ResponseCallback's
 * handleResponse(id, map)) while that listener is registered: register adds it, and unregister
 * and its other names (release, removeTask, finishTask ...) drop it, so a closed screen gets none.
 */
public class TaskHelper {

    private static final List<Object> listeners = new CopyOnWriteArrayList<>();
    /** Fields of a platform type (a Bitmap a screen fills later) are no data of an answer. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getDeclaredClass().getName().startsWith("android.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();
    /**
     * Arrays of an answer's data that screens read as lists of beans: by "taskId/key" where tasks
     * differ, else by key.
     */
    private static final Map<String, Class<?>> BEANS = new HashMap<>();

    static {
        Object[] beans = {
                "activitys", TheActivityInfo.class, "album", PhotoInfo.class, "anchor_medal", MedalListBean.class,
                "areas", AreaInfo.class, "armylist", ArmyListBean.class, "boards_men", Board.class,
                "boards_women", Board.class, "category_lists", Hotshowmain.class, "comment", ActivityDisscussMessage.class,
                "entities", ShowRoomBean.class, "extra_rewards", Reward.class, "frees", ProductInfo.class,
                "friends", FriendInfo.class, "funcs", GloryInfo.class, "giftpersons", GiftPersonInfo.class,
                "gifts", GiftInfo.class, "glory", GloryUserInfo.class, "items", RankListInfos.class,
                "levels", RankInfo.class, "luckNumberPropsBean", PropShallBean.class, "manageRoomsBean", PropShallBean.class,
                "massHint", MassHintListBean.class, "messages", ActivityMessageInfo.class, "owns", MineVIP.class,
                "packets", OpenRedPacketBean.class, "persons", BoardPerson.class, "10120/persons", DancerPartner.class,
                "10086/persons", PropPerson.class, "pointSongList", SelectSongInfo.class, "20005/posters", ShowPosterInfo.class,
                "products", ProductInfo.class, "props", PropInfo.class, "rcv_medals", MedalInfo.class,
                "recharge_list", RechargeValue.class, "rewards", Reward.class, "roomPkList", RoomPkHeadBean.class,
                "rooms", ShowRoomInfo.class, "200077/rooms", ShowRoomBean.class, "songlist", ClickSongInfo.class,
                "systems", SystemNewsInfo.class, "tasks", TaskInfo.class, "trends", DancerPartnerTrend.class,
                "user_medal", MedalListBean.class, "users", MyAttentionInfo.class, "10056/users", NearByUser.class,
                "vehiclePropsBean", PropShallBean.class, "vip", GiftInfo.class, "vipPropsBean", PropShallBean.class,
                "vips", VIPDetial.class, "voters", ActivityUserVotePerson.class, "wanted_medals", MedalInfo.class,
                "wardPropsBean", WarpAnchorInfo.class, "10091/hobby", String.class,
        };
        for (int i = 0; i < beans.length; i += 2) {
            BEANS.put((String) beans[i], (Class<?>) beans[i + 1]);
        }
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
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Class<?> bean = BEANS.containsKey(task.getTaskId() + "/" + key)
                        ? BEANS.get(task.getTaskId() + "/" + key) : BEANS.get(key);
                JSONArray array = data.optJSONArray(key);
                if (bean != null && array != null) {
                    ArrayList<Object> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(GSON.fromJson(String.valueOf(array.opt(i)), bean));
                    }
                    map.put(key, list);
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
        return value == JSONObject.NULL ? null : value;
    }
}
