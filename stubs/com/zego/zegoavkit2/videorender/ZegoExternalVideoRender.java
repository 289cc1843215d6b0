// Stand-in for the Zego live audio and video SDK (external video render): no frames are decoded,
// so the render callback is never called.
package com.zego.zegoavkit2.videorender;

public class ZegoExternalVideoRender {

    public static void setVideoRenderType(VideoRenderType type) {
    }

    public static void setVideoRenderCallback(IZegoVideoRenderCallback callback) {
    }

    public static boolean enableVideoRender(boolean enable, String streamID) {
        return true;
    }
}
