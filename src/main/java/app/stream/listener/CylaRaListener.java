package app.stream.listener;

import java.util.ArrayList;

/**
 * The result of entering a voice room: 0 or an error code, and the streams found there. The
 * voice engines report it as onLoginResult or onJoinRoom; by default both reach onLoginResult.
 */
public interface CylaRaListener {
    void onLoginResult(int errorCode, ArrayList<String> streamIds);

    default void onJoinRoom(int errorCode, ArrayList<String> streamIds) {
        onLoginResult(errorCode, streamIds);
    }
}
