package track;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * TrackHelper, the call's name as "event" and its values.
 */
public class TrackHelper {

    public static void trackClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("TrackHelper")
                .addParam("event", "trackClick")
                .getEvent());
    }
}
