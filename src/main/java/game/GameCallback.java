package game;

import java.util.ArrayList;

import video.render.ZegoVideoRenderer;

/**
 * The game PK room's streams: login, streams ready to render, streams added, and errors.
 */
public interface GameCallback {
    void onLogin(int errorCode, ArrayList<String> streamIds);

    void onStreamsReady(ZegoVideoRenderer renderer, ArrayList<String> streamIds);

    void onStreamAdded(int errorCode, ArrayList<String> streamIds);

    void onError(int errorCode);
}
