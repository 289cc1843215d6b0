/*
 * Records room gift, prop and game-ticket actions as analytics events. Each method builds one
 * event and passes it to EventTracker at once, and no state is kept between calls.
 */
package track;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.TrackAction;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * TrackReporter, the call's name as "event" and its values.
 */
public class TrackReporter {

    /**
     * Records the action together with the room, gift and gift template ids as four separate
     * params, so a receiver can read each one by its key.
     */
    public static void reportAction(TrackAction action, int roomId, int giftId, int giftTplId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("TrackReporter")
                .addParam("event", "reportAction")
                .addParam("action", action)
                .addParam("roomId", roomId)
                .addParam("giftId", giftId)
                .addParam("giftTplId", giftTplId)
                .getEvent());
    }

    /**
     * Only the room id goes with this event.
     */
    public static void reportGiftButton(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("TrackReporter")
                .addParam("event", "reportGiftButton")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Gift id and name are strings here, unlike the int gift ids in reportAction.
     */
    public static void reportGiftSend(int roomId, String id, String name) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("TrackReporter")
                .addParam("event", "reportGiftSend")
                .addParam("roomId", roomId)
                .addParam("id", id)
                .addParam("name", name)
                .getEvent());
    }

    /**
     * This has the same shape as reportGiftButton, and only the "event" value tells the two apart.
     */
    public static void reportPropButton(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("TrackReporter")
                .addParam("event", "reportPropButton")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Records which coupon was used in the room, with its extra value as given.
     */
    public static void reportUseGameTicket(int roomId, String couponId, String couponExtra) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("TrackReporter")
                .addParam("event", "reportUseGameTicket")
                .addParam("roomId", roomId)
                .addParam("couponId", couponId)
                .addParam("couponExtra", couponExtra)
                .getEvent());
    }
}
