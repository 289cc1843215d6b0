// Stand-in for the Zego live audio and video SDK (settings of a stream mix).
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamConfig {
    public ZegoMixStreamInfo[] inputStreamList;
    public ZegoMixStreamOutput[] outputList;
    public int outputFps;
    public int outputBitrate;
    public int outputAudioBitrate;
    public int outputWidth;
    public int outputHeight;
    public int outputAudioConfig;
    public int outputRateControlMode;
    public int outputBackgroundColor;
    public String outputBackgroundImage;
    public int channels;
    public boolean withSoundLevel;
}
