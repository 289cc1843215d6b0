package app.stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * PosterClickTracker, the call's name as "event" and its values.
 */
public class PosterClickTracker {

    public static void trackClick(String refHtml, int posterId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterClickTracker")
                .addParam("event", "trackClick")
                .addParam("refHtml", refHtml)
                .addParam("posterId", posterId)
                .getEvent());
    }
}
