package ninepatch;

import android.graphics.Rect;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchInfo {
    public final Rect padding = new Rect();

    /**
     * Reads the padding from a bitmap's nine-patch chunk (Res_png_9patch in native byte order:
     * four counts, two offsets, then the left, right, top and bottom padding).
     */
    public static NinePatchInfo parse(byte[] chunk) {
        NinePatchInfo info = new NinePatchInfo();
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        buffer.position(12);
        info.padding.left = buffer.getInt();
        info.padding.right = buffer.getInt();
        info.padding.top = buffer.getInt();
        info.padding.bottom = buffer.getInt();
        return info;
    }
}
