package report;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * RoomReporter, the call's name as "event" and its values.
 */
public class RoomReporter {

    public static void reportDisburseRecordClick(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RoomReporter")
                .addParam("event", "reportDisburseRecordClick")
                .addParam("roomId", roomId)
                .getEvent());
    }
}
