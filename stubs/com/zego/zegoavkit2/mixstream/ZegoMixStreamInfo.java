// Stand-in for the Zego live audio and video SDK (one input of a stream mix).
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamInfo {
    public String streamID;
    public int top;
    public int left;
    public int bottom;
    public int right;
    public int volume;
}
