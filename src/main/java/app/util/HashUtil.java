package app.util;

import app.util2.AppPrefs;
import app.util2.CacheNameUtils;

/**
 * The ids of the live streams: a stream id is made from the logged-in user, so the user's stream
 * is found under the same id on each side; the room to publish in is the user's own room.
 */
public class HashUtil {

    /** The first 16 hex digits of the MD5 of the text. */
    public static String hash(String text) {
        return CacheNameUtils.getCacheName(text).substring(0, 16);
    }

    public static String getUserId() {
        return String.valueOf(AppPrefs.getLoginInfo().getUserId());
    }

    public static String getRoomId() {
        return String.valueOf(AppPrefs.getLoginInfo().getShowid());
    }

    /** The stream the user publishes. */
    public static String getStreamId() {
        return "s_" + hash(getUserId());
    }

    public static String getPublishStreamId() {
        return getStreamId();
    }

    public static String localStreamId() {
        return getStreamId();
    }

    /** A stream id not used before: the user's, with the time. */
    public static String newStreamId() {
        return "s_" + hash(getUserId() + "_" + System.currentTimeMillis());
    }

    /** The stream a room publishes for a game PK. */
    public static String hashStreamId(String roomId) {
        return "s_" + hash(roomId);
    }

    /** The mixed stream of the room or PK. */
    public static String mixStreamId(String id) {
        return "mix_" + hash(id);
    }

    /** The stream of a linked co-host: the partner's prefix joined to the stream id. */
    public static String linkStreamId(String streamId, String prefix) {
        return prefix + "_" + streamId;
    }
}
