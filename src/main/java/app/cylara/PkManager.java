/*
 * Runs a multi-anchor PK session on the Zego live room SDK: startPk switches into the PK room,
 * publishes locally and forwards stream additions and removals to a DataCallback, while startMix
 * combines the local and remote streams into one picture pushed to a URL target. initMixConfig
 * must run first, because it creates the mixer and the shared ZegoMixStreamConfig that startMix
 * and stopPk mutate and resubmit under a single mixStreamId. The layout comes from a
 * caller-supplied MixInfo when it has regions, otherwise from a fixed grid picked by the number of
 * remote streams. stopPk ends the mix by submitting an empty input list.
 */
package app.cylara;

import app.util2.AppConfig;

import android.text.TextUtils;

import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import callback.DataCallback;
import streamer.MixInfo;
import model.MixRegion;
import app.model.VideoConfig;
import app.util.HashUtil;
import app.util.Logger2;
import player2.PlayerBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PkManager {
    /**
     * Room used to switch rooms, publish, set remote playback volume and stop remote playback; it
     * comes from the constructor and is shared with the caller.
     */
    private ZegoLiveRoom liveRoom;
    private PlayerBridge roomController;
    /**
     * Set in startPk by hashing the live id; the same id is used to start, update and stop the
     * mix, and stopPk replaces null with "" before using it.
     */
    private String mixStreamId;
    /**
     * pk混流的对象
     */
    private ZegoStreamMixer streamMixer = null;
    /**
     * Created in initMixConfig and reused by every startMix and stopPk call, so fields set by one
     * call, such as the background image, stay in place until a later call overwrites them.
     */
    private ZegoMixStreamConfig mixConfig = null;
    /**
     * Replaced wholesale in startPk and cleared in stopPk; its size picks the default layout (1
     * remote means two anchors, 2 means three, 3 means four) and the order of its entries decides
     * which grid cell each remote stream gets.
     */
    private CopyOnWriteArrayList<String> remoteStreamIds = new CopyOnWriteArrayList<>();
    /**
     * Volume given by applyVolume to any stream without an entry in streamVolumes; startPk resets
     * it to 100 and setPlayVolume overwrites it.
     */
    private int defaultVolume = 100;// 默认的播放音量
    /**
     * Per-stream volume overrides keyed by stream id; applyVolume checks this map before falling
     * back to defaultVolume, and both startPk and setPlayVolume empty it.
     */
    private HashMap<String, Integer> streamVolumes = new HashMap<>();
    /**
     * 存储PK混流默认的配置
     */
    private ArrayList<MixRegion> defaultRegions = new ArrayList<>();
    /**
     * Set only by initMixConfig; its width and height fix the mix output size, the default grid
     * and the scale factor used for custom layouts.
     */
    private VideoConfig videoConfig;
    private DataCallback pkListener;
    /**
     * Regions from the MixInfo passed to startPk; when this list is non-empty, startMix uses it
     * instead of the default layout and takes each region's own streamId.
     */
    private ArrayList<MixRegion> layoutRegions;
    /**
     * Its width is the reference width that custom region coordinates are scaled from in startMix.
     */
    private MixInfo layout;
    /**
     * Read from AppConfig in startPk and used as the local anchor's stream id in the default
     * layouts that are not built from configured regions.
     */
    private String localStreamId;

    public PkManager(ZegoLiveRoom liveRoom, PlayerBridge roomController) {
        this.liveRoom = liveRoom;
        this.roomController = roomController;
    }

    /**
     * 设置默认的区域
     */
    private void initDefaultRegions() {
        // Runs lazily from startMix while defaultRegions is empty, and nothing in this class
        // empties the list again. In custom mode the configured regions, stream ids included,
        // replace the list. Otherwise three cells are built from videoConfig: for 1280x720 they
        // are left half (0..640 by 0..720), top right (640..1280 by 0..360) and bottom right
        // (640..1280 by 360..720).
        if (AppConfig.customMixMode) {
            defaultRegions = AppConfig.liveConfig.getMixRegions();
        } else {
            MixRegion region1 = new MixRegion();
            region1.top = 0;
            region1.bottom = videoConfig.getHeight();
            region1.left = 0;
            // Integer division means an odd width loses a pixel, but the left cell ends exactly
            // where the right cells begin, so the cells never overlap.
            region1.right = videoConfig.getWidth()/2;
            defaultRegions.add(region1);

            MixRegion region2 = new MixRegion();
            region2.top = 0;
            region2.bottom = videoConfig.getHeight()/2;
            region2.left = videoConfig.getWidth()/2;
            region2.right = videoConfig.getWidth();
            defaultRegions.add(region2);

            MixRegion region3 = new MixRegion();
            region3.top = videoConfig.getHeight()/2;
            region3.bottom = videoConfig.getHeight();
            region3.left = videoConfig.getWidth()/2;
            region3.right = videoConfig.getWidth();
            defaultRegions.add(region3);
        }
    }

    /**
     * 设置混流中的播放音量
     *
     * @param mixStreamInfo 需要设置音量的混流输入流
     */
    private ZegoMixStreamInfo applyVolume(ZegoMixStreamInfo mixStreamInfo) {
        // Mutates the given object and returns that same object. The lookup uses whatever streamID
        // the object holds at the moment of the call, so the id has to be set beforehand for a
        // per-stream override to match.
        if (streamVolumes.size() > 0 && streamVolumes.containsKey(mixStreamInfo.streamID)) {
            mixStreamInfo.volume = streamVolumes.get(mixStreamInfo.streamID);
        } else {
            mixStreamInfo.volume = defaultVolume;
        }
        return mixStreamInfo;
    }

    /**
     * Only a zero error code reaches the listener as onMixSuccess; any other code is only logged,
     * so the listener gets no failure notice.
     */
    private void onMixResult(int errorCode, final String mixStreamID, final ZegoMixStreamResultEx result) {

        Logger2.info("pk混流结果" + "errorCode=" + errorCode + ",mixStreamId=" + mixStreamId);

        if (errorCode == 0) {
            if (pkListener != null) {
                pkListener.onMixSuccess();
            }
        }
    }

    /**
     * Stops playback of every id currently in remoteStreamIds; stopPk calls this before clearing
     * that list, because afterwards the ids to stop would be gone.
     */
    private void stopRemotePlaying() {
        if (remoteStreamIds != null && remoteStreamIds.size() > 0 && liveRoom != null) {
            for (String remoteStreamId : remoteStreamIds) {
                liveRoom.stopPlayingStream(remoteStreamId);
            }
        }
    }

    /**
     * 对房间内推流进行混流操作
     * 通过AppConfig.liveConfig.isLocalMixDisabled()，可控制本地是否需要混流
     * 支持自定义布局的混流
     * 支持单、双、三、四方合一的混流
     */
    public void startMix() {
        // When local mixing is disabled the method returns before touching mixConfig, so no mix
        // request is sent and no background or input list changes.
        if (AppConfig.liveConfig.isLocalMixDisabled()) {
            //本地不需要进行混流
            return;
        }

        // Counts remote streams only; the local anchor is added to this count below, so
        // pkAnchorCount is size + 1.
        int size = remoteStreamIds.size();
        //通过该size的值来判断是几方合一模式(1->2方合一；2->3方合一；3->4方合一)
        if (defaultRegions.size() == 0) {
            initDefaultRegions();
        }

        ZegoMixStreamInfo[] zegoMixStreamInfos;
        if (layoutRegions != null && layoutRegions.size() > 0) {//自定义的参数
            // A single factor from the width ratio scales all four edges, so custom layouts must
            // share the output aspect ratio. Example: output width 720 and layout width 360 give
            // 2.0, so a region top of 100 becomes 200; the int cast truncates fractions.
            float scaleWidth = videoConfig.getWidth() * 1.0f / layout.width * 1.0f;
            //把混流的参数缩放到编码的宽高上
            zegoMixStreamInfos = new ZegoMixStreamInfo[layoutRegions.size()];
            //传递的regionInfo数组的大小与layoutRegions一样大
            for (int i = 0; i < layoutRegions.size(); i++) {//按照传递的顺序
                MixRegion mixRegion = layoutRegions.get(i);
                ZegoMixStreamInfo mixStreamInfo = new ZegoMixStreamInfo();
                mixStreamInfo.streamID = mixRegion.streamId;
                mixStreamInfo = applyVolume(mixStreamInfo);
                mixStreamInfo.top = (int) (mixRegion.top * scaleWidth);
                mixStreamInfo.bottom = (int) (mixRegion.bottom * scaleWidth);
                mixStreamInfo.left = (int) (mixRegion.left * scaleWidth);
                mixStreamInfo.right = (int) (mixRegion.right * scaleWidth);
                zegoMixStreamInfos[i] = mixStreamInfo;
                Logger2.debug("custom publish info.stream = " + mixStreamInfo.streamID + ",left="+mixStreamInfo.left+",top="+mixStreamInfo.top+",right="+mixStreamInfo.right+",bottom="+mixStreamInfo.bottom);
            }
        } else {//默认布局
            // Array length counts the local anchor plus each remote stream; the cases below fill
            // slot 0 with the local stream and the later slots with remote streams in list order.
            int pkAnchorCount = size + 1;
            zegoMixStreamInfos = new ZegoMixStreamInfo[pkAnchorCount];
            switch (size) {
                case 0:
                    //单方混流模式
                    ZegoMixStreamInfo mixStreamInfo = new ZegoMixStreamInfo();
                    mixStreamInfo.streamID = localStreamId;
                    mixStreamInfo.top = 0;
                    mixStreamInfo.left = 0;
                    mixStreamInfo.right = videoConfig.getWidth();
                    mixStreamInfo.bottom = videoConfig.getHeight();
                    zegoMixStreamInfos[0] = mixStreamInfo;
                    break;
                case 1:
                    // In custom mode both the geometry and the stream ids come from configuration,
                    // so remoteStreamIds affects only which case runs, and the configured list
                    // needs at least two regions here.
                    if (AppConfig.customMixMode) {//使用配置的区域及流ID
                        //双方合一模式
                        MixRegion local = defaultRegions.get(0);
                        ZegoMixStreamInfo localStreamInfo = new ZegoMixStreamInfo();
                        localStreamInfo.streamID = local.streamId;
                        localStreamInfo = applyVolume(localStreamInfo);
                        localStreamInfo.top = local.top;
                        localStreamInfo.bottom = local.bottom;
                        localStreamInfo.left = local.left;
                        localStreamInfo.right = local.right;
                        zegoMixStreamInfos[0] = localStreamInfo;

                        MixRegion remote = defaultRegions.get(1);
                        ZegoMixStreamInfo remoteStreamInfo = new ZegoMixStreamInfo();
                        remoteStreamInfo.streamID = remote.streamId;
                        remoteStreamInfo = applyVolume(remoteStreamInfo);
                        remoteStreamInfo.top = remote.top;
                        remoteStreamInfo.bottom = remote.bottom;
                        remoteStreamInfo.left = remote.left;
                        remoteStreamInfo.right = remote.right;
                        zegoMixStreamInfos[1] = remoteStreamInfo;
                    } else {
                        //双方合一模式
                        //本地流显示左半部
                        ZegoMixStreamInfo localStreamInfo = new ZegoMixStreamInfo();
                        localStreamInfo.streamID = localStreamId;
                        localStreamInfo.top = 0;
                        localStreamInfo.bottom = videoConfig.getHeight();
                        localStreamInfo.left = 0;
                        // With a 1280-wide output, the local stream covers x 0..640 and the remote
                        // stream covers x 640..1280, both at full height.
                        localStreamInfo.right = videoConfig.getWidth()/2;
                        zegoMixStreamInfos[0] = localStreamInfo;

                        //对方流显示右半部
                        ZegoMixStreamInfo remoteStreamInfo = new ZegoMixStreamInfo();
                        remoteStreamInfo.streamID = remoteStreamIds.get(0);
                        remoteStreamInfo = applyVolume(remoteStreamInfo);
                        remoteStreamInfo.top = 0;
                        remoteStreamInfo.bottom = videoConfig.getHeight();
                        remoteStreamInfo.left = videoConfig.getWidth()/2;
                        remoteStreamInfo.right = videoConfig.getWidth();
                        zegoMixStreamInfos[1] = remoteStreamInfo;
                    }
                    break;
                case 2:
                    // The configured region list must hold at least three entries here, or
                    // defaultRegions.get(2) throws.
                    if (AppConfig.customMixMode) {//使用配置的区域及流ID
                        //三方合一模式
                        MixRegion local = defaultRegions.get(0);
                        ZegoMixStreamInfo localStreamInfo = new ZegoMixStreamInfo();
                        localStreamInfo.streamID = local.streamId;
                        localStreamInfo = applyVolume(localStreamInfo);
                        localStreamInfo.top = local.top;
                        localStreamInfo.bottom = local.bottom;
                        localStreamInfo.left = local.left;
                        localStreamInfo.right = local.right;
                        zegoMixStreamInfos[0] = localStreamInfo;

                        MixRegion B = defaultRegions.get(1);
                        ZegoMixStreamInfo BStreamInfo = applyVolume(new ZegoMixStreamInfo());
                        BStreamInfo.streamID = B.streamId;
                        BStreamInfo.top = B.top;
                        BStreamInfo.bottom = B.bottom;
                        BStreamInfo.left = B.left;
                        BStreamInfo.right = B.right;
                        zegoMixStreamInfos[1] = BStreamInfo;

                        MixRegion C = defaultRegions.get(2);
                        ZegoMixStreamInfo CStreamInfo = new ZegoMixStreamInfo();
                        CStreamInfo.streamID = C.streamId;
                        CStreamInfo = applyVolume(CStreamInfo);
                        CStreamInfo.top = C.top;
                        CStreamInfo.bottom = C.bottom;
                        CStreamInfo.left = C.left;
                        CStreamInfo.right = C.right;
                        zegoMixStreamInfos[2] = CStreamInfo;
                    } else {
                        //三方合一模式
                        //左半部显示A的
                        //右上-B
                        //右下-C
                        MixRegion local = defaultRegions.get(0);
                        ZegoMixStreamInfo localStreamInfo = new ZegoMixStreamInfo();
                        localStreamInfo.streamID = localStreamId;
                        localStreamInfo.top = local.top;
                        localStreamInfo.bottom = local.bottom;
                        localStreamInfo.left = local.left;
                        localStreamInfo.right = local.right;
                        zegoMixStreamInfos[0] = localStreamInfo;

                        MixRegion B = defaultRegions.get(1);
                        ZegoMixStreamInfo BStreamInfo = new ZegoMixStreamInfo();
                        BStreamInfo.streamID = remoteStreamIds.get(0);
                        BStreamInfo = applyVolume(BStreamInfo);
                        BStreamInfo.top = B.top;
                        BStreamInfo.bottom = B.bottom;
                        BStreamInfo.left = B.left;
                        BStreamInfo.right = B.right;
                        zegoMixStreamInfos[1] = BStreamInfo;

                        MixRegion C = defaultRegions.get(2);
                        ZegoMixStreamInfo CStreamInfo = new ZegoMixStreamInfo();
                        CStreamInfo.streamID = remoteStreamIds.get(1);
                        CStreamInfo = applyVolume(CStreamInfo);
                        CStreamInfo.top = C.top;
                        CStreamInfo.bottom = C.bottom;
                        CStreamInfo.left = C.left;
                        CStreamInfo.right = C.right;
                        zegoMixStreamInfos[2] = CStreamInfo;
                    }
                    break;
                case 3:
                    //四方合一模式
                    ZegoMixStreamInfo localStreamInfo = new ZegoMixStreamInfo();
                    localStreamInfo.streamID = localStreamId;
                    localStreamInfo.top = 0;
                    localStreamInfo.bottom = videoConfig.getHeight()/2;
                    localStreamInfo.left = 0;
                    localStreamInfo.right = videoConfig.getWidth()/2;
                    zegoMixStreamInfos[0] = localStreamInfo;

                    ZegoMixStreamInfo BStreamInfo = new ZegoMixStreamInfo();
                    BStreamInfo.streamID = remoteStreamIds.get(0);
                    BStreamInfo = applyVolume(BStreamInfo);
                    BStreamInfo.top = 0;
                    BStreamInfo.bottom = videoConfig.getHeight()/2;
                    BStreamInfo.left = videoConfig.getWidth()/2;
                    BStreamInfo.right = videoConfig.getWidth();
                    zegoMixStreamInfos[1] = BStreamInfo;

                    ZegoMixStreamInfo CStreamInfo = new ZegoMixStreamInfo();
                    CStreamInfo.streamID = remoteStreamIds.get(1);
                    CStreamInfo = applyVolume(CStreamInfo);
                    CStreamInfo.top = videoConfig.getHeight()/2;
                    CStreamInfo.bottom = videoConfig.getHeight();
                    CStreamInfo.left = 0;
                    CStreamInfo.right = videoConfig.getWidth()/2;
                    zegoMixStreamInfos[2] = CStreamInfo;

                    ZegoMixStreamInfo DStreamInfo = new ZegoMixStreamInfo();
                    DStreamInfo.streamID = remoteStreamIds.get(2);
                    DStreamInfo = applyVolume(DStreamInfo);
                    DStreamInfo.top = videoConfig.getHeight()/2;
                    DStreamInfo.bottom = videoConfig.getHeight();
                    DStreamInfo.left = videoConfig.getWidth()/2;
                    DStreamInfo.right = videoConfig.getWidth();
                    zegoMixStreamInfos[3] = DStreamInfo;
                    break;
            }

            //按合一的方数选择背景图
            if (pkAnchorCount == 2) {
                mixConfig.outputBackgroundImage = AppConfig.liveConfig.getBackgroundImages()[0];
            } else if (pkAnchorCount == 3) {
                mixConfig.outputBackgroundImage = AppConfig.liveConfig.getBackgroundImages()[1];
            } else if (pkAnchorCount == 4) {
                mixConfig.outputBackgroundImage = AppConfig.liveConfig.getBackgroundImages()[2];
            }
        }

        // A non-empty single background image overrides the per-count choice above and also
        // applies to custom layouts.
        if (!TextUtils.isEmpty(AppConfig.liveConfig.getBackgroundImage())) {
            mixConfig.outputBackgroundImage = AppConfig.liveConfig.getBackgroundImage();
        }
        // Output size always matches videoConfig, whatever layout produced the input regions.
        mixConfig.outputWidth = videoConfig.getWidth();
        mixConfig.outputHeight = videoConfig.getHeight();

        mixConfig.inputStreamList = zegoMixStreamInfos;

        ZegoMixStreamOutput mixStreamOutput = new ZegoMixStreamOutput();
        // The mixed result goes to the configured target URL and not to a named stream.
        mixStreamOutput.isUrl = true;
        mixStreamOutput.target = AppConfig.liveConfig.getTargetUrl();
        mixConfig.outputList = new ZegoMixStreamOutput[]{mixStreamOutput};

        // The callback is registered again before each request so results are handled in
        // onMixResult; each call resubmits the full config under the same mixStreamId.
        streamMixer.setMixStreamExCallback((errorCode, streamId, mixStreamResultEx) -> onMixResult(errorCode,  streamId, mixStreamResultEx));
        streamMixer.mixStreamEx(mixConfig, mixStreamId);
        Logger2.info("开始pk混流" + ",mixStreamId=" + mixStreamId + ",混流条数pkAnchorCount=" + mixConfig.inputStreamList.length);
    }


    /**
     * Must run before startMix or stopPk, which dereference streamMixer and mixConfig. Each call
     * replaces the mixer and the config, so any background or input list from an earlier session
     * is dropped.
     */
    public void initMixConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
        streamMixer = new ZegoStreamMixer();
        mixConfig = new ZegoMixStreamConfig();
        // Custom mode takes bitrate and fps from the customBitrate and customFps fields instead of
        // the getters.
        if (AppConfig.customMixMode) {
            mixConfig.outputBitrate=this.videoConfig.customBitrate;
            mixConfig.outputFps = this.videoConfig.customFps;
        } else {
            mixConfig.outputBitrate = videoConfig.getBitrate();
            mixConfig.outputFps = videoConfig.getFps();
        }
        mixConfig.channels = videoConfig.getChannels();
        mixConfig.outputAudioBitrate = videoConfig.getAudioBitrate();
        mixConfig.outputRateControlMode = 0;
        mixConfig.outputBackgroundColor = 0x2F335300;
        mixConfig.outputAudioConfig = 1;
        mixConfig.withSoundLevel = false;
    }

    /**
     * 设置播放音量
     *
     * @param volume 音量
     */
    public void setPlayVolume(int volume, boolean needMixStream) {
        // Does nothing at all without remote streams, not even storing the new default. Otherwise
        // it sets the new default, drops every per-stream override so the next mix gives each
        // input the same volume, applies it to each remote playback, and remixes only when
        // needMixStream is true.
        if (remoteStreamIds.size() > 0) {
            defaultVolume = volume;// 设置默认的音量
            streamVolumes.clear();
            for (String remoteStreamId : remoteStreamIds) {
                liveRoom.setPlayVolume(volume, remoteStreamId);
            }
            if (needMixStream) {
                startMix();
            }
        }
    }

    /**
     * 开始pk function
     */
    public void startPk(String streamId, ArrayList<String> streamIds, String liveId, MixInfo layout1, DataCallback listener) {
        // Resets volume state and the local stream id for the new session before any stream events
        // can arrive.
        localStreamId = AppConfig.liveConfig.getStreamId();
        defaultVolume = 100;
        streamVolumes.clear();

        pkListener = listener;
        layout = layout1;
        // A null layout clears layoutRegions, so startMix falls back to the default grid for this
        // session.
        if (layout != null) {//自定义的pk混流布局模板
            layoutRegions = layout.regions;
        } else {
            layoutRegions = null;
        }

        // One mix id per live id; stopPk needs the same value to end this mix.
        mixStreamId = HashUtil.hash(liveId);//只有一个混流id
        remoteStreamIds.clear();
        // Copies the given ids into the existing list instead of keeping the caller's list, so
        // later changes to that list do not affect this session.
        remoteStreamIds.addAll(streamIds);

        // The room callback is registered before switching rooms so stream changes in the new room
        // reach pkListener.
        liveRoom.setZegoRoomCallback(new PkRoomCallback());
        // Switches into the room whose id and name are both streamId; a non-zero error code is
        // only logged, and nothing is published then.
        liveRoom.switchRoom(streamId, streamId, 1,
                new IZegoLoginCompletionCallback() {
                    @Override
                    public void onLoginCompletion(int errorcode, ZegoStreamInfo[] zegoStreamInfos) {
                        Logger2.info("startPk onLoginCompletion errorcode= " + errorcode);
                        if (errorcode == 0) {
                            Logger2.info("startPk onLoginCompletion zegoStreamInfos.length= " + zegoStreamInfos.length);
                            // Streams already present at login are reported as additions (code 0),
                            // the same code PkRoomCallback uses for streams added later.
                            if (zegoStreamInfos.length > 0) {
                                String[] tempStreamIds = new String[zegoStreamInfos.length];
                                for (int i = 0; i < zegoStreamInfos.length; i++) {//pk房间里面的所有在推流的主播
                                    tempStreamIds[i] = zegoStreamInfos[i].streamID;
                                }
                                if (listener != null) {
                                    listener.onStreamUpdated(0, tempStreamIds);
                                }
                            }
                            // Publishing starts only after a successful room switch, with the same
                            // HashUtil value used as both stream id and title.
                            liveRoom.startPublishing(HashUtil.getPublishStreamId(), HashUtil.getPublishStreamId(),
                                    0, "android");
                        }
                    }
                });

    }

    public void stopPk() {
        Logger2.info("停止pk" + "，mixStreamId= " + mixStreamId);

        // Detaching the callback first stops further stream events from reaching pkListener while
        // the session is torn down.
        liveRoom.setZegoRoomCallback(null);
        stopRemotePlaying();
        remoteStreamIds.clear();

        // An empty input list submitted under the session's mix id ends that mix; the call follows
        // the clearing of remote ids, so it runs even without a prior startMix.
        mixConfig.inputStreamList = new ZegoMixStreamInfo[0];

        // Covers a stopPk without a prior startPk, so mixStreamEx receives a string and not null.
        if (mixStreamId == null) {
            mixStreamId = "";
        }
        streamMixer.mixStreamEx(mixConfig, mixStreamId);

        liveRoom.stopPublishing();
        liveRoom.logoutRoom();
        // Marks the shared controller as logged out, since logoutRoom has just left the room.
        roomController.setLoggedIn(false);
    }

    /**
     * Only onStreamUpdated does work here; the other callbacks are empty.
     */
    private class PkRoomCallback implements IZegoRoomCallback {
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
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String roomId) {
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
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
            Logger2.debug("SJLiveRoomPKManager" + "," + "onStreamUpdated" + "," + "type=" + type);

            String[] streamId = new String[streamList.length];
            for (int i = 0; i < streamList.length; i++) {
                streamId[i] = streamList[i].streamID;
                Logger2.debug("SJLiveRoomPKManager" + "," + "onStreamUpdated" + "," + "streamID=" + streamId[i]);
            }
            if (type == 2001) {//新增流
                if (pkListener != null) {
                    pkListener.onStreamUpdated(0, streamId);
                }
            } else if (type == 2002) {//删除流
                if (pkListener != null) {
                    pkListener.onStreamUpdated(1, streamId);
                }
            }
        }

        @Override
        public void onTokenWillExpired(String roomId, int remainTimeInSecond) {

        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {
        }

        @Override
        public void onNetworkQuality(String userId, int txQuality, int rxQuality) {

        }
    }
}
