/*
 * Three static methods each send one event holding the method name, a listId int and a rids
 * string. The three differ only in the "event" value, which names the trigger: dropdown refresh,
 * entering, or pull-up loading.
 */
package stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * RoomStatsTracker, the call's name as "event" and its values.
 */
public class RoomStatsTracker {

    /**
     * rids is passed unchanged; no format or null check happens here.
     */
    public static void reportDropdownRefresh(int listId, String rids) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RoomStatsTracker")
                .addParam("event", "reportDropdownRefresh")
                .addParam("listId", listId)
                .addParam("rids", rids)
                .getEvent());
    }

    /**
     * Same keys as reportDropdownRefresh, so readers tell the two apart only by "event".
     */
    public static void reportEnterRefresh(int listId, String rids) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RoomStatsTracker")
                .addParam("event", "reportEnterRefresh")
                .addParam("listId", listId)
                .addParam("rids", rids)
                .getEvent());
    }

    /**
     * Pull-up counterpart of the two refresh events, with the same listId and rids keys.
     */
    public static void reportPullUpLoading(int listId, String rids) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RoomStatsTracker")
                .addParam("event", "reportPullUpLoading")
                .addParam("listId", listId)
                .addParam("rids", rids)
                .getEvent());
    }
}
