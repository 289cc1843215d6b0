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
        return getConfig();
    }

    public abstract void init(Application context);

    /** Starts the SDK with the app id, its key and the isolation domain (extra). */
    public abstract void initSdk(long appId, byte[] appSign, String level, String extra);

    public abstract void clearCache();

    public abstract LiveEngine getConfig();

    public abstract LivePlayer createSession(MediaRequest request);

    public abstract void setPlayMode(int mode);

    public abstract boolean setViewMode(int mode, String streamId);

    public abstract void startDownload(String streamId, AudioRoomListener listener, AudioRoomCallback callback);

    public abstract void openStream(String streamId, boolean publish, GameCallback callback);

    public abstract void pause();

    public abstract void setListener(EventListener config);

    public abstract void release();

    public abstract boolean startPlayingStream(String streamId, String url, View previewView);

    public abstract void stop();

    public abstract void resume();

    public abstract void bindView(String streamId, DataCallback callback);

    public abstract void startMix(String roomID, String streamID, String remoteUrl, TextureView view);

    public abstract void startMix(String roomId, String roomKey, String relayPushUrl);

    public abstract void updateMixStream();

    public abstract void start2();

    public abstract void reset();

    public abstract void initPlayer();

    public abstract void stopPk();

    public abstract boolean stopPlayingStream(String streamId);

    public abstract void flush();

    public abstract void finishPlayback();

    public abstract void stopMix();

    public abstract void recordEvent(String roomID, String rtmpUrl, boolean enable);

    public abstract void deleteFile(String roomID);

    public abstract void enableCamera(boolean enable);

    public abstract byte[] getBuffer();

    public abstract void setLooping(boolean looping);

    public abstract void close();

    public abstract void reportError(int errorCode, String msg);

    public abstract void pauseAudioModule();

    public abstract void setLoggedIn(boolean loggedIn);

    public abstract void resumeAudioModule();

    public abstract void bindListeners(SourceListener listener, AvConfigCallback callback);

    public abstract void seekTo(int bitrate);

    public abstract void setVolume(int volume);

    public abstract void setSpeed(int speed);

    public abstract boolean setPlayVolume(int volume, String streamID);

    public abstract void setDataSource(DataSource dataSource);

    public abstract void attachView(View previewView);

    public abstract void setUrl(String targetUrl, boolean publish);

    public abstract void setErrorListener(ErrorListener errorListener);

    public abstract void setStateListener(VideoConfig callback);

    public abstract void setPosition(int position, boolean holdAndRefresh);
}
