package app.stream.listener;

import java.util.ArrayList;

/**
 * The result of entering a voice room: 0 or an error code, and the streams found there.
 */
public interface CylaRaListener {
    void onLoginResult(int errorCode, ArrayList<String> streamIds);

    void onJoinRoom(int errorCode, ArrayList<String> streamIds);
}
