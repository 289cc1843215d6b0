/*
 * Each static method builds one fresh AnalyticsEventBuilder, names the category and the event, and
 * appends its arguments in declaration order under their parameter names. It then passes the
 * result to EventTracker.track. No state is kept between calls, so any order of calls works. The
 * methods that take ids put the user's id before roomId.
 */
package app.stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * ProfileStatistics, the call's name as "event" and its values.
 */
public class ProfileStatistics {

    /**
     * The only method here with source fields: sourceType and sourceId follow uid and roomId.
     */
    public static void onAvatarClick(int uid, int roomId, int sourceType, int sourceId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onAvatarClick")
                .addParam("uid", uid)
                .addParam("roomId", roomId)
                .addParam("sourceType", sourceType)
                .addParam("sourceId", sourceId)
                .getEvent());
    }

    /**
     * onKickOutClick, onMuteClick, onReportClick and onSendGiftClick take the same uid and roomId
     * pair and differ only by their event name.
     */
    public static void onKickOutClick(int uid, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onKickOutClick")
                .addParam("uid", uid)
                .addParam("roomId", roomId)
                .getEvent());
    }

    public static void onMuteClick(int uid, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onMuteClick")
                .addParam("uid", uid)
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * onPrivateChatClick, onStampClick and onTalkToOtherClick carry no params besides "event", so
     * their records hold no user or room.
     */
    public static void onPrivateChatClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onPrivateChatClick")
                .getEvent());
    }

    public static void onReportClick(int uid, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onReportClick")
                .addParam("uid", uid)
                .addParam("roomId", roomId)
                .getEvent());
    }

    public static void onSendGiftClick(int uid, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onSendGiftClick")
                .addParam("uid", uid)
                .addParam("roomId", roomId)
                .getEvent());
    }

    public static void onStampClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onStampClick")
                .getEvent());
    }

    public static void onTalkToOtherClick() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onTalkToOtherClick")
                .getEvent());
    }

    /**
     * Uses the key "targetUid" where the other methods here use "uid", so queries for this event
     * must read that key.
     */
    public static void onUserClick(int targetUid, int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("ProfileStatistics")
                .addParam("event", "onUserClick")
                .addParam("targetUid", targetUid)
                .addParam("roomId", roomId)
                .getEvent());
    }
}
