package stream;

import android.view.View;

import java.util.HashMap;

import app.stream.engine.StreamPlayCallback;

/**
 * One played stream: started on a view, stopped, and told of the live SDK's events for its
 * stream id.
 */
public interface StreamPlayer {
    void startPlay(String subStreamId, String url, View view, StreamPlayCallback callback);

    void stopPlay();

    boolean setPlayVolume(int volume, String subStreamId);

    void onLiveEvent(int event, HashMap<String, String> info);

    void onKickOut(int errorCode, String roomID, String customReason);

    void onPlayStateUpdate(int stateCode, String streamID);

    void onRecvRemoteAudioFirstFrame(String streamID);

    void onRenderRemoteVideoFirstFrame(String streamID);

    void onVideoSizeChangedTo(String streamID, int width, int height);
}
