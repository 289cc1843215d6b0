package common;

/**
 * Whether the published video comes from the app's own capture (drawn textures) instead of the
 * SDK's camera.
 */
public class CaptureConfig {
    public static boolean externalCapture = false;
}
