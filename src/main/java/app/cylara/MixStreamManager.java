/*
 * Mixes the local stream with at most one peer stream into one output sent to the publish URL.
 * initMixer must run first to create the mixer and base config. startMix switches room, publishes
 * the local stream once the switch succeeds, and registers a room listener whose stream adds and
 * removes update mixStreamIds and rebuild the mix through updateMixStream. stopMix detaches the
 * listener, stops playing the listed ids, sends a mix config with no inputs under the same id,
 * stops publishing and logs out. The mixing flag blocks a second startMix until stopMix or a
 * failed switch.
 */
package app.cylara;

import app.util2.AppConfig;
import app.model.VideoConfig;
import app.util.HashUtil;
import app.util.Logger2;
import player2.PlayerBridge;

import android.text.TextUtils;
import android.view.TextureView;

import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class MixStreamManager {


    /**
     * The view is passed to roomHost when a mix update succeeds with exactly one peer, so set it
     * before startMix.
     */
    public void setPreviewView(TextureView previewView) {
        this.previewView = previewView;
    }

    private TextureView previewView;
    private ZegoStreamMixer mixer = null;
    private ZegoMixStreamConfig mixConfig = null;
    /**
     * Copy-on-write, so removeStreamIds can remove while iterating: each loop walks a snapshot.
     */
    private CopyOnWriteArrayList<String> mixStreamIds = new CopyOnWriteArrayList<>();
    private boolean mixing = false;
    /**
     * Holds the value from HashUtil.mixStreamId; it names the mix in every mixStreamEx call.
     */
    private String encodedRoomId;
    private ZegoLiveRoom liveRoom;
    private PlayerBridge roomHost;
    private VideoConfig videoConfig;

    public MixStreamManager (ZegoLiveRoom liveRoom, PlayerBridge roomHost) {
        this.liveRoom = liveRoom;
        this.roomHost = roomHost;
    }


    /**
     * Keeps arrival order and skips ids already listed; the first id is the one mixed as the peer.
     */
    private void addStreamIds(ZegoStreamInfo[] streamList) {

        for (ZegoStreamInfo stream : streamList) {
            boolean exist = false;
            for (String streamId : mixStreamIds) {
                if (streamId.equals(stream.streamID)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                Logger2.info("主播用户连麦对方流，streamID="+stream.streamID);
                mixStreamIds.add(stream.streamID);
            }
        }
    }


    /**
     * Removes at most one entry per incoming stream, which is enough because addStreamIds keeps
     * ids unique.
     */
    private void removeStreamIds(ZegoStreamInfo[] streamList) {

        for (ZegoStreamInfo stream : streamList) {
            for (String streamId : mixStreamIds) {
                if (stream.streamID.equals(streamId)) {
                    mixStreamIds.remove(streamId);
                    break;
                }
            }
        }
    }


    private void stopPulledStreams() {
        if (mixStreamIds != null && mixStreamIds.size() > 0 && liveRoom != null) {
            for (String mixStreamId: mixStreamIds) {
                liveRoom.stopPlayingStream(mixStreamId);
            }
        }
    }

    /**
     * Requires initMixer first. Builds an input array of the local stream and at most one peer:
     * the local stream alone, or the local stream and the first peer.
     */
    public void updateMixStream(){

        int size = mixStreamIds.size();

        Logger2.info("主播用户连麦，mixStream，size=" + size);

        // The array has one slot with no peers and two otherwise: size 0 gives 1, and size 3 gives
        // 2.
        ZegoMixStreamInfo[] zegoMixStreamInfos  = new ZegoMixStreamInfo[Math.min(size, 1) + 1];

        // Overwrites the width and height that initMixer copied from the config.
        if (AppConfig.singleLayout) {
            videoConfig.setWidth(VideoConfig.SINGLE_WIDTH);
            videoConfig.setHeight(VideoConfig.SINGLE_HEIGHT);
        } else {
            videoConfig.setWidth(VideoConfig.DUAL_WIDTH);
            videoConfig.setHeight(VideoConfig.DUAL_HEIGHT);
        }

        mixConfig.outputWidth = videoConfig.getWidth();
        mixConfig.outputHeight = videoConfig.getHeight();

        if (size == 0) {
            ZegoMixStreamInfo localStreamInfo = new ZegoMixStreamInfo();
            localStreamInfo.streamID = AppConfig.instance.getStreamId();
            localStreamInfo.top = 0;
            localStreamInfo.left = 0;
            localStreamInfo.right = videoConfig.getWidth();
            localStreamInfo.bottom = videoConfig.getHeight();
            zegoMixStreamInfos[0] = localStreamInfo;
        } else if (size >= 1) {

            ZegoMixStreamInfo localStreamInfo = new ZegoMixStreamInfo();
            localStreamInfo.streamID = AppConfig.instance.getStreamId();

            ZegoMixStreamInfo peerStreamInfo = new ZegoMixStreamInfo();
            peerStreamInfo.streamID = mixStreamIds.get(0);

            // In the single layout only the local stream gets a rectangle, covering the whole
            // frame; the peer is included with none set.
            if (AppConfig.singleLayout) {
                localStreamInfo.left = 0;
                localStreamInfo.top = 0;
                localStreamInfo.right = videoConfig.getWidth();
                localStreamInfo.bottom = videoConfig.getHeight();

            } else {
                // 左右各占一半
                localStreamInfo.left = 0;
                localStreamInfo.top = 0;
                // For a width of 1280 the local stream covers 0 to 640 and the peer 640 to 1280;
                // integer division rounds an odd width down.
                localStreamInfo.right = videoConfig.getWidth() / 2;
                localStreamInfo.bottom = videoConfig.getHeight();

                peerStreamInfo.left = videoConfig.getWidth() / 2;
                peerStreamInfo.top = 0;
                peerStreamInfo.right = videoConfig.getWidth();
                peerStreamInfo.bottom = videoConfig.getHeight();
            }
            zegoMixStreamInfos[0] = localStreamInfo;
            zegoMixStreamInfos[1]= peerStreamInfo;

        }

        mixConfig.inputStreamList = zegoMixStreamInfos;
        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        output.target = AppConfig.instance.getPublishUrl();
        mixConfig.outputList = new ZegoMixStreamOutput[]{output};

        // The callback is replaced on each update. On success with exactly one peer listed, that
        // peer is played into previewView.
        mixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int result, String mixStreamId, ZegoMixStreamResultEx extendedData) {

                if (result == 0) {
                    if (mixStreamIds.size() == 1) {
                        roomHost.startPlayingStream(mixStreamIds.get(0), null, previewView);
                    }
                }
            }
        });
        // Each update sends the full input list again under the same mix id.
        mixer.mixStreamEx(mixConfig, encodedRoomId);
    }


    /**
     * Creates a new mixer and config on each call; the output size set here is replaced by
     * updateMixStream.
     */
    public void initMixer(VideoConfig videoConfig){
        this.videoConfig = videoConfig;
        mixer = new ZegoStreamMixer();
        mixConfig = new ZegoMixStreamConfig();
        mixConfig.channels = videoConfig.getChannels();
        mixConfig.outputBitrate = videoConfig.getBitrate();
        mixConfig.outputFps = videoConfig.getFps();
        mixConfig.outputAudioBitrate = videoConfig.getAudioBitrate();
        mixConfig.outputRateControlMode = 0;
        mixConfig.outputWidth = videoConfig.getWidth();
        mixConfig.outputHeight = videoConfig.getHeight();
        mixConfig.outputBackgroundColor = 0x2F335300;
        mixConfig.outputAudioConfig = 1;
        mixConfig.withSoundLevel = false;
    }


    /**
     * The encodedRoomId parameter is hashed through mixStreamId before it is stored. A non-empty
     * streamPre adds one peer id from linkStreamId, so the first mix already has a peer. mixing is
     * set before the switch so a repeat call returns at once.
     */
    public void startMix(String loginRoomName, String streamPre, String encodedRoomId) {

        if (mixing) return;

        mixing = true;

        this.encodedRoomId = HashUtil.mixStreamId(encodedRoomId);

        mixStreamIds.clear();
        if (!TextUtils.isEmpty(streamPre)) {
            String streamID = HashUtil.linkStreamId(AppConfig.instance.getStreamId(), streamPre);
            Logger2.info("主播用户连麦对方流，streamID="+streamID);
            mixStreamIds.add(streamID);
        }

        Logger2.info("主播用户连麦，登录房间，loginRoomName="+loginRoomName);

        liveRoom.switchRoom(loginRoomName, loginRoomName, 1, (errorCode, streamList)->{
            Logger2.info("主播用户连麦，登录房间返回值，errorcode="+errorCode);
            if (errorCode==0) {
                // Publishes the local stream only after the switch succeeds; a failure is logged
                // and lets a later startMix try again.
                liveRoom.startPublishing(HashUtil.localStreamId(), HashUtil.localStreamId(), 0, "android");
            } else {
                mixing = false;
            }
        });

        // Registered right after switchRoom is called, without waiting for its result.
        liveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onDisconnect(int errorCode, String roomId) {

            }

            @Override
            public void onKickOut(int reason, String roomId, String customReason) {

            }

            @Override
            public void onReconnect(int errorCode, String roomId) {

            }

            @Override
            public void onTempBroken(int errorCode, String roomId) {

            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomId) {
            }

            @Override
            public void onStreamUpdated(int stateType, ZegoStreamInfo[] streamList, String roomId) {

                // Updates that arrive while not mixing or while the app is suspended are dropped
                // and not queued.
                if (!mixing) return;

                if (AppConfig.instance.isSuspended()) return;

                // 2001: 新增流，2002: 删除流
                if (stateType == 2001) {
                    addStreamIds(streamList);
                    updateMixStream();
                } else if (stateType == 2002) {
                    removeStreamIds(streamList);
                    updateMixStream();
                }


            }

            @Override
            public void onNetworkQuality(String userId, int txQuality, int rxQuality) {

            }

            @Override
            public void onFatalError(int errorCode) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String roomId) {

            }

            @Override
            public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {

            }

            @Override
            public void onTokenWillExpired(String roomId, int remainTimeInSecond) {

            }
        });

    }


    /**
     * Needs initMixer to have run, since it uses mixer and mixConfig. encodedRoomId is null when
     * startMix never ran, and the empty string is then sent as the mix id.
     */
    public void stopMix() {

        mixing = false;

        liveRoom.setZegoRoomCallback(null);

        stopPulledStreams();

        mixStreamIds.clear();

        mixConfig.inputStreamList = new ZegoMixStreamInfo[0];

        if (encodedRoomId == null) {
            encodedRoomId = "";
        }

        mixer.mixStreamEx(mixConfig, encodedRoomId);

        // Stops publishing without a channel argument, then leaves the room and marks roomHost as
        // logged out.
        liveRoom.stopPublishing();
        liveRoom.logoutRoom();
        roomHost.setLoggedIn(false);
    }
}
