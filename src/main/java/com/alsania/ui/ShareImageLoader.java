/*
 * A background thread that downloads the bitmap named by the activity's "share_image" URL. Once it
 * decodes, the thread posts a SaveCaptureRunnable to the activity's handler so the rest of the
 * work runs on the main thread. An empty URL, a failed download or an undecodable image posts
 * nothing.
 */
package com.alsania.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.net.URL;

class ShareImageLoader extends Thread {
    /**
     * Read by SaveCaptureRunnable to reach the activity, the dialog view and the share type.
     */
    final GloryDialogActivity activity;
    final View view;
    final int shareType;
    ShareImageLoader(GloryDialogActivity activity, View view, int shareType) {
        this.activity = activity;
        this.view = view;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        String url = (String) activity.data.get("share_image");
        if (!TextUtils.isEmpty(url)) {
            Bitmap bm;
            try {
                InputStream is = new URL(url).openStream();
                try {
                    bm = BitmapFactory.decodeStream(is);
                } finally {
                    // The stream is closed even when decoding throws.
                    is.close();
                }
                // decodeStream returns null for data it cannot decode, in which case nothing is
                // posted.
                if (bm != null) this.activity.handler.post(new SaveCaptureRunnable(this,bm));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
