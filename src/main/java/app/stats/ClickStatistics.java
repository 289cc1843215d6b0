/*
 * All methods are static and share no state, so they may be called in any order. Each builds a new
 * AnalyticsEventBuilder and adds the category and the event name. It then adds the arguments in
 * declaration order, under keys equal to their parameter names, and passes the finished event to
 * EventTracker.track. Room ids go under the lowercase key "roomid". Several methods send the same
 * kinds of values, so their records are told apart only by the "event" param.
 */
package app.stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ClickStatistics, the call's name as "event" and its values.
 */
public class ClickStatistics {

    /**
     * Shares its anchorId and position keys with onUserClick; only the last id differs, "roomid"
     * here and "uid" there.
     */
    public static void onRoomClick(int anchorId, int position, int roomid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "onRoomClick")
                .addParam("anchorId", anchorId)
                .addParam("position", position)
                .addParam("roomid", roomid)
                .getEvent());
    }

    public static void onUserCardClick(int rankType, int sourceType, int uid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "onUserCardClick")
                .addParam("rankType", rankType)
                .addParam("sourceType", sourceType)
                .addParam("uid", uid)
                .getEvent());
    }

    public static void onUserClick(int anchorId, int position, int uid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "onUserClick")
                .addParam("anchorId", anchorId)
                .addParam("position", position)
                .addParam("uid", uid)
                .getEvent());
    }

    /**
     * recordCategory and reportCategory send one identical "category" param, so only the event
     * name separates their records.
     */
    public static void recordCategory(int category) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "recordCategory")
                .addParam("category", category)
                .getEvent());
    }

    public static void reportCategory(int category) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "reportCategory")
                .addParam("category", category)
                .getEvent());
    }

    /**
     * Like reportUserClick, it sends liveId and anchorId first, but it ends with "roomid".
     * onRoomClick and trackRoomClick use the same lowercase key.
     */
    public static void reportRoomClick(int liveId, int anchorId, int roomid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "reportRoomClick")
                .addParam("liveId", liveId)
                .addParam("anchorId", anchorId)
                .addParam("roomid", roomid)
                .getEvent());
    }

    public static void reportUserClick(int liveId, int anchorId, int uid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "reportUserClick")
                .addParam("liveId", liveId)
                .addParam("anchorId", anchorId)
                .addParam("uid", uid)
                .getEvent());
    }

    /**
     * pageId and rankType lead here, matching trackUserClick. onUserCardClick also sends rankType,
     * but with sourceType in place of pageId.
     */
    public static void trackRoomClick(int pageId, int rankType, int roomid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "trackRoomClick")
                .addParam("pageId", pageId)
                .addParam("rankType", rankType)
                .addParam("roomid", roomid)
                .getEvent());
    }

    public static void trackUserClick(int pageId, int rankType, int uid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickStatistics")
                .addParam("event", "trackUserClick")
                .addParam("pageId", pageId)
                .addParam("rankType", rankType)
                .addParam("uid", uid)
                .getEvent());
    }
}
