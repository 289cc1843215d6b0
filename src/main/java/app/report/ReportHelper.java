package app.report;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ReportHelper, the call's name as "event" and its values.
 */
public class ReportHelper {

    public static void reportUpdateClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ReportHelper")
                .addParam("event", "reportUpdateClick")
                .getEvent());
    }
}
