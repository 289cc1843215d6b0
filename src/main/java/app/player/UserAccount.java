package app.player;

import config.StreamConfig;

/**
 * The user as the live SDK knows them: the stream user id the engine was configured with; a
 * visitor's id gets the time in front at each login.
 */
class UserAccount {

    private static StreamConfig config() {
        return ZegoLiveRoomPlayerEngine.getInstance().getStreamConfig();
    }

    static String getUserId() {
        StreamConfig c = config();
        return c == null || c.getUrl() == null ? "" : c.getUrl();
    }

    static boolean isTimestamped() {
        StreamConfig c = config();
        return c != null && c.isEnabled();
    }
}
