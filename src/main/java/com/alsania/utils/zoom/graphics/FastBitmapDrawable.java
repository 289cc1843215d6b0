package com.alsania.utils.zoom.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A drawable over a decoded bitmap, which getBitmap hands out (for saving the shown photo). */
public class FastBitmapDrawable extends BitmapDrawable {

    public FastBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
