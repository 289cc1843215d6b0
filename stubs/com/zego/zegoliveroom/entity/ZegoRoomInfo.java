// Stand-in for the Zego live audio and video SDK (room information).
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
}
