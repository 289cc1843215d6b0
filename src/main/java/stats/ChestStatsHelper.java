/*
 * Three static methods each send one event holding the method name, a payload object and the room
 * id. The payload is typed Object and goes straight to addParam, so how it appears in the event
 * rests on how addParam handles an arbitrary object.
 */
package stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ChestStatsHelper, the call's name as "event" and its values.
 */
public class ChestStatsHelper {

    /**
     * The payload key here is "chestData", while the other two methods use "statsParam".
     */
    public static void reportOpen(Object chestData, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ChestStatsHelper")
                .addParam("event", "reportOpen")
                .addParam("chestData", chestData)
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Same shape as reportCancelViewShown; only the "event" value tells the two apart.
     */
    public static void reportSendViewShown(Object statsParam, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ChestStatsHelper")
                .addParam("event", "reportSendViewShown")
                .addParam("statsParam", statsParam)
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * A null statsParam is passed on unchanged.
     */
    public static void reportCancelViewShown(Object statsParam, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ChestStatsHelper")
                .addParam("event", "reportCancelViewShown")
                .addParam("statsParam", statsParam)
                .addParam("roomId", roomId)
                .getEvent());
    }
}
