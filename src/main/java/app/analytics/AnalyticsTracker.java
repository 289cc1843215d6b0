/*
 * Each method builds one event and hands it to EventTracker, which passes it to AnalyticsSdk to be
 * written to the debug log with its params. These events set no type or action, so the params
 * alone tell them apart. Values are passed on as they are, with no checks or changes here.
 */
package app.analytics;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * AnalyticsTracker, the call's name as "event" and its values.
 */
public class AnalyticsTracker {

    public static void trackBack() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsTracker")
                .addParam("event", "trackBack")
                .getEvent());
    }

    /**
     * The room id goes in the "rid" param. trackSearchRoomClick uses the same key, so only the
     * "event" param tells a recommended-room click from a search-room click.
     */
    public static void trackRecommendRoomClick(int rid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsTracker")
                .addParam("event", "trackRecommendRoomClick")
                .addParam("rid", rid)
                .getEvent());
    }

    /**
     * The rooms go as a single string that the caller has already joined; this method does not
     * build it.
     */
    public static void trackRecommendRooms(String roomsString) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsTracker")
                .addParam("event", "trackRecommendRooms")
                .addParam("roomsString", roomsString)
                .getEvent());
    }

    /**
     * Records the keywords and the flag as two params of the same event.
     */
    public static void trackSearch(String keywords, boolean newUserRoomNumber) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsTracker")
                .addParam("event", "trackSearch")
                .addParam("keywords", keywords)
                .addParam("newUserRoomNumber", newUserRoomNumber)
                .getEvent());
    }

    /**
     * Carries no params but its name, like trackBack.
     */
    public static void trackSearchClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsTracker")
                .addParam("event", "trackSearchClick")
                .getEvent());
    }

    public static void trackSearchMoreRooms(String roomsString) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsTracker")
                .addParam("event", "trackSearchMoreRooms")
                .addParam("roomsString", roomsString)
                .getEvent());
    }

    public static void trackSearchRoomClick(int rid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsTracker")
                .addParam("event", "trackSearchRoomClick")
                .addParam("rid", rid)
                .getEvent());
    }

    public static void trackSearchRooms(String roomsString) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsTracker")
                .addParam("event", "trackSearchRooms")
                .addParam("roomsString", roomsString)
                .getEvent());
    }
}
