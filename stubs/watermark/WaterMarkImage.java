package watermark;

import android.graphics.Bitmap;

/**
 * Stands in for the push module's watermark picture (com.media.laifeng's streamer): a bitmap and
 * the size it is drawn at.
 */
public class WaterMarkImage {
    public final Bitmap bitmap;
    public final int width;
    public final int height;

    public WaterMarkImage(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }
}
