/*
 * Per-stream sound snapshot that StreamPlayCallback's sound-level methods receive.
 */
package app.stream.info;

import app.soundlevel.SpeakingState;

public class SoundLevelInfo {
    public String streamId;
    public float soundLevel;
    public SpeakingState state;
}
