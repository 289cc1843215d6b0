package tracker;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ChatEventTracker, the call's name as "event" and its values.
 */
public class ChatEventTracker {

    public static void trackClose() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ChatEventTracker")
                .addParam("event", "trackClose")
                .getEvent());
    }
}
