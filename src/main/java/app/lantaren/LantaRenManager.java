/*
 * Runs a voice room on a ZegoLiveRoom: joins it, plays each remote stream, publishes the local one
 * and turns sound levels into speaking and silence events. joinRoom must come first, since it sets
 * the SDK user and room callback, stores the listener, starts the sound-level monitor and sets
 * channel. Streams arrive through the login result and RoomCallback.onStreamUpdated; each is
 * played, then recorded in streamIds and in streamsByChannel under the current channel, which
 * stopPlaying later reads. startPublishing reuses the userId read during the join.
 */
package app.lantaren;

import app.util2.AppConfig;

import android.os.Build;
import android.text.TextUtils;

import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import app.cylara.callback.CylaRaCallback;
import app.stream.listener.CylaRaListener;
import app.stream.info.SoundLevelInfo;
import app.soundlevel.SpeakingState;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语音房
 *
 */

public class LantaRenManager {
    private String channel;
    private String userId;
    private CylaRaCallback listener;
    private ZegoLiveRoom liveRoom;
    /**
     * Ids of played streams, each stored once; its iterators work on a snapshot, so removeStreams
     * can remove from it while looping over it.
     */
    private CopyOnWriteArrayList<String> streamIds = new CopyOnWriteArrayList<String>();
    /**
     * Per channel name, the ids recorded while that channel was current; keys are never removed,
     * only ids from their lists.
     */
    private HashMap<String, ArrayList<String>> streamsByChannel = new HashMap();
    /**
     * Local capture state, flipped only by onCaptureSoundLevelUpdate and reset on each join.
     */
    private boolean speaking = false;
    /**
     * Speaking state per remote stream id; a missing entry counts as silent.
     */
    private HashMap<String, Boolean> speakingStreams = new HashMap<String, Boolean>();
    private static int soundLevelCycle = 500;
    /**
     * Levels strictly above this mark speaking and strictly below it silence, so a level of
     * exactly 1 keeps the current state.
     */
    private static float soundLevelThreshold = 1;

    public LantaRenManager(ZegoLiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * 向存储列表添加数据
     */
    private void addStreams(ZegoStreamInfo[] streams) {
        // A stream is added only if its id is not already in streamIds, so an id seen twice, in
        // one update or across several, is stored once.
        for (ZegoStreamInfo stream : streams) {
            boolean addNew = true;
            for (String streamId : streamIds) {
                if (streamId.equals(stream.streamID)) {
                    addNew = false;
                    break;
                }
            }
            if (addNew) {
                streamIds.add(stream.streamID);
                // Ids are filed under the channel joined last; the list is created on first use
                // and put back after each add.
                ArrayList<String> streamInfos = streamsByChannel.get(channel);
                if (streamInfos == null) {
                    streamInfos = new ArrayList<>();
                }
                streamInfos.add(stream.streamID);
                streamsByChannel.put(channel, streamInfos);
            }
        }
    }

    /**
     * 需要删除数据列表
     */
    private void removeStreams(ZegoStreamInfo[] streams) {
        for (ZegoStreamInfo stream : streams) {
            for (String streamId : streamIds) {
                // Only the first match is removed before the break, which is enough because
                // addStreams keeps ids unique.
                if (stream.streamID.equals(streamId)) {
                    streamIds.remove(streamId);
                    // If the id was filed under an earlier channel, an empty list is stored for
                    // the current one and the earlier list keeps the id.
                    ArrayList<String> streamInfos = streamsByChannel.get(channel);
                    if (streamInfos == null) {
                        streamInfos = new ArrayList<>();
                    }
                    streamInfos.remove(streamId);
                    streamsByChannel.put(channel, streamInfos);
                    break;
                }
            }
        }
    }

    /**
     * 播放当前所有流
     */
    private void playStreams(ZegoStreamInfo[] streamList) {
        // Null or empty input does nothing and streams with an empty id are skipped; a failed
        // start is only logged, and the remaining streams are still started.
        if (streamList != null && streamList.length > 0) {
            for (ZegoStreamInfo streamInfo : streamList) {
                String streamId = streamInfo.streamID;
                if (!TextUtils.isEmpty(streamId)) {
                    boolean result = liveRoom.startPlayingStream(streamId, null);
                    Logger2.log(result + "---既构sdk--流地址播放结果----->>" + streamInfo.streamID);
                    if (!result) {
                        logVoice("语音房用户拉流失败，流地址：" + streamInfo.streamID);
                    }
                }
            }
        }
    }

    /**
     * 注册音量监听
     */
    private void registerSoundLevelMonitor() {
        Logger2.log("registerZegoSoundLevelMonitorCallback");
        // Clearing both states first makes a rejoin start from silence, so the first loud level
        // after joining raises SPEAKING.
        speaking = false;
        speakingStreams.clear();
        ZegoSoundLevelMonitor.getInstance().start();
        ZegoSoundLevelMonitor.getInstance().setCycle(soundLevelCycle);
        ZegoSoundLevelMonitor.getInstance().setCallback(new IZegoSoundLevelCallback() {
            @Override
            public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
                SoundLevelInfo soundLevelInfo = new SoundLevelInfo();
                soundLevelInfo.soundLevel = zegoSoundLevelInfo.soundLevel;
                soundLevelInfo.streamId = zegoSoundLevelInfo.streamID;
                // Events fire only on changes: capture levels 0.5, 3, 4, 0.2 give SPEAKING at 3
                // and SILENCE at 0.2 and nothing else; true marks them as local, while remote
                // streams below pass false.
                if (zegoSoundLevelInfo.soundLevel > soundLevelThreshold && !speaking) {
                    soundLevelInfo.state = SpeakingState.SPEAKING;
                    listener.onSpeakingStateChanged(soundLevelInfo, true);
                    speaking = true;
                } else if (zegoSoundLevelInfo.soundLevel < soundLevelThreshold && speaking) {
                    soundLevelInfo.state = SpeakingState.SILENCE;
                    listener.onSpeakingStateChanged(soundLevelInfo, true);
                    speaking = false;
                }
            }

            @Override
            public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                // Returns before touching speakingStreams, so remote states are not tracked while
                // no listener is set.
                if (LantaRenManager.this.listener == null) {
                    return;
                }
                for (ZegoSoundLevelInfo zegoSoundLevelInfo : zegoSoundLevelInfos) {
                    SoundLevelInfo soundLevelInfo = new SoundLevelInfo();
                    soundLevelInfo.soundLevel = zegoSoundLevelInfo.soundLevel;
                    soundLevelInfo.streamId = zegoSoundLevelInfo.streamID;
                    // A stream seen for the first time is treated as silent, so its first level
                    // above 1 raises SPEAKING.
                    boolean isSpeaking = speakingStreams.get(soundLevelInfo.streamId) == null ? false : speakingStreams.get(soundLevelInfo.streamId);

                    if (zegoSoundLevelInfo.soundLevel > soundLevelThreshold && !isSpeaking) {
                        soundLevelInfo.state = SpeakingState.SPEAKING;
                        LantaRenManager.this.listener.onSpeakingStateChanged(soundLevelInfo, false);
                        speakingStreams.put(soundLevelInfo.streamId, true);
                    } else if (zegoSoundLevelInfo.soundLevel < soundLevelThreshold && isSpeaking) {
                        soundLevelInfo.state = SpeakingState.SILENCE;
                        LantaRenManager.this.listener.onSpeakingStateChanged(soundLevelInfo, false);
                        speakingStreams.put(soundLevelInfo.streamId, false);
                    }
                }
            }
        });

    }

    /**
     * 语音房打印
     */
    private void logVoice(String msg) {
        Logger2.log("语音房：" + msg);
    }

    /**
     * Sets the volume of played streams and always returns 0, which its one caller ignores.
     */
    private int setPlayVolume(int volume) {
        liveRoom.setPlayVolume(volume);
        return 0;
    }

    /**
     * 初始化设置
     */
    private void initRoomConfig() {
        // Needs AppConfig.userInfo set before joining; userId is kept for startPublishing. A model
        // "A,B" and id "42" give the name "VT_A.B_42".
        userId = AppConfig.userInfo.getUserId();
        String userName = String.format("VT_%s_%s", Build.MODEL.replaceAll(",", "."), userId);

        ZegoLiveRoom.setUser(userId, userName);
        ZegoLiveRoom.setConfig("prefer_play_ultra_source=1");
        liveRoom.setZegoRoomCallback(new RoomCallback());
        liveRoom.enableCamera(false);
        liveRoom.enableMic(true); //开启麦克风
        liveRoom.setCaptureVolume(100); //设置推流采集音量
        liveRoom.enableAGC(true); //音频增益
        liveRoom.enableNoiseSuppress(true);//音频降噪
    }

    /**
     * 房间内的流更新回调
     */
    private class RoomCallback implements IZegoRoomCallback {

        /**
         * Only onStreamUpdated has a body; kick-out, disconnect, reconnect and the other room
         * events are received and ignored.
         */
        @Override
        public void onKickOut(int reason, String roomId, String customReason) {

        }

        @Override
        public void onDisconnect(int errorCode, String roomId) {

        }

        /**
         * For added streams, playing starts before the ids are recorded; for removed ones the ids
         * are dropped first and then each stream is stopped. Any other type is ignored.
         */
        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
            Logger2.log(type + "--既构sdk---流地址--onStreamUpdated->>" + streamList.length);
            // 2001：新增流，2002：删除流
            if (type == 2001) {
                playStreams(streamList);
                addStreams(streamList);
            } else if (type == 2002) {
                removeStreams(streamList);
                if (streamList.length > 0) {
                    for (ZegoStreamInfo stream : streamList) {
                        liveRoom.stopPlayingStream(stream.streamID);
                    }
                }
            }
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
        public void onNetworkQuality(String userId, int txQuality, int rxQuality) {

        }


        @Override
        public void onTokenWillExpired(String roomId, int remainTimeInSecond) {

        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {

        }

        @Override
        public void onReconnect(int errorCode, String roomId) {

        }

        @Override
        public void onFatalError(int errorCode) {

        }
    }

    /**
     * 加入房间
     */
    public void joinRoom(final String channelName, final CylaRaListener roomListener, CylaRaCallback listener) {
        // The listener is stored before the monitor is registered so its callbacks find it, and
        // channel is set before switchRoom so stream bookkeeping uses the new name.
        initRoomConfig();
        this.listener = listener;
        registerSoundLevelMonitor();
        channel = channelName;

        if (liveRoom != null) {
            // Any current publishing stops before the switch, so startPublishing must be called
            // again after joining.
            liveRoom.stopPublishing();
            Logger2.log("--既构sdk-channel->>" + channel);
            boolean result = liveRoom.switchRoom(channel, channel, 2, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                    ArrayList<String> streamIdList = new ArrayList<>();

                    Logger2.log("---既构sdk--语音房登录---onLoginCompletion-->>errorcode=" + errorCode);
                    // On error, onJoinRoom still runs, with an empty list; on success the list
                    // holds every id from the login, including ids that were already recorded.
                    if (errorCode == 0) {

                        playStreams(zegoStreamInfos);
                        addStreams(zegoStreamInfos);
                        setPlayVolume(100);
                        if (zegoStreamInfos != null && zegoStreamInfos.length > 0) {
                            for (ZegoStreamInfo streamInfo : zegoStreamInfos) {
                                streamIdList.add(streamInfo.streamID);
                            }
                        }
                    }
                    roomListener.onJoinRoom(errorCode, streamIdList);

                }
            });
            // result only says whether the request went out; the login outcome arrives later in
            // onLoginCompletion.
            if (!result) {
                logVoice("语音房用户既构sdk loginRoom失败");
            }
        }
    }

    /**
     * 开始推流
     */
    public void startPublishing(String streamId) {
        ZegoAvConfig config = new ZegoAvConfig(1);
        config.setVideoBitrate(400000);
        config.setVideoFPS(15);

        if (liveRoom != null) {
            liveRoom.setAVConfig(config);
            // The published id is the given id, "_" and the user id from the last join: "room7"
            // and user "42" give "room7_42", or "room7_null" before any join. It is stored in
            // AppConfig.publishStreamId and passed twice to startPublishing.
            streamId = streamId + "_" + userId;
            AppConfig.publishStreamId = streamId;
            liveRoom.startPublishing(streamId, streamId, 0, "android");
        }
    }

    /**
     * 停止播流
     */
    public void stopPlaying(String channelName) {
        // Stops only streams filed under channelName; they leave streamIds but stay in that
        // channel's list, so a later call stops them again.
        ArrayList<String> streamInfos = streamsByChannel.get(channelName);
        if (streamInfos != null && streamInfos.size() > 0) {
            for (String streamId : streamInfos) {
                liveRoom.stopPlayingStream(streamId);
                streamIds.remove(streamId);
            }
        }
    }

    /**
     * 停止推流
     */
    public void stopPublishing() {
        if (liveRoom != null) {
            liveRoom.stopPublishing();
        }
    }
}
