package app.report;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ArmyReport, the call's name as "event" and its values.
 */
public class ArmyReport {

    public static void report(int type, String data) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ArmyReport")
                .addParam("event", "report")
                .addParam("type", type)
                .addParam("data", data)
                .getEvent());
    }
}
