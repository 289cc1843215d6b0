/*
 * Resizes an ImageView to suit a bitmap delivered through the ImageLoader2 callback, then shows
 * the bitmap. The mode chosen at construction picks the rule. Modes 1 and 2 fix the height and
 * scale the width by aspect ratio, for linear or relative parents. Mode 3 caps wide icons, and
 * mode 4 uses a caller-supplied height. Any other value applies a square 75 size.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hilive.live.R;

import app.util.ImageLoader2;

public class ImageLayoutCallback implements ImageLoader2.BitmapLoadCallback{

    private final ImageView imageView;
    private final Context context;
    /** 显示规则：1、2、3、4 按高度缩放，其他值使用固定的 75dp 布局参数 */
    private int mode = 0;

    private RelativeLayout.LayoutParams layoutParams;

    public ImageLayoutCallback(ImageView imageView, Context context) {
        this.imageView = imageView;
        this.context = context;
        // Only this constructor builds the square params; the other constructors leave them null
        // until the fallback branch creates them.
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 75f), DensityUtils.dpToPx(context, 75f));
    }

    public ImageLayoutCallback(ImageView imageView, int mode, Context context) {
        this.imageView = imageView;
        this.context = context;
        this.mode = mode;
    }

    /**
     * Field initializers run before any constructor body, so constructors that take no defaultSize
     * still get 15 even though this declaration comes after them.
     */
    private int defaultSize = 15;

    public ImageLayoutCallback(ImageView imageView, int mode, Context context, int defaultSize) {
        this.imageView = imageView;
        this.context = context;
        this.mode = mode;
        this.defaultSize = defaultSize;
    }

    @Override
    public void onBitmapLoaded(String imageUri, Bitmap loadedBitmap) {
        // A null bitmap leaves the view untouched.
        if(loadedBitmap != null){

            if(mode == 1){
                // The cast requires the view's current params to be LinearLayout params; modes 2
                // to 4 need RelativeLayout params instead, otherwise a ClassCastException is
                // thrown.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = DensityUtils.dpToPx(context, 15f);
                // The integer arithmetic runs before dpToPx: a 60 by 30 bitmap passes 60*15/30 =
                // 30.
                layoutParams.width = DensityUtils.dpToPx(context, loadedBitmap.getWidth() * 15 / loadedBitmap.getHeight());
                imageView.setLayoutParams(layoutParams);
            }else if(mode == 2){

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = DensityUtils.dpToPx(context, 15f);
                layoutParams.width = DensityUtils.dpToPx(context, loadedBitmap.getWidth() * 15 / loadedBitmap.getHeight());
                imageView.setLayoutParams(layoutParams);

            }else if(mode == 3){

                RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                //等级图标宽度超过此值时按最大宽度显示
                int LEVEL_ICON_MAX_WIDTH = 68;

                // Compares the bitmap's raw pixel width, not a converted size.
                if(loadedBitmap.getWidth() > LEVEL_ICON_MAX_WIDTH){
                    int levelIconMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.level_icon_max_width);
                    params.width = levelIconMaxWidth;
                    // Keeps an 88:30 ratio: a 176-pixel max width gives a height of 176*30/88 =
                    // 60.
                    params.height = params.width * 30 / 88;
                }else{
                    params.height = DensityUtils.dpToPx(context, 15f);
                    params.width = DensityUtils.dpToPx(context, loadedBitmap.getWidth() * 15 / loadedBitmap.getHeight());
                }

                imageView.setLayoutParams(params);
            }else if(mode == 4){

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams2.height = DensityUtils.dpToPx(context, defaultSize);
                // The product is divided as integers before the float cast, so defaultSize 15 with
                // a 50 by 20 bitmap passes 37, not 37.5.
                layoutParams2.width = DensityUtils.dpToPx(context, (float) (defaultSize * loadedBitmap.getWidth() / loadedBitmap.getHeight()));
                imageView.setLayoutParams(layoutParams2);

            }else{
                if(layoutParams == null) layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 75f), DensityUtils.dpToPx(context, 75f));
                imageView.setLayoutParams(layoutParams);
            }

            imageView.setImageBitmap(loadedBitmap);
        }
    }
}
