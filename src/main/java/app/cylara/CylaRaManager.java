/*
 * Manages one live-room session. joinRoom saves the room id and listeners, starts sound-level
 * monitoring, applies audio/video settings and logs in; after a successful login the streams
 * already in the room are recorded and played. The shared streamIds list follows room stream add
 * and delete events through RoomCallback. Each change calls refreshMixStream, which plays every
 * listed stream and, when mixing is enabled, sends a mix config with the own published stream
 * first. init must run before joinRoom or release, and release and restartRoom both tear down
 * through exitRoom.
 */
package app.cylara;

import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import app.cylara.callback.CylaRaCallback;
import app.stream.listener.CylaRaListener;
import app.util2.AppConfig;
import app.stream.info.SoundLevelInfo;
import app.soundlevel.SpeakingState;
import app.model.VideoConfig;
import app.util.HashUtil;
import app.util.Logger2;
import player2.PlayerBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CylaRaManager {
    private ZegoLiveRoom liveRoom;

    private ZegoStreamMixer mixer = null;
    private ZegoMixStreamConfig mixConfig = null;
    /**
     * Remote stream ids in first-arrival order, with no duplicates; this order becomes the mix
     * input order. The copy-on-write list lets the for-each loops here iterate a snapshot while
     * entries are added or removed.
     */
    private CopyOnWriteArrayList<String> streamIds = new CopyOnWriteArrayList<>();
    private String roomId;
    /**
     * Set on successful login and cleared in exitRoom. startPublishing refuses to publish unless
     * it is set, and stopPublishing refreshes the mix only while it is set.
     */
    private boolean loggedIn;
    /**
     * True between startPublishing and stopPublishing; decides whether refreshMixStream reserves
     * slot 0 of the mix input for the own stream.
     */
    private boolean publishing;

    private CylaRaListener loginListener;
    /**
     * Speaking flag for the local capture level only; remote streams are tracked per stream id in
     * speakingStates.
     */
    private boolean speaking = false;
    /**
     * Static, so each constructor call overwrites it for every instance. A level must be strictly
     * above it to start speaking and strictly below it to stop, so a level equal to it keeps the
     * current state.
     */
    private static float speakingThreshold = 1.0F;

    private static int soundLevelCycle = 500;
    private VideoConfig config;
    /**
     * Last reported speaking state per remote stream id; an id with no entry counts as not
     * speaking.
     */
    private HashMap<String, Boolean> speakingStates = new HashMap<>();
    /**
     * Receives speaking transitions; while it is null, both sound-level callbacks return without
     * building an event.
     */
    private CylaRaCallback speakingListener;

    /**
     * 初始化
     */
    public CylaRaManager(ZegoLiveRoom room, PlayerBridge mPlayer) {
        liveRoom = room;
        speakingThreshold = AppConfig.soundLevelThreshold;
    }

    /**
     * Adds each id not already present after a linear equals scan, so repeated add events for one
     * stream leave a single entry.
     */
    private void addStreamInfos(ZegoStreamInfo[] streamInfos) {
        for (ZegoStreamInfo info : streamInfos) {
            Logger2.info("SJLiveRoomCylaRaManager,addStreamInfos,streamID=" + info.streamID);
            boolean isContain = false;
            for (String id : streamIds) {
                if (id.equals(info.streamID)) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {//没有包含
                streamIds.add(info.streamID);
            }
        }
    }

    /**
     * Removes the first matching entry per id. Since duplicates are never stored, this removes the
     * stream entirely, and unknown ids are ignored.
     */
    private void removeStreamInfos(ZegoStreamInfo[] streamInfos) {
        for (ZegoStreamInfo info : streamInfos) {
            Logger2.info("SJLiveRoomCylaRaManager,deleteStreamInfo,streamID=" + info.streamID);
            for (String id : streamIds) {
                if (info.streamID.equals(id)) {
                    streamIds.remove(id);
                    break;
                }
            }
        }
    }

    /**
     * Turns on selected audio recording at 44100 Hz mono, only when a room object was supplied; it
     * runs after each successful login.
     */
    private void enableAudioRecord(){
        if (liveRoom != null){
            ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
            config.mask = 4;
            config.sampleRate = 44100;
            config.channels =1;
            liveRoom.enableSelectedAudioRecord(config);
        }
    }

    /**
     * 通过混流接口 播放流
     */
    private void refreshMixStream() {
        //播放所有流
        for (String streamID : streamIds) {
            // Every known stream is restarted on each refresh, before the mixing check, so
            // playback does not depend on mixing being enabled or succeeding.
            liveRoom.startPlayingStream(streamID, null);
        }
        if (!AppConfig.liveConfig.isMixStreamEnabled()) {
            return;
        }
        //刷新混流配置
        int length = streamIds.size();
        // With 3 remote streams and publishing, the array has 4 slots: own stream at index 0,
        // remote streams at 1..3. Without publishing it has 3 slots at 0..2.
        ZegoMixStreamInfo[] mixStreamInfos = new ZegoMixStreamInfo[publishing ? length + 1 : length];
        //添加自己的流
        if (publishing) {
            ZegoMixStreamInfo selfStreamInfo = new ZegoMixStreamInfo();
            selfStreamInfo.streamID = AppConfig.publishStreamId;
            mixStreamInfos[0] = selfStreamInfo;
        } else {
            // With nothing published and no remote streams, no mix request is sent.
            if (length == 0) {
                return;
            }
        }

        for (int i = 0; i < length; i++) {
            ZegoMixStreamInfo info = new ZegoMixStreamInfo();
            info.streamID = streamIds.get(i);
            if (publishing) {
                mixStreamInfos[i + 1] = info;
            } else {
                mixStreamInfos[i] = info;
            }
        }
        //混流配置的流列表
        mixConfig.inputStreamList = mixStreamInfos;

        ZegoMixStreamOutput streamOutput = new ZegoMixStreamOutput();
        streamOutput.isUrl = true;
        streamOutput.target = AppConfig.liveConfig.getPublishTarget();
        mixConfig.outputList = new ZegoMixStreamOutput[]{streamOutput};
        // A new callback replaces the previous one on each refresh. On result 0 it replays the
        // streams listed at callback time, which may differ from those at request time.
        mixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int result, String mixStreamId, ZegoMixStreamResultEx zegoMixStreamResultEx) {
                Logger2.info("SJLiveRoomCylaRaManager onMixStreamExConfigUpdate result=" + result);
                if (result == 0) {//混流配置成功后，再一次触发播流
                    for (String streamID : streamIds) {
                        liveRoom.startPlayingStream(streamID, null);
                    }
                }
            }
        });
        mixer.mixStreamEx(mixConfig, AppConfig.liveConfig.getPublishTarget());
    }

    /**
     * 监听麦克风 扬声器声音
     */

    private void registerSoundLevelCallback() {
        Logger2.debug("registerZegoSoundLevelMonitorCallback");
        // Resetting state means the first report after registering yields a SPEAKING event for any
        // stream already above the threshold.
        speaking = false;
        speakingStates.clear();
        ZegoSoundLevelMonitor.getInstance().start();
        ZegoSoundLevelMonitor.getInstance().setCycle(soundLevelCycle);
        ZegoSoundLevelMonitor.getInstance().setCallback(new IZegoSoundLevelCallback() {
            @Override
            public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
                if (speakingListener == null) {
                    return;
                }
                SoundLevelInfo soundLevelInfo = new SoundLevelInfo();
                soundLevelInfo.soundLevel = zegoSoundLevelInfo.soundLevel;
                soundLevelInfo.streamId = zegoSoundLevelInfo.streamID;
                // Edge-triggered: the listener is called only on a change. With threshold 1.0 and
                // levels 0.5, 3.0, 4.0, 0.2, SPEAKING fires at 3.0 and SILENCE at 0.2, and nothing
                // fires for 4.0. True is passed here, false in the remote-stream callback.
                if (soundLevelInfo.soundLevel > speakingThreshold && !speaking) {
                    soundLevelInfo.state = SpeakingState.SPEAKING;
                    speakingListener.onSpeakingStateChanged(soundLevelInfo, true);
                    speaking = true;
                } else if (zegoSoundLevelInfo.soundLevel < speakingThreshold && speaking) {
                    soundLevelInfo.state = SpeakingState.SILENCE;
                    speakingListener.onSpeakingStateChanged(soundLevelInfo, true);
                    speaking = false;
                }
            }

            @Override
            public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                if (speakingListener == null) {
                    return;
                }
                for (ZegoSoundLevelInfo zegoSoundLevelInfo : zegoSoundLevelInfos) {
                    SoundLevelInfo soundLevelInfo = new SoundLevelInfo();
                    soundLevelInfo.soundLevel = zegoSoundLevelInfo.soundLevel;
                    soundLevelInfo.streamId = zegoSoundLevelInfo.streamID;
                    //For each stream
                    boolean isSpeaking;
                    // A stream seen for the first time has no entry and starts as not speaking.
                    if (speakingStates.get(zegoSoundLevelInfo.streamID) == null) {
                        isSpeaking = false;
                    } else {
                        isSpeaking = speakingStates.get(zegoSoundLevelInfo.streamID);
                    }
                    //If sound level is above than speaking threshold and in the previous state the stream is not speaking
                    //This is the beginning to speak
                    if (zegoSoundLevelInfo.soundLevel > speakingThreshold && !isSpeaking) {
                        soundLevelInfo.state = SpeakingState.SPEAKING;
                        speakingListener.onSpeakingStateChanged(soundLevelInfo, false);
                        speakingStates.put(zegoSoundLevelInfo.streamID, true);
                    } else if (zegoSoundLevelInfo.soundLevel < speakingThreshold && isSpeaking) {  //Sound level drops below than speaking stop threshold, speaking to stop
                        soundLevelInfo.state = SpeakingState.SILENCE;
                        speakingListener.onSpeakingStateChanged(soundLevelInfo, false);
                        speakingStates.put(zegoSoundLevelInfo.streamID, false);
                    }
                }
            }
        });
    }

    /**
     * 离开房间
     */

    private void exitRoom() {
        // Cleared first so that stopPublishing below skips its mix refresh.
        loggedIn = false;
        if (streamIds.size() > 0) {
            for (String streamID : streamIds) {
                liveRoom.stopPlayingStream(streamID);
            }
        }
        // Requires init to have run, since mixer and mixConfig are created there. An empty input
        // list for the same mix id is sent before logout.
        mixConfig.inputStreamList = new ZegoMixStreamInfo[0];
        mixer.mixStreamEx(mixConfig, AppConfig.liveConfig.getPublishTarget());
        // The list is emptied only after the empty mix request, and logout comes last, after
        // playback, mixing and publishing are stopped.
        streamIds.clear();
        stopPublishing();
        liveRoom.logoutRoom();
    }

    private void unregisterSoundLevelCallback() {
        Logger2.debug("unregisterZegoSoundLevelMonitorCallback: ");
        // Detaches the callback before stopping the monitor, then resets speaking state as
        // registration does.
        ZegoSoundLevelMonitor.getInstance().setCallback(null);
        ZegoSoundLevelMonitor.getInstance().stop();
        speaking = false;
        speakingStates.clear();
    }

    /**
     * Rejoins with the room id and listeners saved by the last joinRoom. That call registers
     * sound-level monitoring again, which resets speaking state.
     */
    public void restartRoom() {
        //退出链接后重连
        exitRoom();
        joinRoom(roomId, loginListener, speakingListener);
    }

    /**
     * Needs init to have set config. The video bitrate is fixed at 300000, matching the mix output
     * bitrate set in init.
     */
    public void applyAvConfig() {
        liveRoom.setAudioBitrate(config.getAudioBitrate());
        liveRoom.setAudioChannelCount(config.getAudioChannelCount());
        liveRoom.setVideoKeyFrameInterval(config.getKeyFrameInterval());
        ZegoAvConfig zegoAvConfig = new ZegoAvConfig(config.getAvConfigPreset());
        zegoAvConfig.setVideoBitrate(300000);
        liveRoom.setAVConfig(zegoAvConfig);
    }

    /**
     * Stores the VideoConfig for applyAvConfig and creates the mixer and one reusable mix config
     * sized and timed from it; refreshMixStream and exitRoom fill only the input and output lists.
     */
    public void init(VideoConfig videoConfig) {
        config = videoConfig;
        mixer = new ZegoStreamMixer();
        mixConfig = new ZegoMixStreamConfig();
        mixConfig.channels = videoConfig.getAudioChannelCount();
        mixConfig.outputBitrate = 300000;
        mixConfig.outputFps = videoConfig.getFps();
        mixConfig.outputAudioBitrate = videoConfig.getAudioBitrate();
        mixConfig.outputRateControlMode = 0;
        mixConfig.outputWidth = videoConfig.getWidth();
        mixConfig.outputHeight = videoConfig.getHeight();
        mixConfig.outputBackgroundImage = "preset-id://YOUR_APP_ID_live_showself_audio_mai_bg.jpg";
        mixConfig.outputAudioConfig = 1;
        mixConfig.withSoundLevel = false;
    }

    /**
     * 加入房间
     */
    public void joinRoom(final String roomId, final CylaRaListener listener, final CylaRaCallback callback) {
        // Saved so restartRoom can rejoin the same room with the same listeners.
        CylaRaManager.this.roomId = roomId;
        loginListener = listener;
        speakingListener = callback;

        registerSoundLevelCallback();
        applyAvConfig();

        Map<String, Object> extra = new HashMap<>();
        extra.put("publish_cdn_target", AppConfig.liveConfig.getPublishTarget());
        liveRoom.setPublishConfig(extra);

        liveRoom.setZegoRoomCallback(new RoomCallback());

        //设置采集音量为100
        liveRoom.setCaptureVolume(100);

        // The room id is also passed as the room name. Follow-up work in the completion callback
        // runs only for error code 0.
        liveRoom.loginRoom(roomId, roomId, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorcode, ZegoStreamInfo[] zegoStreamInfos) {
                Logger2.info("SJLiveRoomCylaRaManager,onLoginCompletion,errorcode=" + errorcode + ",loginRoomId=" + roomId);
                // Local list that shadows the field. It carries only this login's streams to the
                // listener and stays empty on failure.
                ArrayList<String> streamIds = new ArrayList<>();
                if (errorcode == 0) {
                    enableAudioRecord();
                    loggedIn = true;
                    addStreamInfos(zegoStreamInfos);
                    refreshMixStream();
                    if (zegoStreamInfos != null && zegoStreamInfos.length > 0) {
                        for (ZegoStreamInfo streamInfo : zegoStreamInfos) {
                            streamIds.add(streamInfo.streamID);
                        }
                    }
                }
                // The listener also hears about failures, with the error code and an empty list.
                if (listener != null)
                    listener.onLoginResult(errorcode, streamIds);
            }
        });
    }

    /**
     * 主播开始推流
     */
    public void startPublishing() {
        if (loggedIn) {
            // A fresh id each call is stored in AppConfig so refreshMixStream can put it in slot 0
            // of the mix input.
            String streamId = HashUtil.newStreamId();
            AppConfig.publishStreamId = streamId;
            liveRoom.startPublishing(streamId, streamId, 0, "android");
            // Set before the refresh so the mix includes the new stream.
            publishing = true;
            refreshMixStream();
        } else {
            Logger2.info("occupy error,not login room");
        }
    }

    public void release() {
        // Detaches the room callback and sound-level monitoring before exitRoom tears down
        // playback, mixing, publishing and the login.
        liveRoom.setZegoRoomCallback(null);
        unregisterSoundLevelCallback();
        exitRoom();
    }

    public void stopPublishing() {
        // Stops the publish and refreshes the mix only if publishing was active; when not logged
        // in, as during exitRoom, no refresh is sent.
        if (publishing) {
            liveRoom.stopPublishing();
            publishing = false;
            if (loggedIn) {
                refreshMixStream();
            }
        }
        publishing = false;
    }

    //房间回调
    private class RoomCallback implements IZegoRoomCallback {
        @Override
        public void onDisconnect(int errorCode, String roomId) {

        }

        @Override
        public void onKickOut(int reason, String roomId, String customReason) {

        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomId) {

        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String roomId) {

        }

        @Override
        public void onStreamUpdated(int stateCode, ZegoStreamInfo[] streamInfos, String roomId) {
            Logger2.info("SJLiveRoomCylaRaManager,onStreamUpdated,type=" + stateCode);
            // 2001 adds streams and 2002 removes them; other state codes are only logged.
            if (stateCode == 2001) {
                // 增加流
                addStreamInfos(streamInfos);
                // 刷新混流
                refreshMixStream();
            } else if (stateCode == 2002) {
                if (streamInfos != null && streamInfos.length > 0) {
                    // 停止播放
                    for (ZegoStreamInfo info : streamInfos) {
                        // Playback of removed streams stops before their ids leave the list, so
                        // the following refresh neither plays nor mixes them.
                        liveRoom.stopPlayingStream(info.streamID);
                    }
                }
                removeStreamInfos(streamInfos);
                refreshMixStream();
            }
        }

        @Override
        public void onTempBroken(int status, String roomId) {

        }

        @Override
        public void onReconnect(int errorCode, String roomId) {

        }

        @Override
        public void onNetworkQuality(String id, int txQuality, int rxQuality) {

        }

        @Override
        public void onFatalError(int errorCode) {

        }

        @Override
        public void onTokenWillExpired(String roomId, int remainTimeInSecond) {

        }
    }

}
