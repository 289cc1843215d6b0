/*
 * parse reads the status object first, stores its code and message, and passes the data object to
 * putData only on a success code. putData looks each key up first in the caller's table and then
 * in the shared BEANS table. Arrays of a known key become bean lists through a Gson that skips
 * android-typed fields, and other values become nested maps through toValue. parseUserProfile
 * reuses putData with an empty table, then replaces two keys with typed values. The remaining
 * parse methods are aliases of parse or parseUserProfile.
 */
package app.net2;

import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.domain.AreaInfo;
import com.alsania.domain.Board;
import com.alsania.domain.BoardPerson;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.DancerPartnerTrend;
import com.alsania.domain.FansConsumeInfo;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.GiftPersonInfo;
import com.alsania.domain.GloryInfo;
import com.alsania.domain.GloryUserInfo;
import com.alsania.domain.Hotshowmain;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PkRegalDialogBean;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.PropInfo;
import com.alsania.domain.RankInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.domain.RankingListBoard;
import com.alsania.domain.RechargeValue;
import com.alsania.domain.Reward;
import com.alsania.domain.SelectSongInfo;
import com.alsania.domain.SystemNewsInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.show.bean.RoomPkHeadBean;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamGroupBean;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads an answer of the app's server ({"status":{"statuscode","message"},"data":{...}}) into the
 * map that screens read: "statuscode" (Integer) and "message", then, on success, the fields of
 * "data": objects as HashMaps, arrays as ArrayLists of the bean that screens read under that key
 * (BEANS, or the caller's own where screens differ), other arrays as JSONArrays.
 */
public class JsonParser {

    /** Fields of a platform type (a Bitmap a screen fills later) are no data of an answer. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        // Skipping by declared type name keeps any field whose type lives in an android package
        // from being read or written, so Gson never tries to build such an object from JSON.
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getDeclaredClass().getName().startsWith("android.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // No whole class is excluded; the filtering happens only per field.
            return false;
        }
    }).create();

    /**
     * Several keys share a bean, for example PropShallBean for four prop keys and MedalInfo for
     * rcv_medals and wanted_medals. A caller's own pair for the same key overrides this table in
     * putData.
     */
    private static final Map<String, Class<?>> BEANS = beans(
            "activitys", TheActivityInfo.class, "album", PhotoInfo.class, "anchor_medal", MedalListBean.class,
            "areas", AreaInfo.class, "armyapproveadd", ArmyApproveAddBean.class, "armyGroupList", TeamGroupBean.class,
            "armylist", ArmyListBean.class, "boards", RankingListBoard.class, "boards_men", Board.class,
            "boards_women", Board.class, "category_lists", Hotshowmain.class, "comment", ActivityDisscussMessage.class,
            "contributeInfos", PkRegalDialogBean.class, "contributionlist", TeamContributionBean.class,
            "entities", ShowRoomBean.class, "extra_rewards", Reward.class, "fansRanks", FansConsumeInfo.class,
            "frees", ProductInfo.class, "friends", FriendInfo.class, "funcs", GloryInfo.class,
            "giftpersons", GiftPersonInfo.class, "gifts", GiftInfo.class, "glory", GloryUserInfo.class,
            "items", RankListInfos.class, "levels", RankInfo.class, "luckNumberPropsBean", PropShallBean.class,
            "manageRoomsBean", PropShallBean.class, "massHint", MassHintListBean.class, "masslist", ArmyMassListBean.class,
            "messages", ActivityMessageInfo.class, "owns", MineVIP.class, "packets", OpenRedPacketBean.class,
            "persons", BoardPerson.class, "pointSongList", SelectSongInfo.class, "products", ProductInfo.class,
            "props", PropInfo.class, "rcv_medals", MedalInfo.class, "recharge_list", RechargeValue.class,
            "rewards", Reward.class, "roomPkList", RoomPkHeadBean.class, "rooms", ShowRoomInfo.class,
            "searchArmy", SearchArmyBean.class, "songlist", ClickSongInfo.class, "systems", SystemNewsInfo.class,
            "taskaward_list", TaskAwardBean.class, "tasks", TaskInfo.class, "trends", DancerPartnerTrend.class,
            "user_medal", MedalListBean.class, "users", MyAttentionInfo.class, "vehiclePropsBean", PropShallBean.class,
            "vip", GiftInfo.class, "vipPropsBean", PropShallBean.class, "vips", VIPDetial.class,
            "voters", ActivityUserVotePerson.class, "wanted_medals", MedalInfo.class, "wardPropsBean", WarpAnchorInfo.class);

    /** A key-to-bean table from (key, class) pairs. */
    public static Map<String, Class<?>> beans(Object... pairs) {
        Map<String, Class<?>> map = new HashMap<>();
        // Pairs are read two at a time, and a trailing odd element is ignored: five arguments give
        // two entries. A repeated key keeps its later class, and a non-String key or non-Class
        // value throws ClassCastException.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], (Class<?>) pairs[i + 1]);
        }
        return map;
    }

    /** The answer's map, with own (key, bean class) pairs before BEANS; null when it is no answer. */
    public static HashMap<Object, Object> parse(String response, Object... ownBeans) {
        // Any failure, such as unparseable text, a missing status object or a non-numeric
        // statuscode, ends in the catch and yields null. Callers must therefore handle null apart
        // from a failure code.
        try {
            JSONObject all = new JSONObject(response);
            JSONObject status = all.getJSONObject("status");
            HashMap<Object, Object> map = new HashMap<>();
            // A missing or null statuscode becomes -1. optString turns a number 200 and a string
            // "200" alike into "200", but "abc" or 2.5 throws NumberFormatException and makes
            // parse return null.
            int code = status.isNull("statuscode") ? -1 : Integer.parseInt(status.optString("statuscode"));
            map.put(ApiUrls.STATUS_CODE_KEY, code);
            map.put(ApiUrls.MESSAGE_KEY, status.optString("message"));
            JSONObject data = all.optJSONObject("data");
            // A failed answer's map holds only code and message, even when it carries a data
            // object.
            if (code == ApiUrls.SUCCESS_CODE && data != null) {
                // The varargs become a fresh table on each call; with none passed the table is
                // empty and BEANS alone decides.
                putData(map, data, beans(ownBeans));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** Puts data's fields into map, as the class comment says. */
    public static void putData(Map<? super String, Object> map, JSONObject data, Map<String, Class<?>> ownBeans) {
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = data.opt(key);
            // The caller's table wins over BEANS: passing ("gifts", X.class) reads gifts as a list
            // of X instead of GiftInfo.
            Class<?> bean = ownBeans.containsKey(key) ? ownBeans.get(key) : BEANS.get(key);
            // Array classes are excluded here, so an own pair such as ("ids", int[].class) sends
            // the whole array to Gson in the next branch.
            if (value instanceof JSONArray && bean != null && !bean.isArray()) {
                JSONArray array = (JSONArray) value;
                ArrayList<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is reread from its string form. A JSON null element becomes the
                    // text "null", which Gson reads as null, so the list can hold nulls.
                    list.add(GSON.fromJson(String.valueOf(array.opt(i)), bean));
                }
                map.put(key, list);
            } else if (ownBeans.containsKey(key) && !(value instanceof String)) { // an object, array or number a task's screens read as a bean or type of their own
                // A JSON null reaches here as JSONObject.NULL, whose text is "null", so Gson
                // yields null. String values skip this branch and stay plain Strings.
                map.put(key, GSON.fromJson(value.toString(), ownBeans.get(key)));
            } else {
                // Without a bean, arrays stay JSONArrays and objects become nested HashMaps.
                map.put(key, toValue(value));
            }
        }
    }

    private static Object toValue(Object value) {
        // Only objects are descended into; an array nested in an object stays an untouched
        // JSONArray.
        if (value instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            JSONObject json = (JSONObject) value;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(json.opt(key)));
            }
            return map;
        }
        // JSONObject.NULL becomes Java null so screens can test with == null; numbers, strings and
        // booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Same as parse with no own table, so BEANS alone shapes the arrays.
     */
    public static HashMap<Object, Object> parseResponse(String response) {
        return parse(response);
    }

    public static HashMap<Object, Object> parseResult(String response) {
        return parse(response);
    }

    /**
     * Same as parse; no own bean pairs are added for this answer.
     */
    public static HashMap<Object, Object> parseSetArmyAnnouncement(String response) {
        return parse(response);
    }

    public static HashMap<Object, Object> parseSetArmyApprove(String response) {
        return parse(response);
    }

    /** A profile answer's data: "user" as UserPageInfo, "supportedShowTypes" as a list of Integers. */
    public static HashMap<String, Object> parseUserProfile(String data) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(data);
            // The empty table makes putData fill every field by BEANS rules first; the two puts
            // below then replace user and supportedShowTypes.
            putData(map, json, beans());
            JSONObject user = json.optJSONObject("user");
            // A missing or non-object user is stored as null rather than left as the map putData
            // made.
            map.put("user", user == null ? null : GSON.fromJson(user.toString(), UserPageInfo.class));
            JSONArray types = json.optJSONArray("supportedShowTypes");
            ArrayList<Integer> list = new ArrayList<>();
            // Checking for null in the loop condition lets a missing array give an empty list;
            // optInt turns a non-numeric entry into 0.
            for (int i = 0; types != null && i < types.length(); i++) {
                list.add(types.optInt(i));
            }
            map.put("supportedShowTypes", list);
        } catch (Exception e) {
            // On a parse error the map keeps whatever was filled before the failure, and the
            // method never returns null.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Same as parseUserProfile.
     */
    public static HashMap<String, Object> parseGetProfileResult(String data) {
        return parseUserProfile(data);
    }
}
