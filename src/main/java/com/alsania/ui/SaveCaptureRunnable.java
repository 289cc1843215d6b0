/*
 * Runs on the activity's main-thread handler after ShareImageLoader has decoded the share image.
 * It dismisses the progress dialog, stacks the dialog's layout_bg drawing cache with the
 * downloaded bitmap, writes the result to glory.jpg in the cache directory, records that path on
 * the activity and passes the bitmap to onImageReady.
 */
package com.alsania.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.hilive.live.R;
import com.alsania.utils.Utils;

import app.image.ImageSaver;

import java.io.File;
import java.io.FileOutputStream;

class SaveCaptureRunnable implements Runnable {
    final Bitmap bitmap;
    final ShareImageLoader loader;
    SaveCaptureRunnable(ShareImageLoader loader,Bitmap bitmap) {
        this.loader = loader; 
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Utils.dismissProgressDialog(this.loader.activity);
        View viewBg = loader.view.findViewById(R.id.layout_bg);
        // The drawing cache must be enabled so that getDrawingCache returns a bitmap of the view.
        viewBg.setDrawingCacheEnabled(true);
        Bitmap cache = viewBg.getDrawingCache();
        Bitmap stacked = ImageSaver.stackBitmaps(cache,
                this.bitmap);
        File f = new File(this.loader.activity.getCacheDir(), "glory.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // Saved at JPEG quality 100, overwriting the same glory.jpg on every capture.
            stacked.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // The path and callback are set only after a successful write; any exception is logged
            // and both are skipped.
            this.loader.activity.sharePicPath = f.getAbsolutePath();
            this.loader.activity.onImageReady(this.loader.shareType, stacked);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // Closes the stream again in case compress threw before the close in the try
                    // block.
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
