package bytes;

import java.nio.ByteBuffer;

/**
 * Writes unsigned values of MP4 descriptors.
 */
public class TypeWriter {

    public static void writeUInt8(ByteBuffer bb, int value) {
        bb.put((byte) (value & 0xff));
    }
}
