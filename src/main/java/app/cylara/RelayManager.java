/*
 * Relays the local publish to extra push targets and joins a live room to report stream changes to
 * a DataCallback. startRelay logs in, starts publishing and reports existing streams, and the room
 * callback then forwards additions and removals while the active flag is set. updatePublishTarget
 * adds or removes a push target and records the stream id, which stopRelay uses to remove the
 * configured target before stopping publishing and leaving the room.
 */
package app.cylara;

import android.text.TextUtils;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoUpdatePublishTargetCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import app.util2.AppConfig;
import callback.DataCallback;
import app.util.HashUtil;
import app.util.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

public class RelayManager {
    private ZegoLiveRoom liveRoom;
    /**
     * Created once in the constructor and registered again on each startRelay, so every session
     * shares the same callback instance.
     */
    private RelayRoomCallback roomCallback;
    private DataCallback listener;
    private CopyOnWriteArrayList<String> streamIds = new CopyOnWriteArrayList<>();
    /**
     * Last stream id passed to updatePublishTarget, for adds and deletes alike; stopRelay removes
     * the configured target for it and then sets it to "".
     */
    private String currentStreamId;
    /**
     * Set by startRelay and cleared by stopRelay or a failed login; it blocks repeated starts, and
     * RelayRoomCallback drops stream events while it is false.
     */
    private boolean active = false;

    public RelayManager(ZegoLiveRoom room) {
        liveRoom = room;
        roomCallback = new RelayRoomCallback();
    }

    /**
     * 添加或删除一推多
     *
     * @param targetUrl 需要推送的地址
     * @param streamId  流ID
     * @param isAdd     true:添加一推多，false：删除一推多
     */
    public void updatePublishTarget(final String targetUrl, final String streamId, boolean isAdd) {
        Logger2.info("设置转推流，targetUrl=" + targetUrl + ",streamId=" + streamId + ",isAdd=" + isAdd);
        // The id is recorded before the SDK call, so it is kept even if adding fails.
        currentStreamId = streamId;
        if (isAdd) {
            Logger2.info("ZGTuiTaManager start addPublishTarget");
            // The returned flag only reports whether the request was accepted; the final outcome
            // arrives in the callback, which is only logged here.
            boolean added = liveRoom.addPublishTarget(targetUrl, streamId, new IZegoUpdatePublishTargetCallback() {
                @Override
                public void onUpdatePublishTargetState(int errorCode, String streamID) {
                    Logger2.info("ZGTuiTaManager addPublishTarget,addPublishTarget,errorCode=" + errorCode + ",streamID=" + streamID + ",targetUrl=" + targetUrl);
                }
            });
            Logger2.info("ZGTuiTaManager addPublishTarget,isSuccess=" + added);
        } else {
            Logger2.info("ZGTuiTaManager start deletePublishTarget");
            // The deletion's return value is ignored; the result is only logged in the callback.
            liveRoom.deletePublishTarget(targetUrl, streamId, new IZegoUpdatePublishTargetCallback() {
                @Override
                public void onUpdatePublishTargetState(int errorCode, String streamID) {
                    Logger2.info("ZGTuiTaManager deletePublishTarget,errorCode=" + errorCode + ",streamID=" + streamID);
                }
            });
        }
    }

    public void startRelay(final String liveId, final DataCallback listener) {
        // Repeated starts are ignored until stopRelay runs. active is set before login completes
        // and is cleared if login fails.
        if (active) {
            return;
        }
        active = true;
        // Kept for RelayRoomCallback, which calls it without a null check, so a null listener
        // fails on the first stream event.
        this.listener = listener;
        liveRoom.setZegoRoomCallback(roomCallback);
        liveRoom.loginRoom(liveId, liveId, 1,
                new IZegoLoginCompletionCallback() {
                    @Override
                    public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                        if (errorCode == 0) {
                            liveRoom.startPublishing(HashUtil.getPublishStreamId(), HashUtil.getPublishStreamId(),
                                    0, "android");

                            // Streams already in the room at login are reported as additions (code
                            // 0), and only when there is at least one.
                            if (zegoStreamInfos != null && zegoStreamInfos.length > 0) {
                                String[] tempStreamIds = new String[zegoStreamInfos.length];
                                for (int i = 0; i < zegoStreamInfos.length; i++) {
                                    tempStreamIds[i] = zegoStreamInfos[i].streamID;
                                }
                                listener.onStreamUpdated(0, tempStreamIds);
                            }
                        } else {
                            Logger2.info("ZGTuiTaManager loginRoom fail,errorcode=" + errorCode);
                            active = false;
                        }
                    }
                });
    }

    public void stopRelay() {
        active = false;
        // The target is removed using the URL in AppConfig, so it only matches if the same URL was
        // used when it was added; setting currentStreamId to "" makes a second stopRelay skip this
        // step.
        if (!TextUtils.isEmpty(currentStreamId)) {
            updatePublishTarget(AppConfig.liveConfig.getTargetUrl(), currentStreamId, false);
            currentStreamId = "";
        }
        // The callback is detached before stopping publishing and logging out; active was already
        // cleared, so late events are dropped in either case.
        liveRoom.setZegoRoomCallback(null);
        liveRoom.stopPublishing();
        liveRoom.logoutRoom();
    }

    private class RelayRoomCallback implements IZegoRoomCallback {
        @Override
        public void onDisconnect(int errorCode, String roomId) {

        }

        @Override
        public void onReconnect(int errorCode, String roomId) {

        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {

        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
            // Events arriving between stopRelay and the callback's removal are dropped here.
            if (!active) {
                return;
            }
            String[] streamId = new String[streamList.length];
            for (int i = 0; i < streamList.length; i++) {
                streamId[i] = streamList[i].streamID;
            }
            // SDK type 2001 (added) maps to 0 and 2002 (removed) maps to 1 for the listener; other
            // types are ignored.
            if (type == 2001) {//新增流
                listener.onStreamUpdated(0, streamId);
            } else if (type == 2002) {//删除流
                listener.onStreamUpdated(1, streamId);
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomId) {

        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {

        }

        @Override
        public void onTokenWillExpired(String roomId, int remainTimeInSecond) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String roomId) {

        }

        @Override
        public void onFatalError(int errorCode) {

        }

        @Override
        public void onKickOut(int reason, String roomId, String customReason) {

        }

        @Override
        public void onNetworkQuality(String userId, int txQuality, int rxQuality) {

        }
    }
}
