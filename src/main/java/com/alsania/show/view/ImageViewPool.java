/*
 * Hands out ImageViewPool views from one static, thread-safe pool holding up to 26 instances, and
 * creates a new view whenever the pool is empty.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.util.Pools.SynchronizedPool;

//通过对象池复用ImageView
public class ImageViewPool extends ImageView {
    private final static SynchronizedPool<ImageViewPool> pool = new SynchronizedPool<>(26);

    public ImageViewPool(Context context) {
        super(context);
    }

    public static ImageViewPool obtain(Context context) {
        ImageViewPool imageViewPool = pool.acquire();
        // A reused instance keeps the context it was first built with; the context argument only
        // matters when a new view is made.
        imageViewPool = (imageViewPool == null ? new ImageViewPool(context) : imageViewPool);
        return imageViewPool;
    }

    public ImageViewPool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
