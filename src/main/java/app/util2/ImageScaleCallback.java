/*
 * Sets an ImageView's height to a fixed pixel size and derives its width from the loaded bitmap's
 * aspect ratio.
 */
package app.util2;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.ImageLoader2;

public class ImageScaleCallback implements ImageLoader2.BitmapLoadCallback{

    private static final int DEFAULT_SIZE = DensityUtils.dpToPx(15f);
    /**
     * A non-positive size given to the constructor keeps this default, while a positive one is
     * used as pixels without conversion.
     */
    private int size = DEFAULT_SIZE;
    private final ImageView imageView;
    private final ViewGroup.LayoutParams layoutParams;

    public ImageScaleCallback(ImageView imageView, int size) {
        this.imageView = imageView;
        this.layoutParams = imageView.getLayoutParams();
        if(size > 0){
            this.size = size;
        }
    }


    @Override
    public void onBitmapLoaded(String imageUri, Bitmap loadedBitmap) {
        if(loadedBitmap != null){
            this.layoutParams.height = size;
            // With size 45 and a 120 by 40 bitmap, the width is 45*120/40 = 135; the change is
            // written into the params object captured by the constructor.
            this.layoutParams.width = size * loadedBitmap.getWidth() / loadedBitmap.getHeight();

            imageView.setImageBitmap(loadedBitmap);
        }else{
            // Without a bitmap, the view area becomes a size-by-size square.
            this.layoutParams.width = this.layoutParams.height = size;
        }
    }
}
