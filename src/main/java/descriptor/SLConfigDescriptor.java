/*
 * Reads and writes the tag-6 descriptor, whose payload is the single predefined byte. encode
 * writes tag 6, size 1 and the predefined value into a 3-byte buffer, and getSize reports those
 * same 3 bytes. equals and hashCode compare only predefined.
 */
package descriptor;

import bytes.TypeReader;
import bytes.TypeWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * aligned(8) class SLConfigDescriptor
 * extends BaseDescriptor : bit(8) tag=SLConfigDescrTag
 * {
 * bit(8) predefined;
 * }
 */
@Descriptor(tags = {6})
public class SLConfigDescriptor extends BaseDescriptor {
    int predefined;

    @Override
    public void parse(ByteBuffer bb) throws IOException {
        predefined = TypeReader.readUInt8(bb);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SLConfigDescriptor that = (SLConfigDescriptor) o;

        if (predefined != that.predefined) return false;

        return true;
    }

    public ByteBuffer encode() {
        ByteBuffer bb;
        // 3 bytes: the tag byte, the size byte and the one payload byte.
        bb = ByteBuffer.allocate(3);
        TypeWriter.writeUInt8(bb, 6);
        TypeWriter.writeUInt8(bb, 1);
        TypeWriter.writeUInt8(bb, predefined);
        return bb;
    }

    public void setPredefined(int predefined) {
        this.predefined = predefined;
    }

    @Override
    public int hashCode() {
        return predefined;
    }

    @Override
    public String toString() {
        return "SLConfigDescriptor{" +
                "predefined=" + predefined +
                '}';
    }

    // Matches the 3 bytes that encode writes.
    public int getSize() {
        return 3;
    }
}
