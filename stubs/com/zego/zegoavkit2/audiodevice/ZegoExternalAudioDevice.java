// Stand-in for the Zego live audio and video SDK (external audio device): frames handed in are
// dropped, as no stream flows.
package com.zego.zegoavkit2.audiodevice;

import com.zego.zegoavkit2.entities.ZegoAudioFrame;

public class ZegoExternalAudioDevice {

    public static void setAudioSrcForAuxiliaryPublishChannel(int source) {
    }

    /** 0: capture started. */
    public static int startCapture(int channelIndex) {
        return 0;
    }

    public static int stopCapture(int channelIndex) {
        return 0;
    }

    public static int onRecordAudioFrame(int channelIndex, ZegoAudioFrame frame) {
        return 0;
    }
}
