// Stand-in for the Zego live audio and video SDK (recorded audio data callback).
package com.zego.zegoliveroom.callback;

public interface IZegoAudioRecordCallback2 {
    void onAudioRecordCallback(byte[] data, int length, int sampleRate, int numChannels, int channelIndex);
}
