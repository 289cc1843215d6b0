// Stand-in for the Zego live audio and video SDK (video settings; nothing is encoded here).
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {

    public ZegoAvConfig(int preset) {
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setVideoFPS(int fps) {
    }

    public void setVideoCaptureResolution(int width, int height) {
    }

    public void setVideoEncodeResolution(int width, int height) {
    }
}
