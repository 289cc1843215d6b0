// Stand-in for the Zego live audio and video SDK (one output of a stream mix).
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamOutput {
    public boolean isUrl;
    public String target;
}
