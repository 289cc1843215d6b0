/*
 * Runs one game PK session on a ZegoLiveRoom. start logs into the PK room; on success the hashed
 * room id is published on channel 1, and a non-anchor also publishes its own room id on channel 0
 * and plays the other users' streams. Room, player and publish-state callbacks set the publishing
 * and playing flags, and each failure posts a check on the Handler 3000 ms later that retries and
 * finally reports -105 or -106 to the GameCallback. Alongside this, channel 1 recorded audio piles
 * up in recordBuffer, and channel 4 audio is copied into pooled frames that a 10 ms timer feeds to
 * external capture channel 1. stop sets stopped, drops pending checks and tears down in reverse.
 */
package app.cylara;

import app.util2.AppConfig;
import app.model.VideoConfig;
import app.util.HashUtil;
import app.util.Logger2;
import player2.PlayerBridge;
import video.render.ZegoVideoRenderer;
import pool.ObjectPool;
import game.GameCallback;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zego.zegoavkit2.audiodevice.ZegoExternalAudioDevice;
import com.zego.zegoavkit2.entities.ZegoAudioFrame;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GamePkManager {

    /**
     * Set from isAnchor in start; when true, onPublishStateUpdate ignores every publish event, so
     * publishing and anchorPublished are never set.
     */
    private boolean anchor;
    private String roomId;
    private String pkRoomId;
    /**
     * Set when a publish update arrives for "liveanchor_" plus roomId; until then the capture task
     * drops each frame instead of sending it.
     */
    private boolean anchorPublished;
    private GameCallback gameCallback;
    /**
     * Set by stop and cleared by start; already posted checks and late stream updates return early
     * while it is true.
     */
    private boolean stopped;

    //主播推拉流相关
    private boolean publishing;
    private String publishTarget;
    /**
     * Remote stream ids to play. addStreams leaves out ids starting with "liveanchor_" and the own
     * roomId, and 2002 updates remove ids.
     */
    private ArrayList<String> pullStreamIds = new ArrayList<>();
    /**
     * One flag for all pulled streams: any play update with code 0 sets it and any other code
     * clears it, whichever stream it is for.
     */
    private boolean playing;
    private final ZegoLiveRoom liveRoom;
    private final ZegoVideoRenderer playerHelper;
    private PlayerBridge roomHost;
    private final RoomListener roomCallback;
    private final SoundLevelListener soundLevelCallback;
    private final PlayerListener playerCallback;
    /**
     * Sound level callback period in milliseconds, given to the monitor in start.
     */
    private int soundLevelCycle = 500;
    private int soundLevelIndex = 0;
    /**
     * Ring of the last 20 capture sound levels, written by SoundLevelListener.
     */
    private final float[] soundLevels = new float[20];
    private int pullRetryCount = 0;
    private int pushRetryCount = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so both
     * checks run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as fields so removeCallbacks matches the same instance that postDelayed posted.
     */
    private final Runnable checkPullTask = () -> checkPull();
    private final Runnable checkPushTask = () -> checkPush();

    //声音混流推流相关
    private AudioRecordListener audioRecordCallback;
    private boolean captureStarted;
    private Timer captureTimer;
    private TimerTask captureTask;

    /**
     * Grows with each channel 1 record callback while recording is true; stop sets it to null.
     */
    private byte[] recordBuffer;
    private boolean recording;

    /**
     * bufferPool holds free 320-byte buffers; audioFramePool holds filled frames waiting for the
     * timer. 320 bytes is 160 samples of 2 bytes, which is 10 ms of mono audio at 16000 Hz.
     */
    private ObjectPool<ByteBuffer> bufferPool;
    private ObjectPool<ZegoAudioFrame> audioFramePool;
    private VideoConfig audioConfig;

    /**
     * Only builds the renderer and listeners; nothing is registered with the room until start.
     */
    public GamePkManager(ZegoLiveRoom liveRoom, PlayerBridge roomHost) {

        this.roomHost = roomHost;
        this.liveRoom = liveRoom;
        this.playerHelper = new ZegoVideoRenderer();
        this.roomCallback = new RoomListener();
        this.audioRecordCallback = new AudioRecordListener();
        this.soundLevelCallback = new SoundLevelListener();
        this.playerCallback = new PlayerListener();
        stopped = false;
    }

    private boolean hasPullStreams() {
        return pullStreamIds.size() > 0;
    }


    /**
     * Runs 3000 ms after scheduleCheckPull. With the count at 0 to 4 it re-pulls and reposts, so
     * five retries happen; the sixth failing check sees 5, reports -106, resets the count and
     * posts nothing more. A playing session or an empty list also resets the count.
     */
    private void checkPull() {

        if (stopped) {
            return;
        }

        // 拉流失败时重试，超过5次回调错误
        if (!playing && hasPullStreams()) {
            if (pullRetryCount >= 5) {
                pullRetryCount = 0;
                gameCallback.onError(-106);
                Log.i("mZegoApi", "----game-checkGamePull->>-106");
            } else {
                pullRetryCount ++;
                pullStreams();
                scheduleCheckPull();
            }
        } else {
            pullRetryCount = 0;
        }
    }

    /**
     * Calls startSelfPublish on every failed check except the one that reports -105. The
     * publish result arrives later through onPublishStateUpdate, so the inner publishing test only
     * sees earlier callbacks. The count is not reset on error, so a later failure reports -105
     * again on its first check.
     */
    private void checkPush() {

        // Checks already posted when stop ran must not publish again.
        if (stopped) {
            return;
        }

        // 推流失败时重试，超过5次回调错误
        if (!publishing) {
            if (pushRetryCount >= 5) {
                gameCallback.onError(-105);
                Log.i("mZegoApi", "----game-checkGamePush->>-105");
            } else {
                startSelfPublish();
                if (!publishing) {
                    pushRetryCount ++;
                    scheduleCheckPush();
                }
            }
        } else {
            pushRetryCount = 0;
        }

    }

    /**
     * On success it reports login and publishes the hashed stream on channel 1; anchors stop
     * there. Others record the streams already in the room, publish their own stream, play, and
     * post both checks so a missing result is retried after 3000 ms. A failure is only logged and
     * onLogin is not called.
     */
    private void onLoginResult(boolean anchor, int errorcode, ZegoStreamInfo[] list) {

        if (errorcode == 0) {
            gameCallback.onLogin(errorcode, null);
            startPublish(roomId);

            if (anchor) return;
            addStreams(list);
            startSelfPublish();
            pullIfNeeded();
            scheduleCheckPush();
            scheduleCheckPull();
        } else {
            Logger2.log("ZegoGameManager  gamePk loginRoom fail,errorcode=" + errorcode);
        }
    }

    private void pullIfNeeded() {
        if (pullStreamIds.size() > 0) pullStreams();
    }

    /**
     * Sorts ascending when there is more than one id, then plays and enables rendering for
     * firstStreamId on each pass. firstStreamId takes the current id when it passes the anchor and
     * roomId filter; because addStreams already leaves those ids out, each listed id is played in
     * sorted order. The renderer and the whole list then go to onStreamsReady. This runs after
     * login, on each 2001 update and on each pull retry.
     */
    private void pullStreams() {

        if (pullStreamIds.size() > 0) {
            if (pullStreamIds.size() > 1) {
                Collections.sort(pullStreamIds, new StreamOrderComparator());
            }

            String firstStreamId = "";
            for (int i = 0; i < pullStreamIds.size(); i++) {
                String streamID = pullStreamIds.get(i);
                if (!streamID.startsWith("liveanchor_") && !streamID.equals(roomId))
                    firstStreamId = streamID;

                boolean isPlay = liveRoom.startPlayingStream(firstStreamId, null);
                Log.i("mZegoApi", "---pullStream-->>" + firstStreamId + ",当前roomId=" + roomId + ",isPlay=" + isPlay);
                playerHelper.enableRender(firstStreamId);
            }

            gameCallback.onStreamsReady(playerHelper, pullStreamIds);
        }
    }

    /**
     * Stream id and title are both the hashed room id. The last argument puts it on channel 1,
     * matching stopPublishing(1) in stop. Failure is only logged. The parameter shadows the
     * roomId field.
     */
    private void startPublish(String roomId) {
        boolean isPublish = liveRoom.startPublishing2(HashUtil.hashStreamId(roomId), HashUtil.hashStreamId(roomId),
                4, "android", 1);

        if (!isPublish) {
            Logger2.log("ZegoGameManager gamePk loginRoom success,but startPublishing is failed,ret="+isPublish);
        }
    }

    /**
     * Publishes under roomId on channel 0. Its result comes back through onPublishStateUpdate,
     * which matches streamId against roomId.
     */
    private void startSelfPublish() {

        liveRoom.startPublishing(roomId, roomId, 0, "android");
    }


    // 按流ID升序排序
    private class StreamOrderComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            if (o2.compareTo(o1) < 0) return 1;
            return -1;
        }
    }

    /**
     * Checks each new id against the whole list, so an id already listed is not added twice.
     */
    private void addStreams(ZegoStreamInfo[] streamList) {

        for (ZegoStreamInfo stream : streamList) {
            boolean exist = false;
            for (String pullStreamId : pullStreamIds) {
                if (pullStreamId.equals(stream.streamID)) {
                    exist = true;
                    break;
                }
            }
            if (!exist && !stream.streamID.startsWith("liveanchor_") && !stream.streamID.equals(roomId)) {
                pullStreamIds.add(stream.streamID);
                Log.i("mZegoApi", "----game-onStreamUpdated--->>,stream=" + stream.streamID);
            }
        }
    }

    /**
     * gameCallback, the renderer and the room and player listeners are all set before loginRoom,
     * because the login result and stream updates use them. roomId from AppConfig serves as user
     * id, user name and the own stream id.
     */
    public void start(String pkRoomId, boolean isAnchor, GameCallback callback) {

        gameCallback = callback;
        // A fresh list each session; stop stops the ids of the previous one.
        pullStreamIds = new ArrayList<>();

        stopped = false;
        publishing = false;
        playing = false;
        recording = true;
        anchor = isAnchor;

        // Routes decoded remote frames to playerHelper as RGB.
        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_EXTERNAL_INTERNAL_RGB);
        ZegoExternalVideoRender.setVideoRenderCallback(playerHelper);

        roomId = AppConfig.instance.getStreamId();
        publishTarget = AppConfig.instance.getPublishUrl();

        if (!TextUtils.isEmpty(pkRoomId)) {
            this.pkRoomId = pkRoomId;
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("publish_cdn_target", publishTarget);
        // Applies the CDN target to publish channel 1, the channel startPublish uses after login.
        liveRoom.setPublishConfig(properties, 1);


        roomHost.resumeAudioModule();


        liveRoom.setZegoRoomCallback(roomCallback);

        liveRoom.setZegoLivePlayerCallback(playerCallback);

        // Capture is set up before login, so audio callbacks and the 10 ms task are already
        // running when streams appear.
        startCapture();

        playerHelper.start();


        ZegoLiveRoom.setUser(roomId, roomId);
        ZegoSoundLevelMonitor.getInstance().setCycle(soundLevelCycle);
        ZegoSoundLevelMonitor.getInstance().setCallback(this.soundLevelCallback);
        ZegoSoundLevelMonitor.getInstance().start();

        // 传入的pkRoomId为空时沿用上一次的房间
        liveRoom.loginRoom(this.pkRoomId, this.pkRoomId, 1, (errorCode, streamList) -> onLoginResult(isAnchor, errorCode, streamList));
    }


    /**
     * stopped is set and pending checks removed first, so nothing posted during teardown publishes
     * or pulls again. Listeners are detached before publishing and playing stop, so the resulting
     * state updates do not post new checks.
     */
    public void stop() {

        stopped = true;

        handler.removeCallbacksAndMessages(null);

        liveRoom.setZegoLivePlayerCallback(null);
        liveRoom.setZegoRoomCallback(null);
        liveRoom.setZegoAudioRecordCallback((IZegoAudioRecordCallback2) null);

        liveRoom.stopPublishing(1);
        liveRoom.stopPublishing(0);

        for(String streamId : pullStreamIds) {
            liveRoom.stopPlayingStream(streamId);
        }
        // Plays are stopped per id first; ids removed by a 2002 update are not in the list any
        // more.
        playerHelper.stop();

        liveRoom.logoutRoom();
        roomHost.setLoggedIn(false);

        ZegoSoundLevelMonitor.getInstance().setCallback(null);
        ZegoSoundLevelMonitor.getInstance().stop();

        recording = false;
        // After this getRecordData returns null until the next session records channel 1 audio.
        recordBuffer = null;

        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);
        ZegoExternalVideoRender.setVideoRenderCallback(null);

        // Only the task is cancelled; the timer and pools stay for the next start, which schedules
        // a new task.
        if (captureTask != null) {
            captureTask.cancel();
        }

        captureStarted = false;
        ZegoExternalAudioDevice.stopCapture(1);
        // Undoes the source set to 1 in startCapture.
        ZegoExternalAudioDevice.setAudioSrcForAuxiliaryPublishChannel(-1);
    }

    /**
     * Only stream updates are handled; every other room event is ignored.
     */
    private class RoomListener implements IZegoRoomCallback {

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


        /**
         * 2001 adds the new ids and re-pulls the whole list. 2002 removes the ids from
         * pullStreamIds; it clears playing so the next check re-pulls every listed id.
         */
        @Override
        public void onStreamUpdated(int stateType, ZegoStreamInfo[] streamList, String roomId) {

            Log.i("mZegoApi","----game-onStreamUpdated--->>"+stateType);

            // Drops updates that arrive after stop has begun.
            if (stopped) return;

            // 2001: 新增流，2002: 删除流
            if (stateType == 2001) {
                addStreams(streamList);
                gameCallback.onStreamAdded(0, null);
                pullStreams();
            }
            else if (stateType == 2002) {
                for (ZegoStreamInfo stream : streamList) {
                    pullStreamIds.remove(stream.streamID);
                }
                playing = false;
                scheduleCheckPull();
            }

        }

        @Override
        public void onNetworkQuality(String userID, int tx, int rx) {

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

    }


    private class PlayerListener implements IZegoLivePlayerCallback2 {

        /**
         * streamId is ignored, so with several streams the latest update decides playing. Success
         * resets the pull retry count; failure posts a pull check.
         */
        @Override
        public void onPlayStateUpdate(int stateCode, String streamId) {
            if (stateCode == 0) {
                pullRetryCount = 0;
                playing = true;
            } else {
                playing = false;
                scheduleCheckPull();
            }
        }

        @Override
        public void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality zegoPlayStreamQuality) {

        }

        @Override
        public void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {

        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String streamId) {

        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String streamId) {

        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String streamId) {

        }

        @Override
        public void onVideoSizeChangedTo(String streamId, int width, int height) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {

        }

        @Override
        public void onVideoDecoderError(int codecId, int errorCode, String streamId) {

        }

        @Override
        public void onRemoteCameraStatusUpdate(String streamId, int status, int reason) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String streamId, int status, int reason) {

        }

        @Override
        public void onRemoteSpeakerStatusUpdate(String streamId, int status, int reason) {

        }

        @Override
        public void onPlayVideoSuperResolutionUpdate(String streamId, int state, int errorCode) {

        }

        @Override
        public void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats) {

        }
    }

    private class AudioRecordListener implements IZegoAudioRecordCallback2 {

        /**
         * Channel 1 data is appended to recordBuffer while recording is true; the first chunk is
         * kept as the array passed in, and later chunks make new merged arrays.
         */
        @Override
        public void onAudioRecordCallback(byte[] data, int length, int sampleRate, int numChannels, int channelIndex) {

            if (channelIndex == 1) {
                if (recording) {
                    if (recordBuffer == null) {
                        recordBuffer = data;
                    } else {
                        recordBuffer = mergeBytes(recordBuffer, data);
                    }
                }
            } else if (channelIndex == 4) {
                // 把录制到的数据装入音频帧，交给定时任务推出去
                captureTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // With no free buffer, the buffer of the oldest queued frame is reused,
                        // and that frame is dropped.
                        ByteBuffer buffer = bufferPool.poll();
                        if (buffer == null) {
                            ZegoAudioFrame frame = audioFramePool.poll();
                            buffer = frame.buffer;
                        }
                        ((Buffer) buffer).position(0);
                        buffer.put(data);
                        ZegoAudioFrame audioFrame = new ZegoAudioFrame();
                        audioFrame.buffer = buffer;
                        audioFrame.bufLen = data.length;
                        // These fields are fixed for every frame, whatever sampleRate and
                        // numChannels the callback reports: 160 samples of 2 bytes in mono at
                        // 16000 Hz fill 320 bytes, or 10 ms.
                        audioFrame.sampleRate = 16000;
                        audioFrame.channels = 1;
                        audioFrame.bytesPerSample = 2;
                        audioFrame.samples = 160;
                        audioFrame.frameType = 4097;
                        audioFramePool.offer(audioFrame);
                    }
                }, 0);
            }

        }

        /**
         * Returns a new array of data1 then data2; lengths 3 and 2 give 5 bytes. If an Exception
         * is thrown, such as a NullPointerException for a null data1 or a
         * NegativeArraySizeException when the summed length overflows int, data2 is returned
         * alone.
         */
        public byte[] mergeBytes(byte[] data1, byte[] data2) {
            byte[] merged = null;
            try {
                merged = new byte[data1.length + data2.length];
                System.arraycopy(data1, 0, merged, 0, data1.length);
                System.arraycopy(data2, 0, merged, data1.length, data2.length);
            } catch (Exception e) {
                return data2;
            }
            return merged;
        }
    }

    private class SoundLevelListener implements IZegoSoundLevelCallback {

        @Override
        public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo captureSoundLevelInfo) {

            // The index wraps modulo 20, so after slot 19 the next level goes to slot 0 and
            // overwrites the oldest.
            soundLevels[soundLevelIndex] = captureSoundLevelInfo.soundLevel;
            soundLevelIndex++;
            soundLevelIndex = soundLevelIndex % soundLevels.length;
        }

        @Override
        public void onSoundLevelUpdate(ZegoSoundLevelInfo[] soundLevelInfos) {

        }


    }


    /**
     * Public; publish results reach it through the caller, not through a listener set here. A
     * failure on the own stream posts a push check, and seeing the anchor stream lets the capture
     * task start sending frames.
     */
    public void onPublishStateUpdate(int stateCode, String streamId) {

        if (anchor) {
            return;
        }

        Logger2.log("onPublishStateUpdate,streamID=" + streamId);

        if (streamId.equals(roomId)) {
            if (stateCode == 0) {
                publishing = true;
            } else {
                publishing = false;
                scheduleCheckPush();
            }
        } else if (streamId.equals("liveanchor_" + roomId)) {
            anchorPublished = true;
        }
    }


    /**
     * Only used by startCapture, so it must be called before start to take effect.
     */
    public void setConfig(VideoConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    /**
     * The timer and both pools are made only on the first call, with five 320-byte direct buffers;
     * later calls reuse them. audioConfig applies only if setConfig ran before start.
     */
    private void startCapture() {

        if (captureTimer == null) {
            captureTimer = new Timer("mix-stream-capture-Timer");
            bufferPool = new ObjectPool<>(5);
            bufferPool.offer(ByteBuffer.allocateDirect(320));
            bufferPool.offer(ByteBuffer.allocateDirect(320));
            bufferPool.offer(ByteBuffer.allocateDirect(320));
            bufferPool.offer(ByteBuffer.allocateDirect(320));
            bufferPool.offer(ByteBuffer.allocateDirect(320));
            audioFramePool = new ObjectPool<>(5);
        }

        // stop sets this back to -1.
        ZegoExternalAudioDevice.setAudioSrcForAuxiliaryPublishChannel(1);

        ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
        config.mask = 4;

        if (audioConfig != null) {
            config.sampleRate = audioConfig.getSampleRate();
            config.channels = audioConfig.getChannels();
        }

        liveRoom.enableSelectedAudioRecord(config);

        liveRoom.setZegoAudioRecordCallback(audioRecordCallback);

        // 每10ms取一帧送入外部采集，用完的缓冲放回池中
        captureTask = new TimerTask() {
            @Override
            public void run() {
                ZegoAudioFrame frame = audioFramePool.poll();
                if (frame == null) return;
                frame.timeStamp = System.currentTimeMillis();
                // A frame taken before the anchor stream is seen is dropped, but its buffer still
                // returns to the pool, so the pool does not run dry. timeStamp is wall-clock
                // milliseconds.
                if (anchorPublished) {
                    ZegoExternalAudioDevice.onRecordAudioFrame(1, frame);
                }
                bufferPool.offer(frame.buffer);
            }
        };
        // The 10 ms period matches the 10 ms of audio in each 320-byte frame.
        captureTimer.scheduleAtFixedRate(captureTask, 0, 10);

        int result = ZegoExternalAudioDevice.startCapture(1);
        Logger2.log("ZegoExternalAudioDevice.startCapture="+result);
        // captureStarted becomes true only when startCapture returns 0; stop clears it.
        if (result == 0) captureStarted = true;
    }


    /**
     * Each call replaces the pending check with one 3000 ms later, so one is pending at most; stop
     * removes it.
     */
    public void scheduleCheckPush() {

        handler.removeCallbacks(checkPushTask);
        handler.postDelayed(checkPushTask, 3000);

    }

    /**
     * Same debounce as scheduleCheckPush, for checkPull.
     */
    private void scheduleCheckPull() {

        handler.removeCallbacks(checkPullTask);
        handler.postDelayed(checkPullTask, 3000);
    }


    /**
     * Returns the live buffer, not a copy. It is null until channel 1 data arrives and after
     * stop.
     */
    public byte[] getRecordData() {
        return recordBuffer;
    }

}
