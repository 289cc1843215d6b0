/*
 * Three static methods each start a fresh builder, add the method name under "event" plus uid and
 * roomId, then their own values, and send exactly one event. Keys are string literals, so renaming
 * a parameter leaves the recorded key unchanged.
 */
package statistics;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * NoticeStatistics, the call's name as "event" and its values.
 */
public class NoticeStatistics {

    /**
     * action is recorded as the given int; no range is checked here.
     */
    public static void reportAction(int uid, int roomId, int action) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("NoticeStatistics")
                .addParam("event", "reportAction")
                .addParam("uid", uid)
                .addParam("roomId", roomId)
                .addParam("action", action)
                .getEvent());
    }

    /**
     * gameCode and extra are added as given, null included, because nothing checks them before
     * addParam.
     */
    public static void reportGame(int uid, int roomId, String gameCode, String extra) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("NoticeStatistics")
                .addParam("event", "reportGame")
                .addParam("uid", uid)
                .addParam("roomId", roomId)
                .addParam("gameCode", gameCode)
                .addParam("extra", extra)
                .getEvent());
    }

    /**
     * The smallest of the three events: only uid and roomId beside the event name.
     */
    public static void reportShow(int uid, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("NoticeStatistics")
                .addParam("event", "reportShow")
                .addParam("uid", uid)
                .addParam("roomId", roomId)
                .getEvent());
    }
}
