// Stand-in for the Zego live audio and video SDK (stream mix result callback).
package com.zego.zegoavkit2.mixstream;

public interface IZegoMixStreamExCallback {
    void onMixStreamExConfigUpdate(int result, String mixStreamID, ZegoMixStreamResultEx resultEx);
}
