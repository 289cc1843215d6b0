package tracking;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * HallEventReporter, the call's name as "event" and its values.
 */
public class HallEventReporter {

    public static void reportPosterClick(String action) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("HallEventReporter")
                .addParam("event", "reportPosterClick")
                .addParam("action", action)
                .getEvent());
    }

    public static void reportVideoPlay(Object roomInfo, int tag_id) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("HallEventReporter")
                .addParam("event", "reportVideoPlay")
                .addParam("roomInfo", roomInfo)
                .addParam("tag_id", tag_id)
                .getEvent());
    }
}
