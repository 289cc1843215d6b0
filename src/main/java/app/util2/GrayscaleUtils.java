/*
 * Renders views in grayscale by giving them a hardware layer whose paint carries a zero-saturation
 * color matrix. The conditional helpers read the saturation type from AppPrefs on each call and
 * gray the view only when the type matches.
 */
package app.util2;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class GrayscaleUtils {
    /**
     * 灰阶
     */
    public static void applyGrayscale(View view, float level) {
        Paint p = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps every pixel to its luminance, so the result is fully gray.
        colorMatrix.setSaturation(0);//将饱和度设置为0
        p.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The layer paint's filter applies when the layer is composited, so the view and all its
        // children turn gray together; this replaces any layer type the view had.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, p);
    }


    /**
     * 灰阶展示view,如果当前状态不是0
     */
    public static void grayscaleIfStatusNot0(View v){
        // Any nonzero type grays the view, so this also matches the types 1 through 4 that the
        // narrower helpers below check.
        if(AppPrefs.getSaturationType() != 0){
            float level = 0;
            GrayscaleUtils.applyGrayscale(v, level);
        }
    }

    /**
     * 灰阶展示view,如果当前状态是4
     */
    public static void grayscaleIfStatus4(View v){
        // None of these helpers restores color, so a view that is already gray stays gray if the
        // type later changes.
        if(AppPrefs.getSaturationType()  == 4){
            float level = 0;
            GrayscaleUtils.applyGrayscale(v, level);
        }
    }

    /**
     * 灰阶展示view,如果当前状态是1
     */
    public static void grayscaleIfStatus1(View v){
        if(AppPrefs.getSaturationType() == 1){
            float level = 0;
            GrayscaleUtils.applyGrayscale(v, level);
        }
    }

    /**
     * 灰阶展示view,如果当前状态是3
     */
    public static void grayscaleIfStatus3(View v){
        if(AppPrefs.getSaturationType() == 3){
            float level = 0;
            GrayscaleUtils.applyGrayscale(v, level);
        }
    }

    /**
     * 灰阶展示view,如果当前状态是2
     */
    public static void grayscaleIfStatus2(View v){
        if(AppPrefs.getSaturationType() == 2){
            float level = 0;
            GrayscaleUtils.applyGrayscale(v, level);
        }
    }
}
