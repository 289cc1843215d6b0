// Stand-in for the Zego live audio and video SDK (extra play settings: mode and RTMP addresses).
package com.zego.zegoavkit2;

public class ZegoStreamExtraPlayInfo {
    public int mode;
    public String[] rtmpUrls;
}
