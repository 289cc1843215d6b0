/*
 * The four methods build events of one shape: platform and roomId, both ints, added in that order.
 * Only the event name differs, and each call builds a fresh event and passes it to
 * EventTracker.track. platform is an int code whose meaning comes from the caller.
 */
package report;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ShareTracker, the call's name as "event" and its values.
 */
public class ShareTracker {

    /**
     * Same values as the other three; the event name alone marks a cancel.
     */
    public static void trackCancel(int platform, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ShareTracker")
                .addParam("event", "trackCancel")
                .addParam("platform", platform)
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Adds no error detail, only platform and roomId.
     */
    public static void trackFail(int platform, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ShareTracker")
                .addParam("event", "trackFail")
                .addParam("platform", platform)
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * A separate event from the success, fail and cancel events. Nothing here links one share's
     * events to each other beyond their shared platform and roomId values.
     */
    public static void trackShare(int platform, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ShareTracker")
                .addParam("event", "trackShare")
                .addParam("platform", platform)
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Same values as trackFail; the two differ only in the event name.
     */
    public static void trackSuccess(int platform, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ShareTracker")
                .addParam("event", "trackSuccess")
                .addParam("platform", platform)
                .addParam("roomId", roomId)
                .getEvent());
    }
}
