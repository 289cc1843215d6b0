package stream;

import java.util.HashMap;

import livecore.RoomEvent;
import livecore.ZegoEventType;

/**
 * What the live SDK reports about the played streams and the room, for the engine to hand to the
 * player of each stream.
 */
public interface DataSource {
    void onLiveEvent(ZegoEventType type, HashMap<String, String> info);

    void onRoomEvent(RoomEvent type, String[] userList, String customReason);

    void onKickOut(int errorCode, String roomID, String customReason);

    void onPlayStateUpdate(int stateCode, String streamID);

    void onRemoteMicStatusUpdate(String streamID, int muteStatus, int publishControl);

    void onRenderRemoteVideoFirstFrame(String streamID);

    void onVideoSizeChangedTo(String streamID, int width, int height);

    void onRecvRemoteAudioFirstFrame(String streamID);
}
