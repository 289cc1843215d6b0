/*
 * Every method is static and keeps no state, so calls need no instance, no setup and no order
 * among themselves. Each one starts a fresh AnalyticsEventBuilder and sets the category and the
 * event name. It then adds one param per argument, in argument order, keyed by the argument's own
 * name, and hands the built event to EventTracker.track in the same call. No argument is checked
 * or changed before it is added.
 */
package app.stats;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * BubbleManager, the call's name as "event" and its values.
 */
public class BubbleManager {

    /**
     * The only event in this class with no params beyond "event", so its records carry just the
     * category and the name.
     */
    public static void dismiss() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("BubbleManager")
                .addParam("event", "dismiss")
                .getEvent());
    }

    public static void markViewed(int bubbleType) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("BubbleManager")
                .addParam("event", "markViewed")
                .addParam("bubbleType", bubbleType)
                .getEvent());
    }

    public static void reportChatMessage(int roomId, int sendType) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("BubbleManager")
                .addParam("event", "reportChatMessage")
                .addParam("roomId", roomId)
                .addParam("sendType", sendType)
                .getEvent());
    }

    /**
     * The msg string goes into the event next to roomId and sendType exactly as passed; this
     * method does no null or length check on it.
     */
    public static void reportGuideMessage(int roomId, String msg, int sendType) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("BubbleManager")
                .addParam("event", "reportGuideMessage")
                .addParam("roomId", roomId)
                .addParam("msg", msg)
                .addParam("sendType", sendType)
                .getEvent());
    }

    public static void reportPublicMsgBubble(int state) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("BubbleManager")
                .addParam("event", "reportPublicMsgBubble")
                .addParam("state", state)
                .getEvent());
    }

    /**
     * quickFlag is the only boolean among this class's params, and messageText goes in unchecked,
     * as msg does in reportGuideMessage.
     */
    public static void reportQuickChatMessage(int roomId, String messageText, boolean quickFlag, int sendType) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("BubbleManager")
                .addParam("event", "reportQuickChatMessage")
                .addParam("roomId", roomId)
                .addParam("messageText", messageText)
                .addParam("quickFlag", quickFlag)
                .addParam("sendType", sendType)
                .getEvent());
    }

    public static void reportQuickChatMore(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("BubbleManager")
                .addParam("event", "reportQuickChatMore")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Takes the same single roomId as reportQuickChatMore, so the two events differ only by their
     * "event" value.
     */
    public static void reportQuickChatUnattractive(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("BubbleManager")
                .addParam("event", "reportQuickChatUnattractive")
                .addParam("roomId", roomId)
                .getEvent());
    }
}
