/*
 * Holds one static LiveEngine for audio and video streams and fans its single callback out to
 * per-stream callbacks. The static initializer runs initEngine, which builds a StreamConfig from
 * the saved login info and installs a callback that looks each stream id up in the callbacks map.
 * startStream and startPlayback register a callback and then start playing, removeStream
 * unregisters and stops a stream, and startLive/stopLive publish and stop a stream named by the
 * room id. updateUserInfo reapplies the login-based config and leaves the callbacks alone.
 */
package app.cylara.ui;

import com.example.view.SJMediaPlayerView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.ShowSelfApp;

import app.player.AudioPlayerHelper;
import app.stream.engine.LiveEngine;
import app.stream.engine.StreamPlayCallback;
import app.stream.info.SoundLevelInfo;
import app.stream.listener.CylaRaListener;
import app.stream.type.PushStreamType;
import config.StreamConfig;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import java.util.HashMap;
import java.util.Map;

public class RtcManager {

    /**
     * This is set when the class loads and replaced by updateUserInfo with whatever engine the SDK
     * returns at that time.
     */
    private static LiveEngine engine;
    /**
     * Maps each stream id to its listener; there is one callback per id, and starting the same id
     * again replaces the earlier one.
     */
    private static HashMap<String, StreamPlayCallback> callbacks;

    static {
        // The first use of the class triggers initialization, which reads the saved login info at
        // that moment.
        initEngine();
    }

    public static LiveEngine getEngine() {
        return engine;
    }

    public static void initEngine() {
        callbacks = new HashMap<>();
        LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(ShowSelfApp.getContext());
        LoginPrefs.getInstance();
        String streamUserId = LoginPrefs.uniqueKey("" + loginInfo.getUserId());
        engine = AudioPlayerHelper.getInstance().getLiveSdk().getEngine();
        StreamConfig config = new StreamConfig();
        // The config is enabled only for a visitor login; the user id, passed through
        // LoginPrefs.uniqueKey, becomes the URL and the user name becomes the backup URL.
        if (LoginPrefs.isVisitorLogin()) {
            config.setEnabled(true);
        } else {
            config.setEnabled(false);
        }
        config.setUrl("" + streamUserId);
        config.setBackupUrl(loginInfo.getUserName());
        engine.setConfig(config);
        engine.setCallback(new StreamPlayCallback() {

            @Override
            public void onRemoteMicStatusUpdate(String streamId, int status, int reason) {

            }

            @Override
            public String getStreamPrefix(PushStreamType type) {
                switch (type) {
                    case SJPushStreamType_AnchorVideoLink:
                        return "hilive_pk_";
                    case SJPushStreamType_AudioHouse://语音房
                        return "hilive_audio_chat_";
                    default:
                        return "hilive_";
                }
            }

            @Override
            public void onPlayStateChanged(String streamId, int reason, int detail) {
                // Per-stream events go only to the callback registered for that id; events for ids
                // with no registered callback are dropped.
                if(callbacks.get(streamId)!=null) {
                    callbacks.get(streamId).onPlayStateChanged(streamId,reason,detail);
                }
            }

            @Override
            public void onSoundLevelUpdate(SoundLevelInfo volumeInfo) {
              // A sound level update carries no single stream id here, so every registered
              // callback receives each update.
              for(Map.Entry<String,StreamPlayCallback> callback:callbacks.entrySet()){
                  callback.getValue().onSoundLevelUpdate(volumeInfo);
              }
            }

            @Override
            public void onEngineEvent() {
            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String streamId) {
                if(callbacks.get(streamId)!=null) {
                    callbacks.get(streamId).onRenderRemoteVideoFirstFrame(streamId);
                }
            }

            @Override
            public void onPlaySuccess(String streamId) {
                if(callbacks.get(streamId)!=null) {
                    callbacks.get(streamId).onPlaySuccess(streamId);
                }

            }

            @Override
            public void onPlayError(String streamId, int errorCode) {

                if(callbacks.get(streamId)!=null) {
                    callbacks.get(streamId).onPlayError(streamId,errorCode);
                }

            }
        });


    }

    public static void setMuted(boolean muted) {
        // Muting sets the capture volume to 0 and unmuting sets it to 100; playback volumes are
        // not touched.
        engine.setCaptureVolume(muted?0:100);
    }

    public static void startStream(String streamId, CylaRaListener cylaRaListener, StreamPlayCallback callback){
        // The callback is registered before playback starts, so it receives the first events for
        // this id.
        callbacks.put(streamId,callback);
        engine.startPlayingAudio(streamId, cylaRaListener);
        engine.setPlayVolume(100, streamId);
    }
    public static void startPlayback(String streamId, String uId, String playUrl, boolean isMute, SJMediaPlayerView cleanView, StreamPlayCallback callback){
        callbacks.put(streamId,callback);
        engine.startPlayingVideo(playUrl, streamId,cleanView);
        engine.setPlayVolume(isMute?100:0, streamId);
    }

    public static void startLive(int roomId){
        engine.setCaptureVolume(100);
       // The room id as text is the stream name; stopLive must build the same text to stop it.
       engine.startPublishing(roomId+"");
    }
    public static void removeStream(String streamId){

        // The callback is removed first, so any later event for this id is dropped by the null
        // checks.
        callbacks.remove(streamId);
        engine.stopPlaying(streamId);
    }

    public static void release(){
        // Only the engine is released; the callbacks map and the static engine reference remain.
        engine.release();
    }

    public static void stopLive(int roomId) {
        engine.stopPublishing(roomId+"");
    }

    /**
     * This repeats initEngine's config step with the current login info; unlike initEngine it
     * keeps the callbacks map and installs no new engine callback.
     */
    public static void updateUserInfo() {
        LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(ShowSelfApp.getContext());
        LoginPrefs.getInstance();
        String streamUserId = LoginPrefs.uniqueKey("" + loginInfo.getUserId());
        engine = AudioPlayerHelper.getInstance().getLiveSdk().getEngine();
        StreamConfig config = new StreamConfig();
        if (LoginPrefs.isVisitorLogin()) {
            config.setEnabled(true);
        } else {
            config.setEnabled(false);
        }
        config.setUrl("" + streamUserId);
        config.setBackupUrl(loginInfo.getUserName());
        engine.setConfig(config);


    }
}
