package app.report;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.TrackAction;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * SwitchReporter, the call's name as "event" and its values.
 */
public class SwitchReporter {

    public static void reportSwitch(TrackAction trackAction, boolean state, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("SwitchReporter")
                .addParam("event", "reportSwitch")
                .addParam("trackAction", trackAction)
                .addParam("state", state)
                .addParam("roomId", roomId)
                .getEvent());
    }
}
