// Stand-in for the Zego live audio and video SDK (an audio frame for the external audio device).
package com.zego.zegoavkit2.entities;

import java.nio.ByteBuffer;

public class ZegoAudioFrame {
    public ByteBuffer buffer;
    public int bufLen;
    public int sampleRate;
    public int channels;
    public int bytesPerSample;
    public int samples;
    public int frameType;
    public long timeStamp;
}
