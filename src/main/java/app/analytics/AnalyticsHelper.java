/*
 * Each method builds one event and passes it to EventTracker, which has AnalyticsSdk write it to
 * the app log.
 */
package app.analytics;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.TrackAction;
import app.tracking.TrackType;

/**
 * Usage tracking of the own profile: each call records one event through EventTracker.
 */
public class AnalyticsHelper {

    public static void track(TrackAction action) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsHelper")
                .withAction(action)
                .withType(TrackType.Click)
                .getEvent());
    }

    public static void trackFollowers(int uid) {
        // Unlike track, this event has no action. It names itself through the "event" param and
        // carries the uid.
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("AnalyticsHelper")
                .withType(TrackType.Click)
                .addParam("event", "followers")
                .addParam("uid", uid)
                .getEvent());
    }
}
