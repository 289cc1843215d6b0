/*
 * Three room-click reporters that differ only in what they add: a theme id, and for the video
 * variant whether a video was playing.
 */
package homestat;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

/**
 * Usage tracking: each call records one event through EventTracker, with the category
 * RoomIdCache, the call's name as "event" and its values.
 */
public class RoomIdCache {

    public static void reportRoomClick(int mType, int position, int roomid) {
        // Adds mType, position and roomid under the same names as the arguments.
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RoomIdCache")
                .addParam("event", "reportRoomClick")
                .addParam("mType", mType)
                .addParam("position", position)
                .addParam("roomid", roomid)
                .getEvent());
    }

    public static void reportThemeRoomClick(int themeId, int mType, int position, int roomid) {
        // Adds themeId first, then the same three values as reportRoomClick.
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RoomIdCache")
                .addParam("event", "reportThemeRoomClick")
                .addParam("themeId", themeId)
                .addParam("mType", mType)
                .addParam("position", position)
                .addParam("roomid", roomid)
                .getEvent());
    }

    public static void reportVideoRoomClick(int themeId, int mType, int position, boolean videoPlaying, int roomid) {
        // Adds videoPlaying as a boolean parameter between position and roomid; the other values
        // match reportThemeRoomClick.
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategoryName("RoomIdCache")
                .addParam("event", "reportVideoRoomClick")
                .addParam("themeId", themeId)
                .addParam("mType", mType)
                .addParam("position", position)
                .addParam("videoPlaying", videoPlaying)
                .addParam("roomid", roomid)
                .getEvent());
    }
}
