/*
 * Lazily creates one engine on the first getInstance call, and createEngine returns that same
 * object; loadImage hands the URL and target view to Glide tied to the given context.
 */
package com.alsania.shortvideo.video;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The gallery picker's image loader: loads the picked-from media with Glide. One instance.
 */
public class PictureImageEngine implements ImageEngine {

    private static PictureImageEngine instance;

    private PictureImageEngine() {
    }

    /**
     * synchronized, so two threads racing on first use cannot create two engines.
     */
    public static synchronized PictureImageEngine getInstance() {
        if (instance == null) {
            instance = new PictureImageEngine();
        }
        return instance;
    }

    public static PictureImageEngine createEngine() {
        return getInstance();
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
