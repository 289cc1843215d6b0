/*
 * Nine static calls that share no state and need no order: each builds a fresh event and adds
 * every argument under a key spelled exactly as its parameter, so renaming a parameter means
 * editing its string key too, or the event data changes key.
 */
package app.tracking;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * GameTrackingHelper, the call's name as "event" and its values.
 */
public class GameTrackingHelper {

    /**
     * Calls without arguments carry only the category and the "event" value, so logGuideShown,
     * trackBoxStateOff, trackBoxStateOn and trackTaskRedirect are told apart by that value alone.
     */
    public static void logGuideShown() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "logGuideShown")
                .getEvent());
    }

    public static void logSlideEvent(String eventName) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "logSlideEvent")
                .addParam("eventName", eventName)
                .getEvent());
    }

    /**
     * For track(7, 3, "x") the event holds roomId 7, gameCode 3 and tagName "x" beside event
     * "track"; only the category keeps it apart from ProductTracker.track, which uses the same
     * event value.
     */
    public static void track(int roomId, int gameCode, String tagName) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "track")
                .addParam("roomId", roomId)
                .addParam("gameCode", gameCode)
                .addParam("tagName", tagName)
                .getEvent());
    }

    public static void trackActivityClick(int activityType) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "trackActivityClick")
                .addParam("activityType", activityType)
                .getEvent());
    }

    public static void trackBoxStateOff() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "trackBoxStateOff")
                .getEvent());
    }

    public static void trackBoxStateOn() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "trackBoxStateOn")
                .getEvent());
    }

    /**
     * The key here is "roomid" in lower case while track uses "roomId", so the two land under
     * different keys in the event data.
     */
    public static void trackRecommendRoomClick(int roomid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "trackRecommendRoomClick")
                .addParam("roomid", roomid)
                .getEvent());
    }

    /**
     * One call yields four entries counting "event": two strings and subType as an int.
     */
    public static void trackTaskAction(String title, int subType, String action) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "trackTaskAction")
                .addParam("title", title)
                .addParam("subType", subType)
                .addParam("action", action)
                .getEvent());
    }

    public static void trackTaskRedirect() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("GameTrackingHelper")
                .addParam("event", "trackTaskRedirect")
                .getEvent());
    }
}
