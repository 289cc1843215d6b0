package app.model;

import java.io.Serializable;

public class VideoConfig implements Serializable {
    public static final int SINGLE_WIDTH = 0;
    public static final int SINGLE_HEIGHT = 0;
    public static final int DUAL_WIDTH = 0;
    public static final int DUAL_HEIGHT = 0;
    private int audioBitrate;
    private int audioChannelCount;
    private int keyFrameInterval;
    private int avConfigPreset;
    private int fps;
    private int width;
    private int height;
    private String sampleRate;
    private String channels;
    public int customBitrate;
    public int customFps;
    private int bitrate;
    public int videoWidth;
    public int videoHeight;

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

    public String getSampleRate() {
        return sampleRate;
    }

    public String getChannels() {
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
}
