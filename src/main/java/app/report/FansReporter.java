/*
 * All methods are static and keep no state. Each builds a fresh AnalyticsEventBuilder, adds the
 * arguments in parameter order under keys spelled like the parameters, and hands the finished
 * event to EventTracker.track. Calls need no order and return nothing, and repeating a call logs
 * the event again.
 */
package app.report;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * FansReporter, the call's name as "event" and its values.
 */
public class FansReporter {

    /**
     * Shares the event name "report" with the three-argument overload below, so only the keys mode
     * and fuid tell the two apart.
     */
    public static void report(int mode, int fuid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "report")
                .addParam("mode", mode)
                .addParam("fuid", fuid)
                .getEvent());
    }

    /**
     * Also logged as "report", with the keys roomId, gameCode and text; text is added as given.
     */
    public static void report(int roomId, int gameCode, String text) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "report")
                .addParam("roomId", roomId)
                .addParam("gameCode", gameCode)
                .addParam("text", text)
                .getEvent());
    }

    /**
     * The room key here is "roomid" in lower case, unlike "roomId" in the other methods. Keys are
     * exact strings, so these are two different keys.
     */
    public static void reportAnchorClick(int mType, int roomid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportAnchorClick")
                .addParam("mType", mType)
                .addParam("roomid", roomid)
                .getEvent());
    }

    /**
     * Sends roomId as its only value; the event name alone separates it from the other room-only
     * events.
     */
    public static void reportArmyJoinClick(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportArmyJoinClick")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Same shape as reportArmyJoinClick; only the event name differs.
     */
    public static void reportArmyMassClick(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportArmyMassClick")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Room-only event; a chest-props open has its own name in the next method.
     */
    public static void reportChestBoxOpen(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportChestBoxOpen")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Room-only, like reportChestBoxOpen, under a different event name.
     */
    public static void reportChestPropsOpen(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportChestPropsOpen")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * ids is a single string, so a list must be joined by the caller. It uses the same two keys as
     * reportEnterRefresh and reportPullUpLoading.
     */
    public static void reportDropdownRefresh(int roomId, String ids) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportDropdownRefresh")
                .addParam("roomId", roomId)
                .addParam("ids", ids)
                .getEvent());
    }

    /**
     * Same keys as reportDropdownRefresh; only the event name differs.
     */
    public static void reportEnterRefresh(int roomId, String ids) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportEnterRefresh")
                .addParam("roomId", roomId)
                .addParam("ids", ids)
                .getEvent());
    }

    /**
     * The only method with four values: period as a string, then anchorId, uid and boardType as
     * ints.
     */
    public static void reportFanClick(String period, int anchorId, int uid, int boardType) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportFanClick")
                .addParam("period", period)
                .addParam("anchorId", anchorId)
                .addParam("uid", uid)
                .addParam("boardType", boardType)
                .getEvent());
    }

    /**
     * uids arrives as one string, like ids in the refresh methods, and is sent beside period and
     * anchorId.
     */
    public static void reportFansList(String period, int anchorId, String uids) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportFansList")
                .addParam("period", period)
                .addParam("anchorId", anchorId)
                .addParam("uids", uids)
                .getEvent());
    }

    /**
     * Room-only event.
     */
    public static void reportFunctionPanelOpen(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportFunctionPanelOpen")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Room-only event, separate from reportGiftPackShow.
     */
    public static void reportGiftNoticeShow(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportGiftNoticeShow")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Room-only event.
     */
    public static void reportGiftPackShow(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportGiftPackShow")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Adds codeKey as an int next to roomId.
     */
    public static void reportItemClick(int roomId, int codeKey) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportItemClick")
                .addParam("roomId", roomId)
                .addParam("codeKey", codeKey)
                .getEvent());
    }

    /**
     * The key keeps its underscore, "admin_pid", exactly as the parameter is named. The buy,
     * cancel and confirm events of this group carry it, while the close click sends the room
     * alone.
     */
    public static void reportMotoringBuyClick(int roomId, String admin_pid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportMotoringBuyClick")
                .addParam("roomId", roomId)
                .addParam("admin_pid", admin_pid)
                .getEvent());
    }

    /**
     * Same keys as reportMotoringBuyClick.
     */
    public static void reportMotoringCancel(int roomId, String admin_pid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportMotoringCancel")
                .addParam("roomId", roomId)
                .addParam("admin_pid", admin_pid)
                .getEvent());
    }

    /**
     * The only motoring event without admin_pid.
     */
    public static void reportMotoringCloseClick(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportMotoringCloseClick")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Same keys as the buy and cancel events.
     */
    public static void reportMotoringConfirm(int roomId, String admin_pid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportMotoringConfirm")
                .addParam("roomId", roomId)
                .addParam("admin_pid", admin_pid)
                .getEvent());
    }

    /**
     * Same keys as the two refresh methods, roomId and ids.
     */
    public static void reportPullUpLoading(int roomId, String ids) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportPullUpLoading")
                .addParam("roomId", roomId)
                .addParam("ids", ids)
                .getEvent());
    }

    /**
     * Room-only event.
     */
    public static void reportRankPropsOpen(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportRankPropsOpen")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Room-only event.
     */
    public static void reportRechargeClick(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportRechargeClick")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Room-only event.
     */
    public static void reportRoomManageClick(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportRoomManageClick")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Mirrors reportMotoringBuyClick, with the same roomId and admin_pid keys.
     */
    public static void reportWardBuyClick(int roomId, String admin_pid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportWardBuyClick")
                .addParam("roomId", roomId)
                .addParam("admin_pid", admin_pid)
                .getEvent());
    }

    /**
     * Same keys as reportWardBuyClick.
     */
    public static void reportWardCancel(int roomId, String admin_pid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportWardCancel")
                .addParam("roomId", roomId)
                .addParam("admin_pid", admin_pid)
                .getEvent());
    }

    /**
     * Like reportMotoringCloseClick, this sends only the room.
     */
    public static void reportWardCloseClick(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportWardCloseClick")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Same keys as the other ward events that carry admin_pid.
     */
    public static void reportWardConfirm(int roomId, String admin_pid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("FansReporter")
                .addParam("event", "reportWardConfirm")
                .addParam("roomId", roomId)
                .addParam("admin_pid", admin_pid)
                .getEvent());
    }
}
