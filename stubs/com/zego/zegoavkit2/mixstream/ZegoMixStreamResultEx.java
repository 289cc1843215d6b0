// Stand-in for the Zego live audio and video SDK (result of a stream mix update).
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamResultEx {
}
