/*
 * Whether a voice is currently speaking or silent.
 */
package app.soundlevel;

public enum SpeakingState {
    SPEAKING,
    SILENCE
}
