package tracker;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ClickTracker, the call's name as "event" and its values.
 */
public class ClickTracker {

    public static void track() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ClickTracker")
                .addParam("event", "track")
                .getEvent());
    }
}
