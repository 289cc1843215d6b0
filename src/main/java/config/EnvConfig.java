package config;

/**
 * Settings of the video capture: with ignoreCaptureState, frames are drawn as soon as the
 * drawing is ready, before the SDK starts the capture.
 */
public class EnvConfig {
    public static boolean ignoreCaptureState = false;
}
