package model;

/**
 * The video settings of a stream to publish: the SDK preset, bitrate, frame rate, and the
 * capture and encode sizes.
 */
public interface SourceListener {
    int getPreset();

    int getBitrate();

    int getFps();

    int getCaptureWidth();

    int getCaptureHeight();

    int getEncodeWidth();

    int getEncodeHeight();
}
