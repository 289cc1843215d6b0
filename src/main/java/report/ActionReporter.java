package report;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ActionReporter, the call's name as "event" and its values.
 */
public class ActionReporter {

    public static void report(int userId, int roomId, String source, String tab) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ActionReporter")
                .addParam("event", "report")
                .addParam("userId", userId)
                .addParam("roomId", roomId)
                .addParam("source", source)
                .addParam("tab", tab)
                .getEvent());
    }
}
