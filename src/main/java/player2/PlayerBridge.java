/*
 * Sets out, as abstract methods, every operation a live-streaming backend must provide: SDK
 * start-up and user info, publishing, playback, mixing, relays, PK, voice rooms, audio settings
 * and listeners. getEngine is the one concrete method and hands back whatever getConfig returns.
 * The static maxCacheSize works out to 5 * 1024 * 1024 = 5,242,880 bytes. Because it is static and
 * not final, it is one value that every subclass shares and any code can change.
 */
package player2;

import android.app.Application;
import android.view.TextureView;
import android.view.View;

import app.model.VideoConfig;
import app.stream.engine.LiveEngine;
import callback.AudioRoomCallback;
import callback.AudioRoomListener;
import callback.DataCallback;
import callback.ErrorListener;
import config.MediaRequest;
import game.GameCallback;
import model.AvConfigCallback;
import model.EventListener;
import model.SourceListener;
import player.LivePlayer;
import stream.DataSource;

/**
 * The live SDK as the app drives it (ZegoLiveEngine is the one in use): publishing, playing,
 * mixing and relaying streams, PKs, voice rooms and the SDK's settings.
 */
public abstract class PlayerBridge {
    /** The largest size of the SDK's log file, in bytes. */
    public static long maxCacheSize = 5L * 1024 * 1024;

    /** The engine that plays the app's streams over this SDK. */
    public LiveEngine getEngine() {
        // Delegates to getConfig, so a subclass supplies its engine there and both methods give
        // the same result.
        return getConfig();
    }

    public abstract void init(Application context);

    /** Starts the SDK with the app id, its key and the isolation domain (extra). */
    public abstract void initSdk(long appId, byte[] appSign, String level, String extra);

    public abstract void initUserInfo();

    public abstract LiveEngine getConfig();

    public abstract LivePlayer createVideoCaptureFactory(MediaRequest request);

    public abstract void setVideoKeyFrameInterval(int interval);

    /**
     * One of four operations that return a boolean, with startPlayingStream, stopPlayingStream and
     * setPlayVolume; the meaning of the result is left to the subclass.
     */
    public abstract boolean setViewMode(int mode, String streamId);

    /**
     * Paired in name with leaveRoom; nothing in this class makes callers use the two in order.
     */
    public abstract void joinRoom(String streamId, AudioRoomListener listener, AudioRoomCallback callback);

    public abstract void openStream(String streamId, boolean publish, GameCallback callback);

    public abstract void startPublishing();

    public abstract void startPk(EventListener config);

    public abstract void release();

    public abstract boolean startPlayingStream(String streamId, String url, View previewView);

    public abstract void startPreview();

    public abstract void resume();

    public abstract void startRelay(String streamId, DataCallback callback);

    /**
     * There are two startMix overloads. This one takes a stream id, a remote URL and a
     * TextureView; the other takes a room key and a relay push URL and no view.
     */
    public abstract void startMix(String roomID, String streamID, String remoteUrl, TextureView view);

    public abstract void startMix(String roomId, String roomKey, String relayPushUrl);

    public abstract void updateMixStream();

    public abstract void releaseDevice();

    public abstract void reset();

    public abstract void initPlayer();

    /**
     * Counterpart of startPk, which takes an EventListener. This class keeps no state, so it
     * cannot tell whether a PK is running.
     */
    public abstract void stopPk();

    public abstract boolean stopPlayingStream(String streamId);

    public abstract void leaveRoom();

    public abstract void stopRelay();

    public abstract void stopMix();

    public abstract void updatePublishTarget(String roomID, String rtmpUrl, boolean enable);

    public abstract void restartRoom(String roomID);

    public abstract void enableCamera(boolean enable);

    public abstract byte[] getRecordData();

    public abstract void setLooping(boolean looping);

    public abstract void disableExternalRender();

    public abstract void onPublishStateUpdate(int errorCode, String msg);

    public abstract void pauseAudioModule();

    public abstract void setLoggedIn(boolean loggedIn);

    public abstract void resumeAudioModule();

    public abstract void bindListeners(SourceListener listener, AvConfigCallback callback);

    public abstract void setAudioBitrate(int bitrate);

    public abstract void setAudioChannelCount(int count);

    public abstract void setCaptureVolume(int volume);

    public abstract boolean setPlayVolume(int volume, String streamID);

    public abstract void setDataSource(DataSource dataSource);

    public abstract void setPreviewView(View previewView);

    public abstract void setUrl(String targetUrl, boolean publish);

    public abstract void setErrorListener(ErrorListener errorListener);

    public abstract void setStateListener(VideoConfig callback);

    public abstract void setPosition(int position, boolean holdAndRefresh);
}
