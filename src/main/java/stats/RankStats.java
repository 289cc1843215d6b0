/*
 * Fifteen static methods record ranking-list events. They form five groups (anchor, plain list,
 * room, user, and user refresh), each with a dropdown, an enter and a pull-up variant. Every event
 * carries the two ints category and subcategory plus one string. That string's key depends on the
 * group: "idList" for the anchor and user-refresh groups, "listData" for the plain list, and
 * "userList" for the room and user groups. Anything reading these events must therefore pick the
 * key by event name.
 */
package stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * RankStats, the call's name as "event" and its values.
 */
public class RankStats {

    /**
     * Dropdown variant of the anchor group; the string goes under "idList", like the other two
     * anchor methods.
     */
    public static void reportAnchorDropdownRefresh(int category, int subcategory, String idList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportAnchorDropdownRefresh")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("idList", idList)
                .getEvent());
    }

    /**
     * Enter variant of the anchor group, with the same three values as its dropdown sibling.
     */
    public static void reportAnchorEnterRefresh(int category, int subcategory, String idList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportAnchorEnterRefresh")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("idList", idList)
                .getEvent());
    }

    /**
     * Pull-up variant of the anchor group; only the "event" value differs from the other anchor
     * methods.
     */
    public static void reportAnchorPullUpLoading(int category, int subcategory, String idList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportAnchorPullUpLoading")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("idList", idList)
                .getEvent());
    }

    /**
     * Dropdown variant of the plain list group, whose string goes under "listData" rather than
     * "idList".
     */
    public static void reportDropdownRefresh(int category, int subcategory, String listData) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportDropdownRefresh")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("listData", listData)
                .getEvent());
    }

    /**
     * Dropdown variant of the room group; the string is stored as "userList" even though the group
     * is about rooms.
     */
    public static void reportDropdownRoom(int category, int subcategory, String userList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportDropdownRoom")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("userList", userList)
                .getEvent());
    }

    /**
     * Dropdown variant of the user group, also keyed "userList", so only "event" separates it from
     * reportDropdownRoom.
     */
    public static void reportDropdownUser(int category, int subcategory, String userList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportDropdownUser")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("userList", userList)
                .getEvent());
    }

    /**
     * Enter variant of the plain list group, keyed "listData" like reportDropdownRefresh.
     */
    public static void reportEnterRefresh(int category, int subcategory, String listData) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportEnterRefresh")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("listData", listData)
                .getEvent());
    }

    /**
     * Enter variant of the room group; its payload goes under "userList" as in the other room
     * methods.
     */
    public static void reportEnterRoom(int category, int subcategory, String userList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportEnterRoom")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("userList", userList)
                .getEvent());
    }

    /**
     * Enter variant of the user group, with the same keys as reportEnterRoom.
     */
    public static void reportEnterUser(int category, int subcategory, String userList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportEnterUser")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("userList", userList)
                .getEvent());
    }

    /**
     * Pull-up variant of the plain list group, keyed "listData".
     */
    public static void reportPullUpLoading(int category, int subcategory, String listData) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportPullUpLoading")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("listData", listData)
                .getEvent());
    }

    /**
     * Pull-up variant of the room group, keyed "userList".
     */
    public static void reportPullUpRoom(int category, int subcategory, String userList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportPullUpRoom")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("userList", userList)
                .getEvent());
    }

    /**
     * Pull-up variant of the user group; only the "event" value tells it apart from
     * reportPullUpRoom.
     */
    public static void reportPullUpUser(int category, int subcategory, String userList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportPullUpUser")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("userList", userList)
                .getEvent());
    }

    /**
     * Dropdown variant of the user refresh group, keyed "idList" like the anchor group, not
     * "userList" like the other user methods.
     */
    public static void reportUserDropdownRefresh(int category, int subcategory, String idList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportUserDropdownRefresh")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("idList", idList)
                .getEvent());
    }

    /**
     * Enter variant of the user refresh group, keyed "idList".
     */
    public static void reportUserEnterRefresh(int category, int subcategory, String idList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportUserEnterRefresh")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("idList", idList)
                .getEvent());
    }

    /**
     * Pull-up variant of the user refresh group, keyed "idList"; the string is recorded as given,
     * null included.
     */
    public static void reportUserPullUpLoading(int category, int subcategory, String idList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RankStats")
                .addParam("event", "reportUserPullUpLoading")
                .addParam("category", category)
                .addParam("subcategory", subcategory)
                .addParam("idList", idList)
                .getEvent());
    }
}
