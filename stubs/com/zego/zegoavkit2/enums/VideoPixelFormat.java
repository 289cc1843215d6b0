// Stand-in for the Zego live audio and video SDK (pixel formats of rendered frames).
package com.zego.zegoavkit2.enums;

public enum VideoPixelFormat {
    UNKNOWN
}
