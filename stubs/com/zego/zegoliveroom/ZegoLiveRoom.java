// Stand-in for the Zego live audio and video SDK (ZegoLiveRoom): no stream flows; init, login,
// publish, play and publish-target calls answer through their callbacks, on the main thread, in
// the order a real session gives them. The room holds no other user, so no streams are listed.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback2;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoUpdatePublishTargetCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only what its callbacks need: whether init ran, the set user and the current room. Login,
 * publish and play are checked against these before a result of 0 is posted, and most settings are
 * accepted and dropped, where the Zego SDK applies them to capture, encoding and playback.
 */
public class ZegoLiveRoom {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String userID;

    private boolean initialized;
    private String roomID;
    private IZegoLivePlayerCallback2 playerCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private volatile int pausedModules;

    /** What the app hands the SDK at start. */
    public interface SDKContextEx {
        String getSoFullPath();

        String getLogPath();

        long getLogFileSize();

        String getSubLogFolder();

        IZegoLogHookCallback getLogHookCallback();

        Application getAppContext();
    }

    public static boolean setSDKContext(SDKContextEx context) {
        return context != null && context.getAppContext() != null;
    }

    public static void setConfig(String config) {
    }

    public static void setTestEnv(boolean test) {
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static void setBusinessType(int type) {
    }

    public static void requireHardwareEncoder(boolean require) {
    }

    public static void requireHardwareDecoder(boolean require) {
    }

    /** The user that logs in to rooms; login fails without one. */
    public static boolean setUser(String id, String name) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        userID = id;
        return true;
    }

    /**
     * The app ID and app sign are ignored and 0 is always reported here, whereas the Zego SDK
     * checks them and reports a failure code when they are wrong.
     */
    public boolean initSDK(long appID, byte[] appSign, final IZegoInitSDKCompletionCallback callback) {
        initialized = true;
        post(() -> callback.onInitSDK(0));
        return true;
    }

    public boolean unInitSDK() {
        initialized = false;
        roomID = null;
        return true;
    }

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(roomID, roomID, role, callback);
    }

    public boolean loginRoom(final String roomID, String roomName, int role,
            final IZegoLoginCompletionCallback callback) {
        if (!initialized || userID == null || roomID == null || roomID.isEmpty()) {
            return false;
        }
        this.roomID = roomID;
        post(() -> {
            if (roomID.equals(this.roomID) && callback != null) {
                // The stream list is always empty here, where the Zego SDK lists the streams
                // already in the room.
                callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
            }
        });
        return true;
    }

    public boolean switchRoom(String roomID, String roomName, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(roomID, roomName, role, callback);
    }

    public boolean logoutRoom() {
        roomID = null;
        return true;
    }

    public boolean startPublishing(final String streamID, String title, int flag, String params) {
        if (roomID == null) {
            return false;
        }
        post(() -> {
            if (publisherCallback != null) {
                publisherCallback.onPublishStateUpdate(0, streamID, new HashMap<String, Object>());
            }
        });
        return true;
    }

    public boolean startPublishing2(String streamID, String title, int flag, String params, int channelIndex) {
        return startPublishing(streamID, title, flag, params);
    }

    public boolean stopPublishing() {
        return true;
    }

    public boolean stopPublishing(int channelIndex) {
        return true;
    }

    public boolean startPlayingStream(final String streamID, View view) {
        if (roomID == null || streamID == null) {
            return false;
        }
        post(() -> {
            if (playerCallback != null) {
                playerCallback.onPlayStateUpdate(0, streamID);
            }
        });
        return true;
    }

    public boolean startPlayingStream(String streamID, View view, ZegoStreamExtraPlayInfo info) {
        return startPlayingStream(streamID, view);
    }

    public boolean stopPlayingStream(String streamID) {
        return true;
    }

    public boolean addPublishTarget(String targetUrl, final String streamID,
            final IZegoUpdatePublishTargetCallback callback) {
        // 0 is always reported and no server is asked, so a delete reports just as an add does;
        // the Zego SDK reports the server's result.
        post(() -> callback.onUpdatePublishTargetState(0, streamID));
        return true;
    }

    public boolean deletePublishTarget(String targetUrl, String streamID, IZegoUpdatePublishTargetCallback callback) {
        return addPublishTarget(targetUrl, streamID, callback);
    }

    /** The room holds no other user, so no room event comes. */
    public void setZegoRoomCallback(IZegoRoomCallback callback) {
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
        playerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePublisherCallback2(IZegoLivePublisherCallback2 callback) {
    }

    public void setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
    }

    public void setZegoAudioRecordCallback(IZegoAudioRecordCallback2 callback) {
    }

    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config, int channelIndex) {
        return true;
    }

    public boolean setPublishConfig(Map<String, Object> config) {
        return true;
    }

    public boolean setPublishConfig(Map<String, Object> config, int channelIndex) {
        return true;
    }

    public boolean setPreviewView(View view) {
        return view != null;
    }

    public boolean setPreviewViewMode(int mode) {
        return true;
    }

    public boolean startPreview() {
        return true;
    }

    public boolean setViewMode(int mode, String streamID) {
        return true;
    }

    public boolean setVideoMirrorMode(int mode, int channelIndex) {
        return true;
    }

    public boolean setVideoKeyFrameInterval(int interval) {
        return true;
    }

    public void setLatencyMode(int mode) {
    }

    public boolean setRecvBufferLevelLimit(int min, int max, String streamID) {
        return true;
    }

    public boolean enableAEC(boolean enable) {
        return true;
    }

    public boolean enableAECWhenHeadsetDetected(boolean enable) {
        return true;
    }

    public boolean enableAGC(boolean enable) {
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean setAudioBitrate(int bitrate) {
        return true;
    }

    public boolean setAudioChannelCount(int count) {
        return true;
    }

    public void setCaptureVolume(int volume) {
    }

    public boolean setPlayVolume(int volume) {
        return true;
    }

    public boolean setPlayVolume(int volume, String streamID) {
        return true;
    }

    public void pauseModule(int moduleType) {
        // Only the mask is kept here; the Zego SDK pauses the named modules themselves.
        pausedModules |= moduleType;
    }

    public void resumeModule(int moduleType) {
        pausedModules &= ~moduleType;
    }

    /** The modules paused now, as a mask (12 is the audio's); the app pauses them from its own thread. */
    public int getPausedModules() {
        return pausedModules;
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
