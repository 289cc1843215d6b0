package ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The padding of a compiled nine-patch picture, read from its chunk.
 */
public class NinePatchChunk {
    public final Rect padding = new Rect();

    /** Reads the chunk's header: the flag, the counts of divs and colours, two offsets, the padding. */
    public static NinePatchChunk deserialize(byte[] data) {
        NinePatchChunk chunk = new NinePatchChunk();
        if (data == null || data.length < 32) {
            return chunk;
        }
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        bb.position(4 + 8);
        chunk.padding.left = bb.getInt();
        chunk.padding.right = bb.getInt();
        chunk.padding.top = bb.getInt();
        chunk.padding.bottom = bb.getInt();
        return chunk;
    }
}
