package app.track;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ProductTracker, the call's name as "event" and its values.
 */
public class ProductTracker {

    public static void track(int selectedProductId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProductTracker")
                .addParam("event", "track")
                .addParam("selectedProductId", selectedProductId)
                .getEvent());
    }
}
