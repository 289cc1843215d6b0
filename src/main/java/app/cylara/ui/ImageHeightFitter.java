/*
 * Once a bitmap has loaded, resizes its ImageView to 15 dp high with a width that keeps the
 * bitmap's aspect ratio, adds a 4 dp right margin and shows the bitmap. The params type is chosen
 * at construction from the view's current params: FrameLayout params if it has those, LinearLayout
 * params otherwise.
 */
package app.cylara.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.ImageLoader2;
import app.util2.DensityUtils;

public class ImageHeightFitter implements ImageLoader2.BitmapLoadCallback {
    private final ImageView imageView;
    private final Context context;
    private final ViewGroup.LayoutParams layoutParams;

    public ImageHeightFitter(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;

        // 根据ImageView的父布局类型创建对应的LayoutParams
        if (imageView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        // A null bitmap leaves the view unchanged.
        if (bitmap != null) {
            final int targetHeight = 15; // 目标高度（dp）
            final int margin = 4; // 右侧边距（dp）

            // 计算新的宽度，保持宽高比
            int newHeight = DensityUtils.dpToPx(context, targetHeight);
            // The width is worked out in whole dp before conversion, so fractions are dropped: a
            // 60 x 30 bitmap gives 60 * 15 / 30 = 30 dp.
            int newWidth = DensityUtils.dpToPx(context, (bitmap.getWidth() * targetHeight / bitmap.getHeight()));

            // 设置新的尺寸
            layoutParams.height = newHeight;
            layoutParams.width = newWidth;

            // 设置右侧边距
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dpToPx(context, margin);
            } else {
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = DensityUtils.dpToPx(context, margin);
            }

            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
        }
    }
}
