// Stand-in for the Zego live audio and video SDK (a video frame for external rendering).
package com.zego.zegoavkit2.entities;

import java.nio.ByteBuffer;

public class VideoFrame {
    public int width;
    public int height;
    public ByteBuffer[] byteBuffers;
    public int[] strides;
}
