/*
 * Translates the SDK room callback into calls on one DataSource. A kick-out is passed through as
 * it is, while disconnect, reconnect, temporary break and custom commands all become onRoomEvent
 * with a RoomEvent kind. The remaining callbacks are empty. The source is not null-checked, so one
 * has to be given.
 */
package adapter;

import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import livecore.RoomEvent;
import stream.DataSource;

/**
 * The live SDK's room events for the engine's DataSource: being kicked out, the connection
 * breaking and coming back, and custom commands.
 */
public class RoomCallbackAdapter implements IZegoRoomCallback {
    private final DataSource source;

    public RoomCallbackAdapter(DataSource source) {
        this.source = source;
    }

    @Override
    public void onKickOut(int reason, String roomID, String customReason) {
        source.onKickOut(reason, roomID, customReason);
    }

    @Override
    public void onDisconnect(int errorCode, String roomID) {
        // Connection events carry no users, hence the empty array. They also drop the SDK error
        // code and pass only the room id.
        source.onRoomEvent(RoomEvent.DISCONNECT, new String[0], roomID);
    }

    @Override
    public void onReconnect(int errorCode, String roomID) {
        source.onRoomEvent(RoomEvent.RECONNECT, new String[0], roomID);
    }

    @Override
    public void onTempBroken(int errorCode, String roomID) {
        source.onRoomEvent(RoomEvent.TEMP_BROKEN, new String[0], roomID);
    }

    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
    }

    @Override
    public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {
    }

    @Override
    public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
        // For a custom command, the sender's id is the only user, and the command content fills
        // the slot that holds the room id in the connection events. The user name and the room id
        // are dropped.
        source.onRoomEvent(RoomEvent.CUSTOM_COMMAND, new String[]{userID}, content);
    }

    @Override
    public void onTokenWillExpired(String roomID, int remainTimeInSecond) {
    }

    @Override
    public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {
    }

    @Override
    public void onFatalError(int errorCode) {
    }

    @Override
    public void onNetworkQuality(String userID, int txQuality, int rxQuality) {
    }
}
