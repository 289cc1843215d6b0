/*
 * Glide bitmap transformation that center-crops the source to the output's aspect ratio and draws
 * it as a rounded rectangle, with chosen corners left square. transform picks the largest centered
 * source region with that ratio, scales the corner radius into source pixels, and paints through a
 * BitmapShader onto a pooled bitmap. Glide compares transformations through updateDiskCacheKey,
 * equals and hashCode, which here use the fixed id and the radius.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedFillTransformation implements Transformation<Bitmap> {

    private final BitmapPool bitmapPool;
    private float radius;
    private final String transformationId = "com.bumptech.glide.transformations.FillSpace";
    private final byte[] idBytes;


    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    public RoundedFillTransformation(Context context, float radius) {
        // Key.CHARSET gives the same id bytes on every run, which the disk cache key depends on.
        idBytes = transformationId.getBytes(Key.CHARSET);
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The radius is truncated to an int before hashing, so 10.2 and 10.7 write the same four
        // bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt((int)radius).array());
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int targetWidth;
        int targetHeight;
        // Landscape output keeps the full source width first, e.g. a 1000x800 source for 400x200
        // gives 1000x500. If that is taller than the source, height is capped instead: a 1000x400
        // source gives 800x400.
        if (outWidth > outHeight) {
            float ratio = (float) outHeight / (float) outWidth;
            targetWidth = source.getWidth();
            targetHeight = (int) (source.getWidth() * ratio);
            if (targetHeight > source.getHeight()) {
                targetHeight = source.getHeight();
                targetWidth = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            float ratio = (float) outWidth / (float) outHeight;
            targetWidth = (int) (source.getHeight() * ratio);
            targetHeight = source.getHeight();
            if (targetWidth > source.getWidth()) {
                targetWidth = source.getWidth();
                targetHeight = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // Square output takes the shorter source side for both sides.
            targetWidth = Math.min(source.getWidth(), source.getHeight());
            targetHeight = targetWidth;
        }

        // The radius is given in output pixels and rescaled to the crop's pixels, e.g. 20 with
        // targetHeight 500 and outHeight 200 becomes 50.
        float r = radius * ((float) targetHeight / outHeight);
        // This local shadows the field, so all drawing below uses the scaled value.
        float radius = r;

        // The result keeps the source's resolution: its size is the cropped region, not outWidth
        // by outHeight.
        Bitmap target = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        // Falls back to a fresh allocation when the pool yields nothing.
        if (target == null) {
            target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // Half the leftover size centers the crop, e.g. (1000 - 800) / 2 = 100 pixels shifted off
        // the left.
        int dx = (source.getWidth() - targetWidth) / 2;
        int dy = (source.getHeight() - targetHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rounded rect spans the whole target, so only the areas outside the arcs stay
        // unpainted.
        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Square the corners:
        if (squareTopLeft) {
            // Painting a radius-sized square with the same shader fills the corner back in, giving
            // it a sharp edge.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(),
                    paint);
        }
        // Wrapping with the pool lets Glide return the bitmap to it when the resource is released.
        return BitmapResource.obtain(target, bitmapPool);
    }

    /**
     * The flags are read on each transform call.
     */
    public void setSquareCorners(boolean squareTopLeft, boolean squareTopRight,
                                 boolean squareBottomLeft, boolean squareBottomRight) {
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }

    /**
     * Equality rests on radius alone, matching hashCode.
     */
    public boolean equals(Object o) {
        return o instanceof RoundedFillTransformation &&
                radius == ((RoundedFillTransformation) o).radius ;
    }

    public int hashCode() {
        return Util.hashCode(722809441, Util.hashCode(radius));
    }
}
