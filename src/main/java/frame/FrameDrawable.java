package frame;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * An animated (GIF) image as a request hands it on: it draws the animation and gives its first
 * frame as a bitmap.
 */
public class FrameDrawable extends LayerDrawable {
    private final GifDrawable gif;

    public FrameDrawable(GifDrawable gif) {
        super(new Drawable[]{gif});
        this.gif = gif;
    }

    public Bitmap getFrameBitmap() {
        return gif.getFirstFrame();
    }
}
