// Stand-in for the Zego live audio and video SDK (external video capture registry): the factory
// is taken but no device is created from it, as no stream flows.
package com.zego.zegoavkit2;

public class ZegoExternalVideoCapture {

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
    }
}
