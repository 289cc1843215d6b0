package update;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * UpdateSettings, the call's name as "event" and its values.
 */
public class UpdateSettings {

    public static void onNoticeDismissed(boolean forceUpdate, boolean downloadClicked) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("UpdateSettings")
                .addParam("event", "onNoticeDismissed")
                .addParam("forceUpdate", forceUpdate)
                .addParam("downloadClicked", downloadClicked)
                .getEvent());
    }

    public static void onNoticeShown(boolean forceUpdate) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("UpdateSettings")
                .addParam("event", "onNoticeShown")
                .addParam("forceUpdate", forceUpdate)
                .getEvent());
    }
}
