package tracker;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ChatSourceTracker, the call's name as "event" and its values.
 */
public class ChatSourceTracker {

    public static void end(int fromSource) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ChatSourceTracker")
                .addParam("event", "end")
                .addParam("fromSource", fromSource)
                .getEvent());
    }

    public static void start(int fromSource) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ChatSourceTracker")
                .addParam("event", "start")
                .addParam("fromSource", fromSource)
                .getEvent());
    }
}
