// Stand-in for the Zego live audio and video SDK (media player decoded frames; none come here).
package com.zego.zegoavkit2;

public interface IZegoMediaPlayerVideoPlayWithIndexCallback {
    void onPlayVideoData(byte[] data, int length, ZegoVideoDataFormat format, int index);
}
