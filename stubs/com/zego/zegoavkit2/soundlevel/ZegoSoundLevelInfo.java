// Stand-in for the Zego live audio and video SDK (a stream's sound level).
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    public float soundLevel;
}
