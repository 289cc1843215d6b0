package bytes;

import java.nio.ByteBuffer;

/**
 * Reads unsigned values of MP4 descriptors.
 */
public class TypeReader {

    public static int readUInt8(ByteBuffer bb) {
        return bb.get() & 0xff;
    }
}
