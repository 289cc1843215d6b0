package common;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * RechargeTracker, the call's name as "event" and its values.
 */
public class RechargeTracker {

    public static void trackRecharge(int productId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RechargeTracker")
                .addParam("event", "trackRecharge")
                .addParam("productId", productId)
                .getEvent());
    }

    public static void onFirstRecharge() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RechargeTracker")
                .addParam("event", "onFirstRecharge")
                .getEvent());
    }

    public static void onSecondRecharge() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RechargeTracker")
                .addParam("event", "onSecondRecharge")
                .getEvent());
    }
}
