/*
 * Singleton engine that plays several remote streams, keeping one StreamPlayer per normalized
 * stream id, and that joins voice rooms through a lazily created LantaRenManager. Each play start
 * installs a DataSource on the shared ZegoLiveEngine. Its callbacks look up the stream id in
 * players and forward the event to that player, while kick-outs go to every player and mic status
 * goes straight to streamCallback. Before playing, the engine makes sure the user is logged into a
 * room whose id is a hash of the user id, and the asynchronous login result sets loggedIn.
 * Stopping removes the player and, on a normal quit, logs out of the room.
 */
package app.player;

import common.LoginCallback;
import app.stream.type.PushStreamType;
import livecore.RoomEvent;
import livecore.ZegoEventType;

import android.text.TextUtils;

import stream.DataSource;
import app.stream.engine.LiveEngine;
import stream.StreamPlayer;

import com.example.view.SJMediaPlayerView;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.HashMap;

import app.live.zego.ZegoLiveEngine;
import app.lantaren.LantaRenManager;
import config.Source;
import app.cylara.callback.CylaRaCallback;
import app.stream.listener.CylaRaListener;
import app.stream.info.SoundLevelInfo;
import app.util.HashUtil;
import app.util.Logger2;

public class ZegoLiveRoomPlayerEngine extends LiveEngine {
    private static volatile ZegoLiveRoomPlayerEngine instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read skip the lock once
     * the instance exists, and the second check inside the lock keeps two threads from both
     * constructing it.
     */
    public static ZegoLiveRoomPlayerEngine getInstance() {
        if (instance == null) {
            synchronized (ZegoLiveRoomPlayerEngine.class) {
                if (instance == null) {
                    instance = new ZegoLiveRoomPlayerEngine();
                }
            }
        }

        return instance;
    }


    /**
     * Set by a login that completes with error code 0 or by setLoggedIn, and cleared before a
     * re-login on state code 10000105. While it is false, every loginZegoRoom call starts another
     * switchRoom.
     */
    private boolean loggedIn = false;
    /**
     * Keyed by normalizeStreamId output; startPlayStream adds entries and only stopPlayStream
     * removes them.
     */
    private HashMap<String, StreamPlayer> players = new HashMap<>();
    /**
     * Holds the Source built for each streamId given to startPlayStreamWithView, replacing any
     * earlier entry.
     */
    private HashMap<String, Source> streamConfigs = new HashMap<>();
    private ZegoLiveEngine zegoManager = ZegoLiveEngine.getInstance();
    /**
     * Taken from the ZegoLiveEngine singleton when this engine is built; it is used for capture
     * volume and to build the voice-room manager.
     */
    private ZegoLiveRoom liveRoom = zegoManager.getLiveRoom();
    private LantaRenManager cylaRa;
    /**
     * Hash of the user id used as the room id for switchRoom; it is set on each login attempt, and
     * a non-empty value enables the re-login on state code 10000105.
     */
    private String loginToken;

    private ZegoLiveRoomPlayerEngine() {

    }

    private String normalizeStreamId(String subStreamId) {
        // String concatenation turns null into the text "null" and leaves other ids unchanged, so
        // a null id still gives a usable map key.
        return "" + subStreamId;
    }
    private void loginZegoRoom(String roomID) {
        //登录房间
        if (!loggedIn) {
            String userID = UserAccount.getUserId();
            if (UserAccount.isTimestamped()) {
                // Example: with timestamping on, user id u1 becomes the current millisecond count
                // followed by u1, so each such login gets a new user id and room hash.
                userID = System.currentTimeMillis() + userID;
            }
            loginToken = HashUtil.hash(userID);
            ZegoLiveRoom.setUser(userID, userID);//用户信息
            Logger2.info("SJZGLiveRoomPlayerEngine loginZegoRoom");
            zegoManager.switchRoom(loginToken, userID, 2, new LoginCallback() {
                @Override
                public void onLoginCompletion(int errorCode) {
                    // The result arrives later. Until it reports 0, loggedIn stays false and
                    // another call to this method starts another login.
                    loggedIn = errorCode==0;
                    Logger2.info("SJZGLiveRoomPlayerEngine loginZegoRoom，onLoginCompletion，errorCode="+errorCode);
                }
            });

        }
    }

    private void registerZegoListener() {
        if (zegoManager != null) {
            // A new DataSource is installed on every play start and voice-room join. Each callback
            // reads players at the moment it fires, so events for a stream that has been stopped
            // and removed are dropped.
            zegoManager.setDataSource(new DataSource() {
                @Override
                public void onLiveEvent(ZegoEventType type, HashMap<String, String> info) {
                    if (null != info) {
                        String subStreamId = info.get("StreamID");

                        if (!TextUtils.isEmpty(subStreamId)) {
                            StreamPlayer player = players.get(subStreamId);
                            int event = 0;

                            // Retry events are mapped to the codes RetryStreamPlayer expects: 1
                            // for retry start, 2 for retry success, and 0 for anything else. Every
                            // event that carries a stream id with a player is forwarded, including
                            // those mapped to 0.
                            if (type.getValue() == ZegoEventType.RETRY_PLAY_START.getValue()) {
                                event = 1;
                            } else if (type.getValue() == ZegoEventType.RETRY_PLAY_SUCCESS.getValue()) {
                                event = 2;
                            }

                            if (null != player) {
                                player.onLiveEvent(event, info);
                            }
                        }
                    }
                }

                @Override
                public void onRoomEvent(RoomEvent type, String[] userList, String customReason) {

                }

                @Override
                public void onKickOut(int errorCode, String roomID, String customReason) {
                    // Kick-outs concern the single room the engine logged into, so they reach
                    // every player.
                    for (StreamPlayer player : new ArrayList<>(players.values())) {
                        // Iterating over a copy keeps the loop valid if a player's callback stops
                        // a stream and removes it from players.
                        player.onKickOut(errorCode, roomID, customReason);
                    }
                }

                @Override
                public void onPlayStateUpdate(int stateCode, String streamID) {
                    StreamPlayer player = players.get(streamID);
                    if (null != player) {
                        //错误码10000105时重新登录房间
                        if(stateCode == 10000105
                                && !TextUtils.isEmpty(loginToken)){
                            // On this code the player is not told of the state change; the engine
                            // instead clears loggedIn so that the login below actually runs again.
                            loggedIn = false;
                            loginZegoRoom(loginToken);
                        }else{
                            player.onPlayStateUpdate(stateCode, streamID);
                        }
                    }
                }

                @Override
                public void onRemoteMicStatusUpdate(String streamID, int muteStatus, int publishControl) {
                    // Mic status is not tied to a player, so it goes to the shared streamCallback
                    // even for streams that have no player.
                    if (null != streamCallback) {
                        streamCallback.onRemoteMicStatusUpdate(streamID, muteStatus, publishControl);
                    }
                }

                @Override
                public void onRenderRemoteVideoFirstFrame(String streamID) {
                    StreamPlayer player = players.get(streamID);
                    if (null != player) {
                        player.onRenderRemoteVideoFirstFrame(streamID);
                    }
                }

                @Override
                public void onVideoSizeChangedTo(String streamID, int width, int height) {
                    StreamPlayer player = players.get(streamID);
                    if (null != player) {
                        player.onVideoSizeChangedTo(streamID, width, height);
                    }
                }

                @Override
                public void onRecvRemoteAudioFirstFrame(String streamID) {
                    StreamPlayer player = players.get(streamID);
                    if (null != player) {
                        player.onRecvRemoteAudioFirstFrame(streamID);
                    }
                }

            });
        }
    }

    @Override
    public void onRelease() {
        Logger2.info("SJZGLiveRoomPlayerEngine onRelease");
        if (this.players != null) {
            // Players are stopped but stay in players, so a later start for the same id reuses the
            // stopped player.
            for(StreamPlayer player:players.values()){
                player.stopPlay();
            }
        }
    }

    /**
     * 播放流
     *
     * @param view 播放的视图
     * @param subStreamId subStreamId
     * @param streamId streamId
     * @param url url
     * @param bAudio 是否启动音频
     */

    private void startPlayStream(String subStreamId, String streamId, String url, boolean bAudio, SJMediaPlayerView view) {
        registerZegoListener();
        // The normalized id keys the map, while the raw subStreamId is what the player starts and
        // reports.
        String subStreamID = normalizeStreamId(subStreamId);

        //启动音频
        if (bAudio) {
            startAudio();
        } else {
            stopAudio();
        }

        //登录zego房间
        loginZegoRoom(subStreamId);

        //创建并保持播放流
        StreamPlayer player = null;
        // An existing player is reused whatever the url. The player type is fixed by
        // useMediaPlayer only when the id is first seen.
        if (players.containsKey(subStreamID)) {
            player = players.get(subStreamID);
        } else {
            if(useMediaPlayer(url)){
                player = new ZegoMediaStreamPlayer();
            }else{
                player = new RetryStreamPlayer(zegoManager);
            }
            players.put(subStreamID, player);
        }

        //开始播放
        player.startPlay(subStreamId, url, view.getTexture_view(), streamCallback);


        Logger2.info("SJZGLiveRoomPlayerEngine startPlay，url="+url+",subStreamId="+subStreamId);
    }


    @Override
    public void startPlayStreamWithView(String subStreamId, String streamId, SJMediaPlayerView view) {
        // The streamId argument becomes the player key and the stream to start, and subStreamId is
        // used as the play URL and stored on the Source. The current user id is passed as
        // startPlayStream's streamId parameter.
        Source source = new Source(streamId);
        source.setUrl(subStreamId);
        streamConfigs.put(streamId, source);
        startPlayStream(streamId, UserAccount.getUserId(), subStreamId, true, view);
    }

    @Override
    public void stopPlay(String subStreamId) {
        stopPlayStream(subStreamId, false);
    }

    public void stopPlayStream(String subStreamId, boolean bNormalQuit) {
        Logger2.info("SJZGLiveRoomPlayerEngine stopPlay,subStreamId="+subStreamId+",logout="+bNormalQuit);
        String subStreamID = normalizeStreamId(subStreamId);
        StreamPlayer player = players.get(subStreamID);
        if (null != player) {
            player.stopPlay();

            players.remove(subStreamID);
        }

        //退出登录
        if (null != zegoManager && bNormalQuit) {
            zegoManager.logoutRoom();
        }
    }

    @Override
    public void startCylaRaLive(String roomID) {
        super.startCylaRaLive(roomID);
        Logger2.info("SJZGLiveRoomPlayerEngine startCylaRaLiveWithRoomId,roomID="+roomID);
        if (null != cylaRa) {
            cylaRa.startPublishing(roomID);
        }
    }

    @Override
    public void endCylaRaLive() {
        super.endCylaRaLive();
        Logger2.info("SJZGLiveRoomPlayerEngine endCylaRaLive");
        if (null != cylaRa) {
            cylaRa.stopPublishing();
        }
    }

    @Override
    public void startPlayCylaRa(String roomID, CylaRaListener listener) {
        Logger2.info("SJZGLiveRoomPlayerEngine startPlayCylaRaWithChannelId,roomID="+roomID);
        // The manager is built on the first join and kept; startCylaRaLive and endCylaRaLive do
        // nothing before it exists.
        if (cylaRa == null)
            cylaRa = new LantaRenManager(liveRoom);
        // Without streamCallback the room prefix cannot be built, so the join is abandoned,
        // although the manager has already been created.
        if (streamCallback == null) {
            Logger2.error("没有设置setSJStreamPlayCallback，进不了语音房");
            return;
        }

        registerZegoListener();
        // The room id is prefixed with the audio-house stream prefix. stopPlayCylaRa builds the
        // same string to stop it.
        cylaRa.joinRoom(streamCallback.getStreamPrefix(PushStreamType.SJPushStreamType_AudioHouse) + roomID, listener, new CylaRaCallback() {
            @Override
            public void onSoundLevel(SoundLevelInfo info, boolean bFromSelf) {
                // Sound levels are forwarded only while streamCallback is set.
                if (null != streamCallback)
                    streamCallback.onSoundLevelUpdate(info);
            }
        });
    }

    @Override
    public void stopPlayCylaRa(String roomID) {
        super.stopPlayCylaRa(roomID);
        Logger2.info("SJZGLiveRoomPlayerEngine stopPlayStreamWithRoomID");
        if (streamCallback == null) {
            Logger2.error("没有设置setSJStreamPlayCallback，stopPlayStreamWithRoomID is error");
            return;
        }
        if (null != cylaRa) {
            cylaRa.stopPlaying(streamCallback.getStreamPrefix(PushStreamType.SJPushStreamType_AudioHouse) + roomID);
        }
    }

    @Override
    public void setPlayVolume(int volume, String subStreamId) {
        Logger2.info("SJZGLiveRoomPlayerEngine setPlayVolume,volume="+volume+",subStreamId="+subStreamId);
        String subStreamID = normalizeStreamId(subStreamId);

        StreamPlayer player = players.get(subStreamID);
        if (null != player) {
            player.setPlayVolume(volume, subStreamID);
        }
    }

    @Override
    public void startAudio() {
        Logger2.info("SJZGLiveRoomPlayerEngine startAudio");
        // Audio is switched on the whole shared engine, so each startPlayStream call turns it on
        // or off for every stream.
        zegoManager.resumeAudioModule();
    }

    @Override
    public void stopAudio() {
        Logger2.info("SJZGLiveRoomPlayerEngine stopAudio");
        zegoManager.pauseAudioModule();
    }

    @Override
    public void setCaptureVolume(int volume) {
        liveRoom.setCaptureVolume(volume);
        Logger2.info("SJZGLiveRoomPlayerEngine setCaptureVolume，volume="+volume);
    }

    /**
     * Lets callers set the login state directly; true makes loginZegoRoom skip logging in until a
     * re-login clears it.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
