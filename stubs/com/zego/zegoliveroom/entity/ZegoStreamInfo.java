// Stand-in for the Zego live audio and video SDK (a stream in a room).
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String streamID;
}
