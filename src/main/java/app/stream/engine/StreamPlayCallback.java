package app.stream.engine;

import app.stream.info.SoundLevelInfo;
import app.stream.type.PushStreamType;

/**
 * What the live engine tells the app about its streams. Each method does nothing unless a
 * listener overrides it; getStreamPrefix gives "" unless overridden.
 */
public interface StreamPlayCallback {
    /** The prefix of the stream ids of the type (the voice room's, ...). */
    default String getStreamPrefix(PushStreamType type) {
        return "";
    }

    default void onPlayResult(String streamId, int result) {
    }

    default void onPlaySuccess(String streamId) {
    }

    default void onPlayError(String streamId, int errorCode) {
    }

    default void onPlayStateChanged(String streamId, int reason, int detail) {
    }

    default void onPlayStateUpdate(String streamId, int state) {
    }

    default void onFirstAudioFrame(String streamId) {
    }

    default void onRenderRemoteVideoFirstFrame(String streamId) {
    }

    default void onVideoSizeChanged(String streamId, int width, int height) {
    }

    default void onRemoteMicStatusUpdate(String streamId, int status, int reason) {
    }

    default void onSoundLevel(SoundLevelInfo info) {
    }

    default void onSoundLevelUpdate(SoundLevelInfo info) {
    }

    default void onStreamStats(SoundLevelInfo info) {
    }

    default void onStreamStarted() {
    }

    default void onStreamStopped(String streamId) {
    }

    default void onPublishStarted(String streamId, int errorCode) {
    }

    default void onPublishStopped(String streamId) {
    }

    default void onNetworkStatus(String userId, int quality, int rtt) {
    }

    default void onEngineEvent() {
    }

    default void onReconnect() {
    }

    default void onKickedOut() {
    }
}
