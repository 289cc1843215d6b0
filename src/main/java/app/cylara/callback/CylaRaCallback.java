package app.cylara.callback;

import app.stream.info.SoundLevelInfo;

/**
 * The speaking level of a voice-room member, told while the room plays; fromSelf when it is the
 * user's own.
 */
public interface CylaRaCallback {
    void onSoundLevel(SoundLevelInfo info, boolean fromSelf);

    default void onSpeakingStateChanged(SoundLevelInfo info, boolean fromSelf) {
        onSoundLevel(info, fromSelf);
    }
}
