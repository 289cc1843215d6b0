// Stand-in for the Zego live audio and video SDK (format of a decoded video frame).
package com.zego.zegoavkit2;

public class ZegoVideoDataFormat {
    public int width;
    public int height;
}
