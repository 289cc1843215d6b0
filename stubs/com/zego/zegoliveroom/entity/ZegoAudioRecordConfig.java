// Stand-in for the Zego live audio and video SDK (audio record settings).
package com.zego.zegoliveroom.entity;

public class ZegoAudioRecordConfig {
    public int mask;
    public int sampleRate;
    public int channels;
}
