/*
 * Each method builds a new event, adds the category, its own name under "event" and any argument
 * under the parameter's name, then hands it to EventTracker.track. Nothing is kept between calls
 * or returned.
 */
package report;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.ModuleType;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * HomeAnalytics, the call's name as "event" and its values.
 */
public class HomeAnalytics {

    /**
     * Carries only the event name, with no ad id.
     */
    public static void trackAdClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("HomeAnalytics")
                .addParam("event", "trackAdClick")
                .getEvent());
    }

    /**
     * Like trackAdClick, it carries no values beyond the event name.
     */
    public static void trackAdShow() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("HomeAnalytics")
                .addParam("event", "trackAdShow")
                .getEvent());
    }

    /**
     * refreshMode goes in as an int; its possible values are up to the caller.
     */
    public static void trackLiveTab(int refreshMode) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("HomeAnalytics")
                .addParam("event", "trackLiveTab")
                .addParam("refreshMode", refreshMode)
                .getEvent());
    }

    /**
     * trackMeTab and trackMessageTab carry no values, unlike trackTab, which takes the tab as a
     * ModuleType.
     */
    public static void trackMeTab() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("HomeAnalytics")
                .addParam("event", "trackMeTab")
                .getEvent());
    }

    public static void trackMessageTab() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("HomeAnalytics")
                .addParam("event", "trackMessageTab")
                .getEvent());
    }

    /**
     * The ModuleType object is handed to addParam as it is.
     */
    public static void trackTab(ModuleType tab) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("HomeAnalytics")
                .addParam("event", "trackTab")
                .addParam("tab", tab)
                .getEvent());
    }
}
