/*
 * Eight static methods, each taking only ints and returning nothing. They fall into four pairs:
 * dialog show and dismiss, show and dismiss by group, gift panel open and close, and the two
 * gift-id events. Within each pair the keys match, except for the dialog pair's fourth value.
 */
package app.statistics;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * PkStatistics, the call's name as "event" and its values.
 */
public class PkStatistics {

    /**
     * The fourth value goes under "roomId3", while onPkDialogShow puts its fourth under
     * "pkRoomId". Matching a dialog's show to its dismiss has to map between these two keys.
     */
    public static void onPkDialogDismiss(int roomId, int pkSource, int pkType, int roomId3) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PkStatistics")
                .addParam("event", "onPkDialogDismiss")
                .addParam("roomId", roomId)
                .addParam("pkSource", pkSource)
                .addParam("pkType", pkType)
                .addParam("roomId3", roomId3)
                .getEvent());
    }

    /**
     * The fourth key is "pkRoomId", unlike the dismiss event above.
     */
    public static void onPkDialogShow(int roomId, int pkSource, int pkType, int pkRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PkStatistics")
                .addParam("event", "onPkDialogShow")
                .addParam("roomId", roomId)
                .addParam("pkSource", pkSource)
                .addParam("pkType", pkType)
                .addParam("pkRoomId", pkRoomId)
                .getEvent());
    }

    /**
     * Keys match reportShow exactly: roomId, groupId, pkType and clickRoomId.
     */
    public static void reportDismiss(int roomId, int groupId, int pkType, int clickRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PkStatistics")
                .addParam("event", "reportDismiss")
                .addParam("roomId", roomId)
                .addParam("groupId", groupId)
                .addParam("pkType", pkType)
                .addParam("clickRoomId", clickRoomId)
                .getEvent());
    }

    /**
     * Same four keys as reportGiftPanelOpen; only the event name differs.
     */
    public static void reportGiftPanelClose(int roomId, int pkId, int pkType, int currentRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PkStatistics")
                .addParam("event", "reportGiftPanelClose")
                .addParam("roomId", roomId)
                .addParam("pkId", pkId)
                .addParam("pkType", pkType)
                .addParam("currentRoomId", currentRoomId)
                .getEvent());
    }

    /**
     * currentRoomId is sent as a separate value beside roomId.
     */
    public static void reportGiftPanelOpen(int roomId, int pkId, int pkType, int currentRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PkStatistics")
                .addParam("event", "reportGiftPanelOpen")
                .addParam("roomId", roomId)
                .addParam("pkId", pkId)
                .addParam("pkType", pkType)
                .addParam("currentRoomId", currentRoomId)
                .getEvent());
    }

    /**
     * The pair of reportDismiss, with the same keys in the same order.
     */
    public static void reportShow(int roomId, int groupId, int pkType, int clickRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PkStatistics")
                .addParam("event", "reportShow")
                .addParam("roomId", roomId)
                .addParam("groupId", groupId)
                .addParam("pkType", pkType)
                .addParam("clickRoomId", clickRoomId)
                .getEvent());
    }

    /**
     * Three values with giftId first, under the same keys as trackGiftButtonClick.
     */
    public static void trackEmptyViewShow(int giftId, int roomId, int sessionId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PkStatistics")
                .addParam("event", "trackEmptyViewShow")
                .addParam("giftId", giftId)
                .addParam("roomId", roomId)
                .addParam("sessionId", sessionId)
                .getEvent());
    }

    /**
     * Same keys as trackEmptyViewShow.
     */
    public static void trackGiftButtonClick(int giftId, int roomId, int sessionId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PkStatistics")
                .addParam("event", "trackGiftButtonClick")
                .addParam("giftId", giftId)
                .addParam("roomId", roomId)
                .addParam("sessionId", sessionId)
                .getEvent());
    }
}
