package rendering;

import java.nio.ByteBuffer;

/**
 * One video frame of a played stream: its size and its planes with their row strides.
 */
public class TransformHelper {
    public int width;
    public int height;
    public ByteBuffer[] byteBuffers;
    public int[] strides;
}
