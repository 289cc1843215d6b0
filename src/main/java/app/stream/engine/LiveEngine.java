package app.stream.engine;

import com.example.view.SJMediaPlayerView;

import java.util.HashSet;
import java.util.Set;

import app.stream.listener.CylaRaListener;
import config.StreamConfig;

/**
 * The app's player of live streams (ZegoLiveRoomPlayerEngine over the live SDK): room videos on a
 * player view, voice rooms by their stream id, and the user's own voice-room publishing. The
 * subclass does the SDK work in the abstract methods.
 */
public abstract class LiveEngine {
    protected StreamPlayCallback streamCallback;
    protected StreamConfig config;
    private final Set<String> voiceRooms = new HashSet<>();
    private String publishingRoom;

    public void setConfig(StreamConfig config) {
        this.config = config;
    }

    /** The stream user's settings: the user id as url, enabled for a visitor. */
    public StreamConfig getStreamConfig() {
        return config;
    }

    public void setCallback(StreamPlayCallback callback) {
        this.streamCallback = callback;
    }

    /** A stream given by an http(s) address plays in the media player, others through the SDK. */
    protected boolean useMediaPlayer(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    // ---- what the app calls

    public void startPlayingAudio(String streamId, CylaRaListener listener) {
        voiceRooms.add(streamId);
        startPlayCylaRa(streamId, listener);
    }

    public void startPlayingVideo(String url, String streamId, SJMediaPlayerView view) {
        startPlayStreamWithView(url, streamId, view);
    }

    /** Stops the voice room or the video of the id. */
    public void stopPlaying(String streamId) {
        if (voiceRooms.remove(streamId)) {
            stopPlayCylaRa(streamId);
        } else {
            stopPlay(streamId);
        }
    }

    public void stopPlayingStream(String streamId) {
        stopPlaying(streamId);
    }

    public void startPublishing(String roomId) {
        startCylaRaLive(roomId);
    }

    public void stopPublishing(String roomId) {
        if (roomId != null && roomId.equals(publishingRoom)) {
            endCylaRaLive();
        }
    }

    public void release() {
        onRelease();
    }

    /** Stops every played stream. */
    public void stop() {
        onRelease();
    }

    /** The sound is paused (audio focus lost, the room hidden) and comes back with resume. */
    public void pause() {
        stopAudio();
    }

    public void pausePlaying() {
        stopAudio();
    }

    public void resume() {
        startAudio();
    }

    public void refreshPlayState() {
        startAudio();
    }

    // ---- the user's voice room; the subclass adds the SDK work

    public void startCylaRaLive(String roomID) {
        publishingRoom = roomID;
    }

    public void endCylaRaLive() {
        publishingRoom = null;
    }

    public void stopPlayCylaRa(String roomID) {
        voiceRooms.remove(roomID);
    }

    // ---- done by the SDK's engine

    public abstract void startPlayCylaRa(String roomID, CylaRaListener listener);

    public abstract void startPlayStreamWithView(String url, String streamId, SJMediaPlayerView view);

    public abstract void stopPlay(String streamId);

    public abstract void setPlayVolume(int volume, String streamId);

    public abstract void setCaptureVolume(int volume);

    public abstract void startAudio();

    public abstract void stopAudio();

    public abstract void onRelease();
}
