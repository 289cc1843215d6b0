/*
 * Builds share-card dialogs from a map of prepared bitmaps and strings. The background bitmap sets
 * the card size, and the other elements take sizes and offsets that are fixed fractions of it.
 * inflateShareView lays out a two-icon card and createShareDialog wraps it in a BottomDialog with
 * cancel disabled, while createStarDialog builds a one-icon card and its dialog in one step.
 * Without an "image_bg" entry, no view is built and null is returned.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.HashMap;

public class ShareDialogs {
    /**
     * Reads image_bg, image1, image2, image_title, content and share_note from the map. The three
     * image entries other than image_bg are optional, while content and share_note are cast to
     * String and set directly.
     */
    private static View inflateShareView(Context context, HashMap<Object, Object> cardData) {
        // 注意处理图片显示设置点
        float width_bg = (float) (((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() - 80);
        // The width budget is screen width minus 80 pixels, and the height budget is a fixed ratio
        // of about 1.304, e.g. a 1080-pixel screen gives 1000 by about 1304.
        float height_bg = 1.304270515f * width_bg;
        if (cardData.get("image_bg") != null) {
            Bitmap bitmap_bg = (Bitmap) cardData.get("image_bg");
            Matrix matrix = new Matrix();
            float sx = 1;
            float sy = 1;
            // Each axis is only shrunk, never enlarged, and each is scaled on its own, so the
            // aspect ratio can change. A 2000x1000 bitmap against 1000x1304 gets sx 0.5 and sy 1,
            // ending at 1000x1000.
            if (bitmap_bg.getWidth() > width_bg)
                sx = width_bg / bitmap_bg.getWidth();
            if (bitmap_bg.getHeight() > height_bg)
                sy = height_bg / bitmap_bg.getHeight();
            matrix.postScale(sx, sy); // 长和宽放大缩小的比例
            // The filtered, scaled copy's exact size drives every later dimension.
            bitmap_bg = Bitmap.createBitmap(bitmap_bg, 0, 0, bitmap_bg.getWidth(), bitmap_bg.getHeight(), matrix, true);
            int width = bitmap_bg.getWidth();
            int height = bitmap_bg.getHeight();
            View supeiView = View.inflate(context, R.layout.supei_dialog, null);
            View layout_front = supeiView.findViewById(R.id.layout_front);
            // The front container takes the exact background size, so the fractional offsets below
            // line up with the artwork.
            layout_front.getLayoutParams().width = width;
            layout_front.getLayoutParams().height = height;
            // 图标
            View layout_image = layout_front.findViewById(R.id.layout_image);
            LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin is about 2.86% of card height; the int cast truncates, e.g. 1000 *
            // 0.028649386 = 28.6 gives 28.
            params_image.setMargins(0, (int) (height * 0.028649386f), 0, 0);// l,t,r,b
            layout_image.setLayoutParams(params_image);
            // 背景
            View layout_bg = layout_front.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundDrawable(new BitmapDrawable(bitmap_bg));
            layout_bg.getLayoutParams().width = width;
            layout_bg.getLayoutParams().height = height;
            // 图标1

            LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams((int) (width * 0.28113878f), (int) (width * 0.28113878f));
            // Both icons are square at about 28.1% of card width, 281 px on a 1000 px card. The
            // first has a left margin of about 13.5% of the width (135 px), and the second about
            // 18.9% (188 px); both are centered vertically in their row.
            params_1.setMargins((int) (width * 0.13523132f), 0, 0, 0);// l,t,r,b
            params_1.gravity = Gravity.CENTER_VERTICAL;
            ImageView imageView1 = layout_front.findViewById(R.id.imageView1);
            imageView1.setLayoutParams(params_1);
            if (cardData.get("image1") != null) {
                Bitmap bitmap = (Bitmap) cardData.get("image1");
                imageView1.setImageBitmap(Utils.getRoundedBitmap(bitmap, 0));
            }
            // 图标2
            LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams((int) (width * 0.28113878f), (int) (width * 0.28113878f));
            params_2.setMargins((int) (width * 0.1886121f), 0, 0, 0);// l,t,r,b
            params_2.gravity = Gravity.CENTER_VERTICAL;
            ImageView imageView2 = layout_front.findViewById(R.id.imageView2);
            imageView2.setLayoutParams(params_2);
            if (cardData.get("image2") != null) {
                Bitmap bitmap2 = (Bitmap) cardData.get("image2");
                imageView2.setImageBitmap(Utils.getRoundedBitmap(bitmap2, 0));
            }
            // 内容
            TextView tv_text = layout_front.findViewById(R.id.tv_text);
            // The cast requires tv_text's layout params to be RelativeLayout params; its top
            // margin becomes about 21.8% of card height, 218 px for a 1000 px card.
            RelativeLayout.LayoutParams params_text = (RelativeLayout.LayoutParams) tv_text.getLayoutParams();
            params_text.setMargins(0, (int) (height * 0.21828103f), 0, 0);// l,t,r,b
            // content is parsed as HTML, so markup in it renders as styled text.
            tv_text.setText(Html.fromHtml((String) cardData.get("content")));
            ImageView iv_desc = layout_front.findViewById(R.id.iv_desc);
            if (cardData.get("image_title") != null)
                iv_desc.setImageBitmap((Bitmap) cardData.get("image_title"));
            TextView tv_share_note = layout_front.findViewById(R.id.tv_share_note);
            tv_share_note.setText((String) cardData.get("share_note"));
            return supeiView;
        }
        return null;
    }

    /**
     * Uses the same sizing as the two-icon card but with a height ratio of about 1.325 and a
     * single icon. It returns null when "image_bg" is missing, otherwise the dialog it has
     * created. Unlike createShareDialog, it leaves BottomDialog's cancel settings as they are.
     */
    public static BottomDialog createStarDialog(Context context, View.OnClickListener clickListener, HashMap<Object, Object> cardData) {
        BottomDialog dialog = null;
        float width_bg = (float) (((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() - 80);
        float height_bg = 1.324909747f * width_bg;
        if (cardData.get("image_bg") != null) {
            Bitmap bitmap_bg = (Bitmap) cardData.get("image_bg");

            Matrix matrix = new Matrix();
            float sx = 1;
            float sy = 1;
            if (bitmap_bg.getWidth() > width_bg)
                sx = width_bg / bitmap_bg.getWidth();
            if (bitmap_bg.getHeight() > height_bg)
                sy = height_bg / bitmap_bg.getHeight();
            matrix.postScale(sx, sy); // 长和宽放大缩小的比例

            bitmap_bg = Bitmap.createBitmap(bitmap_bg, 0, 0, bitmap_bg.getWidth(), bitmap_bg.getHeight(), matrix, true);
            int width = bitmap_bg.getWidth();
            int height = bitmap_bg.getHeight();

            // The single icon is square at about 51.3% of card width, e.g. 512 px for a 1000 px
            // card.
            int image_width = (int) (width * 0.51263535f);

            dialog = new BottomDialog();
            View starView = View.inflate(context, R.layout.star_dialog, null);
            View layout_front = starView.findViewById(R.id.layout_front);
            layout_front.getLayoutParams().width = width;
            layout_front.getLayoutParams().height = height;
            // 背景
            View layout_bg = starView.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundDrawable(new BitmapDrawable(bitmap_bg));
            layout_bg.getLayoutParams().width = width;
            layout_bg.getLayoutParams().height = height;
            // 内容
            TextView tv_text = layout_bg.findViewById(R.id.tv_text);
            RelativeLayout.LayoutParams params_text = (RelativeLayout.LayoutParams) tv_text.getLayoutParams();
            // The text's top margin is about 19.1% of card height, 190 px on a 1000 px card.
            params_text.setMargins(0, (int) (height * 0.1907357f), 0, 0);// l,t,r,b
            tv_text.setText(Html.fromHtml((String) cardData.get("content")));

            // 图标
            ImageView imageView = starView.findViewById(com.sobot.chat.R.id.image);
            imageView.getLayoutParams().height = image_width;
            imageView.getLayoutParams().width = image_width;
            if (cardData.get("image1") != null) {
                Bitmap bitmap = (Bitmap) cardData.get("image1");
                imageView.setImageBitmap(Utils.getRoundedBitmap(bitmap, 0));
            }
            // 明星标志
            ImageView iv_star = layout_front.findViewById(R.id.iv_title);
            if (cardData.get("image_title") != null)
                iv_star.setImageBitmap((Bitmap) cardData.get("image_title"));
            TextView tv_share_note = layout_front.findViewById(R.id.tv_share_note);
            tv_share_note.setText((String) cardData.get("share_note"));
            // All five share buttons report to the one listener passed in, which can tell them
            // apart by view id.
            starView.findViewById(R.id.bt_cancle).setOnClickListener(clickListener);
            starView.findViewById(R.id.bt_sina).setOnClickListener(clickListener);
            starView.findViewById(R.id.bt_wx).setOnClickListener(clickListener);
            starView.findViewById(R.id.bt_wx_frineds).setOnClickListener(clickListener);
            starView.findViewById(R.id.bt_qwb).setOnClickListener(clickListener);
            dialog.createDialog(context, starView, 1f,
                    Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * Returns null, creating no dialog, when inflateShareView finds no background.
     */
    public static BottomDialog createShareDialog(Context context, View.OnClickListener clickListener, HashMap<Object, Object> cardData) {
        View supeiView = inflateShareView(context, cardData);
        if (supeiView != null) {
            BottomDialog dialog = new BottomDialog();
            // Both outside touches and cancel are turned off here, unlike the star dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable2(false);
            supeiView.findViewById(R.id.bt_cancle).setOnClickListener(clickListener);
            supeiView.findViewById(R.id.bt_sina).setOnClickListener(clickListener);
            supeiView.findViewById(R.id.bt_wx).setOnClickListener(clickListener);
            supeiView.findViewById(R.id.bt_wx_frineds).setOnClickListener(clickListener);
            supeiView.findViewById(R.id.bt_qwb).setOnClickListener(clickListener);
            // Besides the five buttons, both icons also report to the same listener.
            supeiView.findViewById(R.id.imageView1).setOnClickListener(clickListener);
            supeiView.findViewById(R.id.imageView2).setOnClickListener(clickListener);
            dialog.createDialog(context, supeiView, 1f,
                    Gravity.CENTER);
            return dialog;
        }
        return null;
    }
}
