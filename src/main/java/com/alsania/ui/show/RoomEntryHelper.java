/*
 * Opens the live-room viewer or broadcaster screen after fetching the room's initial data from the
 * server. The public entry methods build an Intent carrying the room id, the calling activity's
 * class name, the route code and optional extras. They pass it to a shared routine that calls the
 * initialRooms endpoint through putJson. Only a successful response has its parsed RoomInfo
 * attached before the activity is started. A static flag, set before each request, makes later
 * entry calls return at once until a callback clears it. The nested enum maps entry sources to
 * integer codes.
 */
package com.alsania.ui.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.show.bean.RoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.bus.EventDispatcher;
import app.event.CardEvent;
import app.event.RoomStateEvent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class RoomEntryHelper {
    /**
     * Shared by the viewer and broadcaster paths; while true, new entry requests are dropped, not
     * queued. Being public and static, it can be read or reset from anywhere.
     */
    public static boolean isEntering = false;

    /**
     * Simplest entry: no avatar, no extras, and the launch is cancelled if the caller is a
     * PullStreamActivity that is already finishing.
     */
    public static void enterRoom(Context context, int roomId, int userRouteCode) {
        enterRoomWithAvatar(context, roomId, null, null, userRouteCode);
    }

    /**
     * The context is cast to Activity to record its class name as the source, so a non-Activity
     * context throws ClassCastException. avatarUrl and extras may be null and are then stored as
     * null extras.
     */
    public static void enterRoomWithAvatar(Context context, int roomId, String avatarUrl, HashMap<String, String> extras, int userRouteCode) {
        Intent intent = new Intent(context, PullStreamActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("sourceClzName", ((Activity) context).getLocalClassName());
        intent.putExtra("bigAvatar", avatarUrl);
        intent.putExtra("contextMap", extras);
        intent.putExtra("userRoute", userRouteCode);
        requestRoomInfoAndStart(context, intent, true);
    }

    /**
     * Same as the avatar variant with a null avatar URL.
     */
    public static void enterRoomWithContext(Context context, int roomId, HashMap<String, String> extras, int userRouteCode) {
        enterRoomWithAvatar(context, roomId, null, extras, userRouteCode);
    }

    /**
     * Differs from enterRoomWithAvatar by also writing the isNoScroll flag and by letting the
     * caller decide whether a finishing PullStreamActivity caller cancels the launch.
     */
    public static void enterRoomWithOptions(Context context, int roomId, String avatarUrl, HashMap<String, String> extras, int userRouteCode, boolean skipIfFinishing, boolean suppressRecommend) {
        Intent intent = new Intent(context, PullStreamActivity.class);
        intent.putExtra("roomid", roomId);
        intent.putExtra("sourceClzName", ((Activity) context).getLocalClassName());
        intent.putExtra("bigAvatar", avatarUrl);
        intent.putExtra("contextMap", extras);
        intent.putExtra("isNoScroll", suppressRecommend);
        intent.putExtra("userRoute", userRouteCode);
        requestRoomInfoAndStart(context, intent, skipIfFinishing);
    }

    /**
     * Reads the room id already stored in launchIntent (0 if absent) and starts the intent's
     * activity only when the response parses into a RoomInfo whose push media URL is empty. When
     * canceledOnFinish is true and the context is a finishing PullStreamActivity, nothing is
     * started.
     */
    private static void requestRoomInfoAndStart(Context context, final Intent launchIntent, final boolean canceledOnFinish) {
        // A call made while an earlier request is pending does nothing, not even posting the
        // ENTER_ROOM event.
        if (isEntering || launchIntent == null) {
            return;
        }
        isEntering = true;
        final int roomId = launchIntent.getIntExtra("roomid", 0);
        // Posted before the network call, so listeners hear of the entry even when the request
        // later fails.
        EventDispatcher.getInstance().post(new RoomStateEvent(RoomStateEvent.RoomStateEventType.ENTER_ROOM));
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String api = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/yrooms/%d/initialRooms", roomId), 1);
        new BaseHttpRequest(api, params, parser, context).putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseObj) {
                // Cleared first so that every outcome, errors included, allows a later attempt.
                isEntering = false;
                // Anything other than a JSONObject is treated as a failed connection and gets the
                // generic cannot-connect toast.
                if (!(responseObj instanceof JSONObject)) {
                    Utils.showToast(R.string.dialog_text_can_not_connect_serv);
                    return;
                }
                JSONObject root = (JSONObject) responseObj;
                int statusCode = root.optInt("statuscode");
                String message = root.optString("message");
                JSONObject dataJson = root.optJSONObject("data");
                // optInt yields 0 when statuscode is absent, so a body with a data object but no
                // statuscode counts as success. Otherwise the server's message text is shown.
                if (statusCode != 0 || dataJson == null) {
                    Utils.showTextToast(message);
                    return;
                }
                RoomInfo roomInfo = RoomInfo.jsonToBean(dataJson.toString());
                if (roomInfo == null) {
                    Utils.showTextToast(message);
                    return;
                }
                // For rooms where isCylaRa() is true, the wish list is dropped before the room
                // info goes into the intent.
                if (roomInfo.isCylaRa()) {
                    roomInfo.setWishList(null);
                }
                launchIntent.putExtra("roomInfo", roomInfo);
                // The room info is already on the intent, but a non-empty push media URL ends the
                // flow with the forbid-to-enter-own-room toast and the intent is never started.
                if (!TextUtils.isEmpty(roomInfo.getPushMediaUrl())) {
                    Utils.showToast(R.string.dialog_text_forbid_to_enter_own_room);
                    return;
                }
                // Set on every successful path just before an activity starts; the broadcaster
                // path does the same.
                ShowSelfApp.debugOverlay = true;
                // Only a PullStreamActivity context is checked for finishing; for any other
                // context the launch always proceeds.
                if (context instanceof PullStreamActivity) {
                    boolean isFinishing = ((PullStreamActivity) context).isFinishing();
                    if (isFinishing && canceledOnFinish) {
                        return;
                    }
                }
                context.startActivity(launchIntent);
            }
        });
    }

    /**
     * For intents built elsewhere, which must already hold the roomid extra because the shared
     * routine reads the id from it. Only the source class name and route code are added, plus
     * FLAG_ACTIVITY_NEW_TASK when newTask is true.
     */
    public static void startRoomIntent(Context context, Intent routedIntent, boolean newTask, int userRouteCode) {
        if (newTask) {
            routedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        routedIntent.putExtra("sourceClzName", ((Activity) context).getLocalClassName());
        routedIntent.putExtra("userRoute", userRouteCode);
        requestRoomInfoAndStart(context, routedIntent, true);
    }

    /**
     * Uses requestCode 0, which means a plain startActivity, and show mode 2.
     */
    public static void startPushStream(BaseActivity activity, int roomId) {
        startPushStreamForRoom(activity, roomId, 0, 2);
    }

    /**
     * Broadcaster counterpart of requestRoomInfoAndStart. It sends showMode as the showType
     * parameter to the same initialRooms endpoint. On success it opens PushStreamActivity, with
     * startActivityForResult when requestCode is non-zero.
     */
    public static void startPushStreamForRoom(final BaseActivity activity, final int roomId, final int requestCode, int showMode) {
        // Unlike the viewer path, the event is posted before the guard check, so it goes out even
        // when this call is ignored.
        EventDispatcher.getInstance().post(new RoomStateEvent(RoomStateEvent.RoomStateEventType.ENTER_ROOM));
        if (isEntering) {
            return;
        }
        isEntering = true;
        RequestParams params = new RequestParams();
        params.putInt("showType", showMode);
        ResponseParser parser = new ResponseParser(1);
        String api = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/yrooms/%d/initialRooms", roomId), 1);
        new BaseHttpRequest(api, params, parser, activity).putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object responseObj) {
                // Built before the response is checked, but only started on the success branch.
                Intent intent = new Intent(activity, PushStreamActivity.class);
                intent.putExtra("roomid", roomId);
                if (!(responseObj instanceof JSONObject)) {
                    isEntering = false;
                    Utils.showToast(R.string.dialog_text_can_not_connect_serv);
                    return;
                }
                JSONObject root = (JSONObject) responseObj;
                int statusCode = root.optInt("statuscode");
                String message = root.optString("message");
                JSONObject dataJson = root.optJSONObject("data");
                if (statusCode == 0 && dataJson != null) {
                    RoomInfo roomInfo = RoomInfo.jsonToBean(dataJson.toString());
                    if (roomInfo == null) {
                        isEntering = false;
                        Utils.showTextToast(message);
                        return;
                    }
                    // Always cleared here, whereas the viewer path clears it only when isCylaRa()
                    // is true.
                    roomInfo.setWishList(null);
                    intent.putExtra("roomInfo", roomInfo);
                    ShowSelfApp.debugOverlay = true;
                    if (requestCode != 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                    return;
                }
                // For this status code a CardEvent of type REPLACE_ANCHOR_AUTHENTICATION is posted
                // instead of a toast.
                if (statusCode == -4214) {
                    isEntering = false;
                    EventDispatcher.getInstance().post(new CardEvent(CardEvent.CardEventType.REPLACE_ANCHOR_AUTHENTICATION));
                    return;
                }
                isEntering = false;
                Utils.showTextToast(message);
            }
        });
    }

    /**
     * Codes that identify where a room entry came from. The values are not in declaration order
     * and are not all sequential: -2, 50, 51, 700, 800, 900, 1000, 8900 and 8900000 sit apart from
     * the 1 to 49 run.
     */
    public enum EntryType {
        UNKNOWN(-1),
        CHAT_ANCHOR_DETAIL(1),
        ROOM_SCROLL_FORWARD(2),
        ROOM_SCROLL_BACKWARD(3),
        ROOM_GLOBAL_TRACK(4),
        ROOM_SECONDARY_TRACK(5),
        ROOM_SUPER_TRACK(6),
        CRUSH_VALUE(7),
        LEFT_SLIDE_RECOMMENDATION_DIALOG(8),
        EXIT_ROOM_RECOMMENDATION_DIALOG(9),
        CARD_PAGE_ENTER_ROOM(10),
        CARD_PAGE_ROOM_MANAGER(11),
        CARD_PAGE_ROOM_WARD(12),
        PK_NORMAL(13),
        PK_KISS_QUEEN(14),
        PK_FIGHT_THE_LANDLORD(15),
        SEARCH_RECOMMENDATION(16),
        SEARCH_RESULT(17),
        FROM_GAME(18),
        ROOM_CHEST_PAGE_ROOM_MANAGER(19),
        ARMY_THIS_WEEK_ANCHOR(20),
        ARMY_LAST_WEEK_ANCHOR(21),
        ROOM_WEEK_STAR(22),
        BIND_PHONE_PAGE(23),
        ARMY_ASSEMBLE_PAGE(24),
        ARMY_MOMENTS_PAGE(25),
        SHORT_VIDEO_PAGE(50),
        SHORT_VIDEO_FOLLOW_PAGE(-2),
        SHORT_TOPIC_VIDEO_PAGE(8900000),
        SHORT_TOPIC_VIDEO_ID(8900),
        WX_SHORT_VIDEO_PAGE(51),
        ARMY_ASSEMBLE_HISTORY(26),
        SECRET_PERSON_REFRESH_ROOM(27),
        HOME_EXTRA_INTENT(28),
        HOME_FLOATING_PLAYER(29),
        WECHAT_USER_REDIRECT(30),
        CHEST_RECOMMENDED_ANCHOR(31),
        HISTORY_RECORD_ITEM(32),
        CARD_PAGE_FANS_ENTRY(33),
        CARD_PAGE_PRAISE_ENTRY(34),
        CARD_PAGE_FOLLOW_ENTRY(35),
        HOME_FOLLOW_TAB(36),
        VEST_PKG_HALL_ANCHOR_ITEM(37),
        ROOM_GLOBAL_BROADCAST(38),
        PUSH_NOTIFICATION(39),
        ROOM_POSTER_BANNER(40),
        USER_TASK_NOTIFICATION(41),
        ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG(42),
        FULL_SCREEN_H5_PAGE(43),
        ROOM_FULL_SCREEN_H5_PAGE(44),
        ROOM_HALF_SCREEN_H5_PAGE(45),
        STORE_FULL_SCREEN_H5_PAGE(46),
        FULL_SCREEN_H5_PAGE_RECHARGE(47),
        ROOM_HALF_SCREEN_H5_PAGE_RECHARGE(48),
        ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION(49),
        RANK_TAB_BASE(800),
        HOME_TAB_BASE(900),
        FRONT_BACK_SWITCH(700),
        PROTOCOL_SOURCE_UNKNOWN(1000);

        private final int code;

        EntryType(int code) {
            this.code = code;
        }

        /**
         * Concatenates RANK_TAB_BASE's code with base and offset, each padded to at least two
         * digits, and parses the resulting digits. Example: base 3 and offset 12 give "800" + "03"
         * + "12", which is 8000312.
         */
        public static int buildCode(int base, int offset) {
            DecimalFormat format = new DecimalFormat("00");
            // A value of 100 or more adds a third digit and shifts the layout, and a negative
            // value inserts "-" mid-string, e.g. offset -5 gives "80003-05".
            String value = RANK_TAB_BASE.code + format.format(base) + format.format(offset);
            // Strings that cannot be parsed, whether from a mid-string minus sign or from
            // exceeding the int range, fall back to plain 800.
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return RANK_TAB_BASE.code;
            }
        }

        public int getCode() {
            return code;
        }
    }
}
