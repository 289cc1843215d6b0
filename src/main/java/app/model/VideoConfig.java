/*
 * Holds stream settings: audio and video parameters readable through getters, of which only width
 * and height can be set, while customBitrate and customFps are open public fields. Static
 * constants fix the mixed output sizes for one and two anchors. The static videoWidth and
 * videoHeight are mutable defaults shared by every instance, so a change made anywhere is seen by
 * all later readers.
 */
package app.model;

import java.io.Serializable;

public class VideoConfig implements Serializable {
    private int audioBitrate;
    private int audioChannelCount;
    private int keyFrameInterval;
    private int avConfigPreset;
    private int fps;
    private int width;
    private int height;
    private int sampleRate;
    private int channels;
    public int customBitrate;
    public int customFps;
    private int bitrate;

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    public int getKeyFrameInterval() {
        return keyFrameInterval;
    }

    public int getAvConfigPreset() {
        return avConfigPreset;
    }

    public int getFps() {
        return fps;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Mixed output of one anchor, 9:16. */
    public static final int SINGLE_WIDTH = 720;
    public static final int SINGLE_HEIGHT = 1280;
    /** Mixed output of two anchors side by side, each half 405 x 720. */
    public static final int DUAL_WIDTH = 810;
    /**
     * Each 405 x 720 half keeps the single layout's ratio: 405 / 720 = 0.5625 = 720 / 1280, and
     * two halves give 810.
     */
    public static final int DUAL_HEIGHT = 720;

    /** The camera capture size when no push layout names another. */
    public static int videoWidth = 720;
    public static int videoHeight = 1280;
}
