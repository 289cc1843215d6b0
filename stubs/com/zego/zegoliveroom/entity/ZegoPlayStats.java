// Stand-in for the Zego live audio and video SDK (play statistics).
package com.zego.zegoliveroom.entity;

public class ZegoPlayStats {
}
