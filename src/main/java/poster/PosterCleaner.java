/*
 * Each public static method builds a new event with AnalyticsEventBuilder and sets the category.
 * It then adds the method's name under "event" and each argument under its parameter's name, in
 * argument order, and passes the result to EventTracker.track. No method keeps state or returns
 * anything, and none checks its arguments, so nulls and any int values go through as given.
 */
package poster;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;
import app.tracking.PageType;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * PosterCleaner, the call's name as "event" and its values.
 */
public class PosterCleaner {

    /**
     * The only event here that carries no values beyond its name.
     */
    public static void clean() {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "clean")
                .getEvent());
    }

    /**
     * currentRoomId goes in as a String while targetRoomId is an int, so the two ids reach the
     * event as different types.
     */
    public static void clearPoster(String currentRoomId, int targetRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "clearPoster")
                .addParam("currentRoomId", currentRoomId)
                .addParam("targetRoomId", targetRoomId)
                .getEvent());
    }

    /**
     * The page is handed over as the PageType object itself; how it becomes text is up to the
     * builder.
     */
    public static void markSource(int roomid, PageType page) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "markSource")
                .addParam("roomid", roomid)
                .addParam("page", page)
                .getEvent());
    }

    /**
     * Records only the room, not which avatar was clicked.
     */
    public static void onAnchorAvatarClick(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onAnchorAvatarClick")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Carries a single int roomId and nothing else.
     */
    public static void onDismiss(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onDismiss")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Has the same values as markSource and recordRoomView, except that the key here is roomId
     * rather than roomid.
     */
    public static void onEnterRoom(int roomId, PageType page) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onEnterRoom")
                .addParam("roomId", roomId)
                .addParam("page", page)
                .getEvent());
    }

    /**
     * The URL is passed to addParam unchanged.
     */
    public static void onFirstRechargeBannerClick(String firstRechargeUrl) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onFirstRechargeBannerClick")
                .addParam("firstRechargeUrl", firstRechargeUrl)
                .getEvent());
    }

    /**
     * Adds giftId, then url; the key order follows the addParam calls.
     */
    public static void onGiftBannerClick(int giftId, String url) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onGiftBannerClick")
                .addParam("giftId", giftId)
                .addParam("url", url)
                .getEvent());
    }

    /**
     * Records the room only; nothing about the panel's contents.
     */
    public static void onGiftPanelOpen(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onGiftPanelOpen")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * The key ref_html keeps its underscore, matching the parameter name.
     */
    public static void onPosterClicked(String ref_html, int id) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onPosterClicked")
                .addParam("ref_html", ref_html)
                .addParam("id", id)
                .getEvent());
    }

    /**
     * A separate event from onEnterRoom, with a different event name and no page value.
     */
    public static void onRoomEnter(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onRoomEnter")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Carries only roomId, with no page or target.
     */
    public static void onRoomExit(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onRoomExit")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Records two int room ids, roomId and targetRoomId.
     */
    public static void onRoomJump(int roomId, int targetRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onRoomJump")
                .addParam("roomId", roomId)
                .addParam("targetRoomId", targetRoomId)
                .getEvent());
    }

    /**
     * Records a single roomId, so the event does not tell the old room from the new one.
     */
    public static void onRoomSwitch(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onRoomSwitch")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Like onDismiss, it carries only roomId; the two differ by event name alone.
     */
    public static void onShow(int roomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onShow")
                .addParam("roomId", roomId)
                .getEvent());
    }

    /**
     * Has the same two keys as onRoomJump and removePoster; only the event name tells them apart.
     */
    public static void preparePoster(int roomId, int targetRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "preparePoster")
                .addParam("roomId", roomId)
                .addParam("targetRoomId", targetRoomId)
                .getEvent());
    }

    /**
     * Carries exactly the keys of markSource, roomid and page, so only the event name separates
     * the two.
     */
    public static void recordRoomView(int roomid, PageType page) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "recordRoomView")
                .addParam("roomid", roomid)
                .addParam("page", page)
                .getEvent());
    }

    /**
     * Uses the same roomId and targetRoomId keys as preparePoster.
     */
    public static void removePoster(int roomId, int targetRoomId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "removePoster")
                .addParam("roomId", roomId)
                .addParam("targetRoomId", targetRoomId)
                .getEvent());
    }

    /**
     * idList is one String; splitting it into ids is left to whoever reads the event.
     */
    public static void reportVisitorList(int roomId, String idList) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "reportVisitorList")
                .addParam("roomId", roomId)
                .addParam("idList", idList)
                .getEvent());
    }

    /**
     * Apart from clearPoster's currentRoomId, the only room id here passed as a String rather than
     * an int.
     */
    public static void trackClick(String roomId, String target, String trackSource) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "trackClick")
                .addParam("roomId", roomId)
                .addParam("target", target)
                .addParam("trackSource", trackSource)
                .getEvent());
    }
    /**
     * Records three int ids: roomId, userId and targetUid.
     */
    public static void onUserNameClick(int roomId, int userId, int targetUid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onUserNameClick")
                .addParam("roomId", roomId)
                .addParam("userId", userId)
                .addParam("targetUid", targetUid)
                .getEvent());
    }

    /**
     * The key is uid, not userId as in onUserNameClick and onMuteToggle.
     */
    public static void showUserCard(int roomId, int uid) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "showUserCard")
                .addParam("roomId", roomId)
                .addParam("uid", uid)
                .getEvent());
    }

    /**
     * state is free text; no set of allowed values is checked here.
     */
    public static void onMuteToggle(int roomId, int userId, String state) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("PosterCleaner")
                .addParam("event", "onMuteToggle")
                .addParam("roomId", roomId)
                .addParam("userId", userId)
                .addParam("state", state)
                .getEvent());
    }
}
