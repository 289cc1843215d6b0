/*
 * Unlike the other trackers, these calls set an action and a type on the builder, and only
 * trackPets adds an "event" key.
 */
package app.stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.TrackAction;
import app.tracking.TrackType;

/**
 * Usage tracking of the profile screens: each call records one event through EventTracker.
 */
public class Analytics {

    /**
     * A Click event carrying only the given action, with no extra values.
     */
    public static void track(TrackAction action) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("Analytics")
                .withAction(action)
                .withType(TrackType.Click)
                .getEvent());
    }

    public static void trackFollowClick(int uid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("Analytics")
                .withAction(TrackAction.Follow)
                .withType(TrackType.Click)
                .addParam("uid", uid)
                .getEvent());
    }

    /**
     * No action is set, so the "event" value "pets" is what marks this event.
     */
    public static void trackPets() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("Analytics")
                .withType(TrackType.Click)
                .addParam("event", "pets")
                .getEvent());
    }

    /**
     * The only View-typed event here; it carries the viewed uid.
     */
    public static void trackProfileView(int uid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("Analytics")
                .withAction(TrackAction.UserProfile)
                .withType(TrackType.View)
                .addParam("uid", uid)
                .getEvent());
    }
}
