/*
 * Stateless static methods, callable in any order. Each creates its own AnalyticsEventBuilder and
 * sets the category and the event name. It adds its arguments in declaration order under keys
 * spelled like the parameters, then hands the event to EventTracker.track. Besides ints, booleans
 * and strings, two methods pass PageType and TrackAction objects straight to addParam, so how
 * those appear in the event depends on the builder. Seven of the nine methods start with userId
 * and roomId.
 */
package app.stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.PageType;
import app.tracking.TrackAction;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * StatisticsReporter, the call's name as "event" and its values.
 */
public class StatisticsReporter {

    /**
     * The PageType and TrackAction values are added as given, with no conversion here.
     */
    public static void reportButtonClick(int userId, int roomId, int roomType, PageType page, TrackAction action) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportButtonClick")
                .addParam("userId", userId)
                .addParam("roomId", roomId)
                .addParam("roomType", roomType)
                .addParam("page", page)
                .addParam("action", action)
                .getEvent());
    }

    /**
     * reportClick and reportShow send the same isHomePage, msgType and title params, so their
     * records differ only in the event name.
     */
    public static void reportClick(boolean isHomePage, int msgType, String title) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportClick")
                .addParam("isHomePage", isHomePage)
                .addParam("msgType", msgType)
                .addParam("title", title)
                .getEvent());
    }

    /**
     * Same shape as reportButtonClick, except that the third int goes under "type" rather than
     * "roomType".
     */
    public static void reportGuardButtonClick(int userId, int roomId, int type, PageType page, TrackAction action) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportGuardButtonClick")
                .addParam("userId", userId)
                .addParam("roomId", roomId)
                .addParam("type", type)
                .addParam("page", page)
                .addParam("action", action)
                .getEvent());
    }

    public static void reportMenuShow(int userId, int roomId, int manageType) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportMenuShow")
                .addParam("userId", userId)
                .addParam("roomId", roomId)
                .addParam("manageType", manageType)
                .getEvent());
    }

    /**
     * Extends reportMenuShow's three params with manageType3, sent as a separate key after
     * manageType.
     */
    public static void reportMenuShowDetail(int userId, int roomId, int manageType, int manageType3) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportMenuShowDetail")
                .addParam("userId", userId)
                .addParam("roomId", roomId)
                .addParam("manageType", manageType)
                .addParam("manageType3", manageType3)
                .getEvent());
    }

    /**
     * slot is appended after the same userId, roomId and roomType trio that reportButtonClick
     * starts with.
     */
    public static void reportProfileClick(int userId, int roomId, int roomType, int slot) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportProfileClick")
                .addParam("userId", userId)
                .addParam("roomId", roomId)
                .addParam("roomType", roomType)
                .addParam("slot", slot)
                .getEvent());
    }

    public static void reportShow(boolean isHomePage, int msgType, String title) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportShow")
                .addParam("isHomePage", isHomePage)
                .addParam("msgType", msgType)
                .addParam("title", title)
                .getEvent());
    }

    /**
     * initialTab and position are sent as two separate ints, and nothing here compares them.
     */
    public static void reportTabSelected(int userId, int roomId, int initialTab, int position) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportTabSelected")
                .addParam("userId", userId)
                .addParam("roomId", roomId)
                .addParam("initialTab", initialTab)
                .addParam("position", position)
                .getEvent());
    }

    /**
     * Its "type" key matches the one in reportGuardButtonClick, and reqType follows it as a fourth
     * int.
     */
    public static void reportVisitorItemClick(int userId, int roomId, int type, int reqType) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("StatisticsReporter")
                .addParam("event", "reportVisitorItemClick")
                .addParam("userId", userId)
                .addParam("roomId", roomId)
                .addParam("type", type)
                .addParam("reqType", reqType)
                .getEvent());
    }
}
