/*
 * Shrinks a bitmap toward about 10 KB of JPEG output by measuring its quality-100 JPEG size and
 * scaling both sides by the square root of the overshoot, using a matrix-based scale helper.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    public static Bitmap compressToLimit(Bitmap userImg) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        userImg.compress(Bitmap.CompressFormat.JPEG,100, baos);
        int length = baos.toByteArray ().length / 1024;
        double sourceWidth = userImg.getWidth();
        double sourceHeight = userImg.getHeight();
        // length is whole kilobytes rounded down, so anything below 11 KB is returned unscaled.
        if(length > 10) {
            // JPEG size grows roughly with pixel count, so dividing each side by sqrt(length/10)
            // aims at about 10 KB; at 40 KB each side is halved, leaving a quarter of the pixels.
            userImg = scaleBitmap ( userImg,sourceWidth / Math.sqrt ( length/10.0) , sourceHeight / Math.sqrt (  length/10.0) );
        }
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        userImg.compress(Bitmap.CompressFormat.JPEG,100, baos2);
        length = baos2.toByteArray ().length / 1024;
        return userImg;
    }

    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        if (origin == null) {
            return null;
        }
        float height = origin.getHeight();
        float width = origin.getWidth();
        // Each factor is target size over current size, so the matrix maps the whole source onto
        // the requested dimensions.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
        return newBM;
    }
}
