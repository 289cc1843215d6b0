/*
 * Wraps one ZegoLiveRoom instance behind the PlayerBridge interface as a process-wide singleton.
 * Calls either go straight to the room or to helper managers built around it for mixing, PK, game
 * PK, audio rooms and relaying. The call order matters. init(Application) stores the context
 * first. Then initSdk(long, byte[], String, String) stores the credentials and builds the room and
 * managers. Callback registration and preview, publish and play calls come after that. Shared
 * state includes liveRoom, sdkReady (set later from the SDK's init callback) and playInfo. Audio
 * module pause and resume run in order on a private single-thread executor.
 */
package app.live.zego;

import adapter.EventCallbackAdapter;
import adapter.PlayerCallbackAdapter;
import adapter.Publisher2CallbackAdapter;
import adapter.PublisherCallbackAdapter;
import adapter.RoomCallbackAdapter;

import android.app.Application;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import stream.DataSource;
import app.stream.engine.LiveEngine;

import app.cylara.CylaRaManager;
import app.cylara.GamePkManager;
import app.cylara.MixStreamManager;
import app.cylara.PkManager;
import app.cylara.RelayManager;

import callback.AudioRoomCallback;
import callback.AudioRoomListener;
import callback.DataCallback;
import callback.ErrorListener;

import video.capture.ExternalVideoCaptureFactory;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoUpdatePublishTargetCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import app.util2.AppConfig;
import common.CaptureConfig;
import common.LoginCallback;

import game.GameCallback;

import model.AvConfigCallback;
import model.EventListener;
import model.SourceListener;

import app.player.ZegoLiveRoomPlayerEngine;

import player2.PlayerBridge;

import player.LivePlayer;

import app.model.VideoConfig;

import app.util.HashUtil;
import app.util.Logger2;
import util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Zego SDK 初始化及直播操作的单例封装
 */
public class ZegoLiveEngine extends PlayerBridge {
    /**
     * Stored by the public initSdk and passed to initSDK by the private initSdk.
     */
    private long appId;
    private byte[] appSign;

    private Application appContext;
    private String domainName;
    private ZegoLiveRoom liveRoom;
    /**
     * Written only inside the init completion callback, so it turns true when the SDK reports code
     * 0, not when initSDK returns.
     */
    private boolean sdkReady = false;
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static ZegoLiveEngine instance;
    /**
     * Holds the extra play info of the most recent non-SDK-player start, replaced on each call.
     */
    private ZegoStreamExtraPlayInfo playInfo;
    private MixStreamManager mixStreamManager;
    private GamePkManager gamePkManager;
    private PkManager pkManager;
    private CylaRaManager cylaRaManager;
    private RelayManager relayManager;
    /**
     * The DataSource last passed to setDataSource, also used to build the room and event adapters
     * there.
     */
    private DataSource eventListener;
    /**
     * A single thread runs the pause and resume tasks one at a time in submission order, off the
     * caller's thread.
     */
    private final ExecutorService moduleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Instances come only from getInstance; every field stays at its default until init and
     * initSdk run.
     */
    private ZegoLiveEngine() {

    }

    private void initSdk() {
        // Global SDK config strings like this one are set before the room is created and
        // initialised.
        if (CaptureConfig.externalCapture) {
            ZegoLiveRoom.setConfig("vcap_external_support_preview=true");
        }

        if (!TextUtils.isEmpty(domainName)) {
            //设置隔离域名
            Logger2.info("设置隔离域名=init_domain_name=" + domainName + ",appID=" + appId);
            ZegoLiveRoom.setConfig("init_domain_name=" + domainName);
        }
        // Reaching this point means the config strings above are applied on every call, even when
        // the SDK is already up. The early return happens only after a successful init. If init
        // failed or is still pending, the old ZegoLiveRoom is uninitialised, a new one replaces it
        // and init runs again.
        if (liveRoom != null && sdkReady) {
            return;
        }
        if (liveRoom != null) {
            liveRoom.unInitSDK();
        }
        liveRoom = new ZegoLiveRoom();
        // Only the log file size and the application context carry real values; every other
        // accessor returns null.
        ZegoLiveRoom.SDKContextEx contextEx = new ZegoLiveRoom.SDKContextEx() {
            @Override
            public String getSoFullPath() {
                return null;
            }

            @Override
            public String getLogPath() {
                return null;
            }

            @Override
            public long getLogFileSize() {
                // The SDK log size limit reuses the PlayerBridge.maxCacheSize value.
                return PlayerBridge.maxCacheSize;
            }

            @Override
            public String getSubLogFolder() {
                return null;
            }

            @Override
            public IZegoLogHookCallback getLogHookCallback() {
                return null;
            }

            @Override
            public Application getAppContext() {
                return appContext;
            }
        };
        // The context has to be set before initSDK. getAppContext reads appContext when the SDK
        // asks for it, so init(Application) must run before initSdk(long, byte[], String, String).
        ZegoLiveRoom.setSDKContext(contextEx);
        // These global settings are applied each time a new room is created, before initSDK on it.
        ZegoLiveRoom.setTestEnv(false);
        ZegoLiveRoom.setAudioDeviceMode(2);
        ZegoLiveRoom.setBusinessType(0);
        ZegoLiveRoom.setConfig("room_retry_time=3600");
        //初始化sdk
        liveRoom.initSDK(appId, appSign, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorcode) {
                Logger2.info("initSDK errorcode=" + errorcode);
                sdkReady = errorcode == 0;
                if (errorcode == 0) {
                    ZegoLiveRoom.requireHardwareEncoder(true);
                    ZegoLiveRoom.requireHardwareDecoder(true);
                }
            }
        });

        // The AEC choice depends on the network at init time. On Wi-Fi, headset AEC and general
        // AEC are both enabled. Otherwise headset AEC is disabled and general AEC is left as the
        // SDK has it.
        setLatencyMode(2);

        if (NetworkUtil.isWifi(appContext)) {
            enableAecWhenHeadset(true);
            enableAec(true);
        } else {
            enableAecWhenHeadset(false);
        }

        // The helpers exist only after initSdk, so every method that delegates to them needs
        // initSdk(long, byte[], String, String) to have run first.
        mixStreamManager = new MixStreamManager(liveRoom, this);
        pkManager = new PkManager(liveRoom, this);
        gamePkManager = new GamePkManager(liveRoom, this);
        cylaRaManager = new CylaRaManager(liveRoom, this);
        relayManager = new RelayManager(liveRoom);
    }

    /**
     * Every call takes the class lock, so concurrent first calls share one instance.
     */
    public static ZegoLiveEngine getInstance() {
        synchronized (ZegoLiveEngine.class) {
            if (instance == null) {
                instance = new ZegoLiveEngine();
            }
        }
        return instance;
    }

    @Override
    public void setVideoKeyFrameInterval(int interval) {
        liveRoom.setVideoKeyFrameInterval(interval);
    }

    @Override
    public boolean setViewMode(int mode, String streamId) {
        return liveRoom.setViewMode(mode, streamId);
    }

    @Override
    public void joinRoom(String streamId, AudioRoomListener listener, AudioRoomCallback callback) {
        cylaRaManager.joinRoom(streamId, listener, callback);
    }

    @Override
    public void openStream(String streamId, boolean publish, GameCallback callback) {
        gamePkManager.start(streamId, publish, callback);
    }

    @Override
    public void startPublishing() {
        cylaRaManager.startPublishing();
    }

    /**
     * Unpacks the EventListener's fields into pkManager.startPk, so config must be non-null.
     */
    @Override
    public void startPk(EventListener config) {
        pkManager.startPk(config.streamId, config.streamIds, config.liveId, config.layout, config.listener);
    }

    @Override
    public void release() {
        pkManager.startMix();
    }


    /**
     * 开始拉流播放
     */
    @Override
    public boolean startPlayingStream(String streamId, String url, View previewView) {
        // The global AppConfig.useSdkPlayer flag picks between the SDK's own player and playback
        // driven by ZegoStreamExtraPlayInfo.
        if (AppConfig.useSdkPlayer) {
            //使用sdk自带的播放器，设置显示模式
            boolean result = liveRoom.startPlayingStream(streamId, previewView);
            // The view mode is set after starting, and the returned value is the start result
            // only.
            liveRoom.setViewMode(1, streamId);
            return result;
        } else {
            // playInfo stays in this field until stopPlayingStream clears it.
            playInfo = new ZegoStreamExtraPlayInfo();
            // Low-latency mode sets mode 2 and no URLs. Otherwise the receive buffer for this
            // stream is limited to 1000–4000, and mode 1 is used with the single given RTMP URL.
            if (AppConfig.playConfig.isLowLatencyMode()) {
                playInfo.mode = 2;
            } else {
                //设置rtmp播放地址
                setRecvBufferLimit(streamId, 1000, 4000);
                playInfo.mode = 1;
                playInfo.rtmpUrls = new String[]{url};
            }
            return liveRoom.startPlayingStream(streamId, previewView, playInfo);
        }
    }

    @Override
    public void startPreview() {
        // The mirror mode is applied before preview starts, and the preview result is only logged,
        // not returned.
        liveRoom.setVideoMirrorMode(2, 0);
        boolean result = liveRoom.startPreview();
        Logger2.info("startPreview,isSuccess=" + result);
    }

    /**
     * 登录房间后开始单主播推流
     */
    @Override
    public void resume() {
        Map<String, Object> config = new HashMap<>();
        String key;
        if (AppConfig.publishConfig.isCustomTarget()) {
            key = "publish_custom_target";
        } else {
            key = "publish_cdn_target";
        }
        config.put(key, AppConfig.publishConfig.getPublishTarget());
        liveRoom.setPublishConfig(config);
        // Passing null here removes any RoomCallbackAdapter that setDataSource registered earlier.
        setRoomCallback(null);
        // Read once and captured as final, so the callback publishes under the same id that was
        // computed before login. That id is used as both stream id and title.
        final String publishStreamId = HashUtil.getStreamId();
        String loginRoomId = HashUtil.getRoomId();
        Logger2.info("开始单主播推流，进房间，loginRoomId=" + loginRoomId);
        liveRoom.loginRoom(loginRoomId, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorcode, ZegoStreamInfo[] zegoStreamInfos) {
                Logger2.info("开始单主播推流，进房间返回值，errorcode=" + errorcode);
                if (0 == errorcode) {
                    // Flag 0 is used for a custom target and 4 otherwise, matching the key chosen
                    // for the publish config above.
                    int custom = AppConfig.publishConfig.isCustomTarget() ? 0 : 4;
                    liveRoom.startPublishing(publishStreamId, publishStreamId, custom, "android");
                }
            }
        });
    }

    @Override
    public void startRelay(String streamId, DataCallback callback) {
        relayManager.startRelay(streamId, callback);
    }

    /**
     * The preview view goes to the mix manager before mixing starts, so startMix runs with the
     * view already set.
     */
    @Override
    public void startMix(String roomID, String streamID, String remoteUrl, TextureView view) {
        mixStreamManager.setPreviewView(view);
        mixStreamManager.startMix(roomID, streamID, remoteUrl);
    }

    @Override
    public void startMix(String roomId, String roomKey, String relayPushUrl) {
        mixStreamManager.startMix(roomId, roomKey, relayPushUrl);
    }

    @Override
    public void updateMixStream() {
        mixStreamManager.updateMixStream();
    }

    @Override
    public void releaseDevice() {
        cylaRaManager.release();
    }

    @Override
    public void reset() {
        gamePkManager.stop();
    }

    @Override
    public void initPlayer() {
        cylaRaManager.stopPublishing();
    }

    /**
     * 停止PK连麦
     */
    @Override
    public void stopPk() {
        pkManager.stopPk();
    }

    /**
     * Clears playInfo whatever streamId is, since the field is shared across streams. The return
     * value is false whatever the SDK call does.
     */
    @Override
    public boolean stopPlayingStream(String streamId) {
        liveRoom.stopPlayingStream(streamId);
        playInfo = null;
        return false;
    }

    /**
     * Publishing stops before logout, and the logout step is skipped when no room exists.
     */
    @Override
    public void leaveRoom() {
        stopPublishing();
        logoutRoom();
    }

    @Override
    public void stopRelay() {
        relayManager.stopRelay();
    }

    @Override
    public void stopMix() {
        mixStreamManager.stopMix();
    }

    public void enableAec(boolean enable) {
        liveRoom.enableAEC(enable);
    }

    @Override
    public void updatePublishTarget(String roomID, String rtmpUrl, boolean enable) {
        relayManager.updatePublishTarget(roomID, rtmpUrl, enable);
    }

    public void enableAecWhenHeadset(boolean enable) {
        liveRoom.enableAECWhenHeadsetDetected(enable);
    }

    @Override
    public void restartRoom(String roomID) {
        cylaRaManager.restartRoom();
    }

    public ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public void enableCamera(boolean enable) {
        liveRoom.enableCamera(enable);
    }

    @Override
    public byte[] getRecordData() {
        return gamePkManager.getRecordData();
    }

    /**
     * Unlike most methods here, this one tolerates a call made before initSdk.
     */
    public void logoutRoom() {
        if (liveRoom != null) {
            liveRoom.logoutRoom();
        }
    }

    /**
     * Returns the ZegoLiveRoomPlayerEngine singleton, not an object built from this class's room.
     */
    @Override
    public LiveEngine getConfig() {
        return ZegoLiveRoomPlayerEngine.getInstance();
    }

    public void setLatencyMode(int mode) {
        liveRoom.setLatencyMode(mode);
    }

    /**
     * A new ExternalVideoCaptureFactory is built for each call, with no caching.
     */
    @Override
    public LivePlayer createVideoCaptureFactory(config.MediaRequest request) {
        return new ExternalVideoCaptureFactory(request);
    }

    public void setRecvBufferLimit(String streamId, int min, int max) {
        liveRoom.setRecvBufferLevelLimit(min, max, streamId);
    }

    /**
     * extra becomes the isolation domain name; a null or empty value skips that config in the
     * private initSdk. Calling this again after a successful init only reapplies the config
     * strings.
     */
    @Override
    public void initSdk(long appId, byte[] appSign, String level, String extra) {
        this.appId = appId;
        this.appSign = appSign;
        domainName = extra;
        initSdk();
    }

    public void setRoomCallback(IZegoRoomCallback callback) {
        liveRoom.setZegoRoomCallback(callback);
    }

    /**
     * setUser is static, so it does not depend on liveRoom existing.
     */
    @Override
    public void initUserInfo() {
        //初始化用户身份，userId与userName使用相同值
        String userId = HashUtil.getUserId();
        ZegoLiveRoom.setUser(userId, userId);
        Logger2.info("initUserInfo，userID=" + userId);
    }

    /**
     * The mic is enabled when looping is false and disabled when it is true.
     */
    @Override
    public void setLooping(boolean looping) {
        liveRoom.enableMic(!looping);
    }

    public void stopPublishing() {
        liveRoom.stopPublishing();
    }

    @Override
    public void disableExternalRender() {
        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);
    }

    /**
     * Only the error code reaches the LoginCallback; the stream list from the SDK is dropped.
     */
    public void switchRoom(String roomID, String newRoomID, int count, final LoginCallback callback) {
        liveRoom.switchRoom(roomID, roomID, count, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                callback.onLoginCompletion(errorCode);
            }
        });
    }

    @Override
    public void onPublishStateUpdate(int errorCode, String msg) {
        gamePkManager.onPublishStateUpdate(errorCode, msg);
    }

    @Override
    public void pauseAudioModule() {
        // Pause and resume run on one background thread, in the order they are called. The null
        // check covers calls made before initSdk.
        moduleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (liveRoom != null) {
                    liveRoom.pauseModule(12);
                }
            }
        });
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        ZegoLiveRoomPlayerEngine.getInstance().setLoggedIn(loggedIn);
    }

    @Override
    public void resumeAudioModule() {
        moduleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (liveRoom != null) {
                    liveRoom.resumeModule(12);
                }
            }
        });
    }

    /**
     * Starts from the listener's preset, then overrides bitrate, frame rate, capture resolution
     * and encode resolution. The result is applied to the channel given by the callback.
     */
    @Override
    public void bindListeners(SourceListener listener, final AvConfigCallback callback) {
        ZegoAvConfig config = new ZegoAvConfig(listener.getPreset());
        config.setVideoBitrate(listener.getBitrate());
        config.setVideoFPS(listener.getFps());
        // --- 采集相关设置 ---
        config.setVideoCaptureResolution(listener.getCaptureWidth(), listener.getCaptureHeight());
        // --- 编码相关设置 ---
        config.setVideoEncodeResolution(listener.getEncodeWidth(), listener.getEncodeHeight());
        liveRoom.setAVConfig(config, callback.getChannel());
    }

    @Override
    public void init(Application context) {
        appContext = context;
    }

    @Override
    public void setAudioBitrate(int bitrate) {
        liveRoom.setAudioBitrate(bitrate);
    }

    @Override
    public void setAudioChannelCount(int count) {
        liveRoom.setAudioChannelCount(count);
    }

    @Override
    public void setCaptureVolume(int volume) {
        liveRoom.setCaptureVolume(volume);
    }

    @Override
    public boolean setPlayVolume(int volume, String streamID) {
        return liveRoom.setPlayVolume(volume, streamID);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        // The source is stored even without a liveRoom, but the callbacks are registered only when
        // liveRoom exists. initSdk does not register them afterwards, so call this after
        // initSdk(long, byte[], String, String).
        eventListener = dataSource;
        if (liveRoom != null) {
            if (dataSource != null) {
                //设置callback引用
                liveRoom.setZegoLivePlayerCallback(new PlayerCallbackAdapter(dataSource));
                // eventListener was just assigned dataSource, so all three adapters wrap the same
                // object.
                setRoomCallback(new RoomCallbackAdapter(eventListener));
                liveRoom.setZegoLiveEventCallback(new EngineEventHandler(eventListener));
            } else {
                //释放引用
                liveRoom.setZegoLivePlayerCallback(null);
                setRoomCallback(null);
                liveRoom.setZegoLiveEventCallback(null);
            }
        }
    }

    /**
     * The preview view mode is set after the view, and the result is only logged.
     */
    @Override
    public void setPreviewView(View previewView) {
        boolean result = liveRoom.setPreviewView(previewView);
        liveRoom.setPreviewViewMode(1);
        Logger2.info("setPreviewView,isSuccess=" + result);
    }

    /**
     * Does nothing unless the publish target is custom. The target is added when publish is true
     * and deleted otherwise, both under the current HashUtil stream id used by resume. Results and
     * callback states are only logged.
     */
    @Override
    public void setUrl(final String targetUrl, boolean publish) {
        if (!AppConfig.publishConfig.isCustomTarget()) {
            return;
        }
        if (publish) {
            Logger2.debug("start addPublishTarget");
            boolean result = liveRoom.addPublishTarget(targetUrl, HashUtil.getStreamId(), new IZegoUpdatePublishTargetCallback() {
                @Override
                public void onUpdatePublishTargetState(int errorCode, String streamID) {
                    Logger2.debug("addPublishTarget,addPublishTarget,errorCode=" + errorCode + ",streamID=" + streamID + ",targetUrl=" + targetUrl);
                }
            });
            Logger2.debug("addPublishTarget,isSuccess=" + result);
        } else {
            Logger2.debug("start deletePublishTarget");
            liveRoom.deletePublishTarget(targetUrl, HashUtil.getStreamId(), new IZegoUpdatePublishTargetCallback() {
                @Override
                public void onUpdatePublishTargetState(int errorCode, String streamID) {
                    Logger2.debug("deletePublishTarget,errorCode=" + errorCode + ",streamID=" + streamID);
                }
            });
        }
    }

    /**
     * The player and event callbacks set here and those set by setDataSource replace each other,
     * so whichever method runs last decides them.
     */
    @Override
    public void setErrorListener(ErrorListener errorListener) {
        liveRoom.setZegoLivePublisherCallback(new PublisherCallbackAdapter(errorListener));
        liveRoom.setZegoLivePublisherCallback2(new Publisher2CallbackAdapter(liveRoom, errorListener));
        liveRoom.setZegoLiveEventCallback(new EventCallbackAdapter(errorListener));
        liveRoom.setZegoLivePlayerCallback(new PlayerCallbackAdapter(errorListener));
    }

    /**
     * The same VideoConfig goes to four managers but not to relayManager, and all four must exist,
     * so initSdk has to have run.
     */
    @Override
    public void setStateListener(VideoConfig callback) {
        mixStreamManager.initMixer(callback);
        pkManager.initMixConfig(callback);
        gamePkManager.setConfig(callback);
        cylaRaManager.init(callback);
    }

    /**
     * Forwards position and holdAndRefresh to pkManager.setPlayVolume.
     */
    @Override
    public void setPosition(int position, boolean holdAndRefresh) {
        pkManager.setPlayVolume(position, holdAndRefresh);
    }

}
