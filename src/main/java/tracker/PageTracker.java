package tracker;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * PageTracker, the call's name as "event" and its values.
 */
public class PageTracker {

    public static void onPageResume() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PageTracker")
                .addParam("event", "onPageResume")
                .getEvent());
    }

    public static void track() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PageTracker")
                .addParam("event", "track")
                .getEvent());
    }
}
