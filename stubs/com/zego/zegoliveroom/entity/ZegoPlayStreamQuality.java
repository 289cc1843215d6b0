// Stand-in for the Zego live audio and video SDK (play quality).
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
}
