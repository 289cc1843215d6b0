/*
 * Binds treasure-box items to grid cells: each cell shows a label read from AppConstants, an icon
 * and an optional dot, and forwards taps to a RoomFunctionManager.ItemClickListener. The icon
 * comes either from a local file decoded on the spot or from a URL loaded through Glide into an
 * IconTarget. Both paths go through applyProgressMask, which, for interaction games in download
 * state 1, overlays a mask bitmap and a dark pie over the part not yet downloaded. A view tag ties
 * each ImageView to its latest IconTarget, so late Glide results for a recycled cell are dropped.
 */
package com.alsania.show.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.show.bean.box.BoxItemBean;

import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import app.util.AppConstants;

import app.cylara.ui.RoomFunctionManager;

import app.util2.LoginPrefs;

import com.bumptech.glide.Glide;

/**
 * 宝箱道具列表数据适配器
 */
public class ChestBoxAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {
    /**
     * Receives the bean of every tapped cell through ItemClickListener.
     */
    private final RoomFunctionManager.ItemClickListener clickListener;
    /**
     * Decoded once by loadMask and reused for every masked icon; its width and height are kept so
     * the whole mask can serve as the source rectangle when stretched over icons of any size.
     */
    private Bitmap maskBitmap;
    private int maskWidth;
    private int maskHeight;

    public ChestBoxAdapter(int layoutResId, List<BoxItemBean> data, RoomFunctionManager.ItemClickListener listener) {
        super(layoutResId, data);
        this.clickListener = listener;
    }

    /**
     * 应用进度遮罩效果
     * 根据下载进度在图标上绘制扇形进度遮罩
     */
    private Bitmap applyProgressMask(Bitmap sourceBitmap, boolean isApply, int progress) {
        // Unmasked items and failed decodes pass through unchanged, so the caller may get null
        // back.
        if (!isApply || sourceBitmap == null) {
            return sourceBitmap;
        }
        // If the mask resource cannot be decoded, the icon is shown without any overlay.
        loadMask();
        if (maskBitmap == null) {
            return sourceBitmap;
        }

        // Draws onto a new ARGB_8888 bitmap, so the source bitmap itself is not drawn on.
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect dstRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        canvas.drawBitmap(sourceBitmap, dstRect, dstRect, paint);
        // SRC_ATOP keeps the mask only where the icon already has pixels, so transparent corners
        // of the icon stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        dstRect = new Rect(0, 0, maskWidth, maskHeight);
        canvas.drawBitmap(maskBitmap, dstRect, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.parseColor("#99000000"));
        // The pie's diameter is 35/65 of the shorter side, centred; e.g. a 130x130 icon gives a 70
        // px circle spanning 30 to 100 on both axes.
        int radiusWidth = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) * 35 / 65;
        RectF rectF = new RectF((sourceBitmap.getWidth() - radiusWidth) / 2, (sourceBitmap.getHeight() - radiusWidth) / 2, (sourceBitmap.getWidth() + radiusWidth) / 2, (sourceBitmap.getHeight() + radiusWidth) / 2);
        // Angles are in degrees with 0 at three o'clock, so -90 is twelve o'clock; the wedge
        // starts where progress ends and sweeps over the rest clockwise. At progress 25 it starts
        // at 0 and sweeps 270, darkening three quarters; at 0 it covers the whole circle, at 100
        // the sweep is 0. Integer division truncates both angles.
        canvas.drawArc(rectF, 360 * progress / 100 - 90, 360 * (100 - progress) / 100, true, paint);
        return bitmap;
    }

    /**
     * 加载遮罩图资源
     */
    private void loadMask() {
        // Decodes lazily on first use; while decoding returns null, each later call tries again.
        if (maskBitmap == null) {
            Bitmap mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chest_box_game_downloading_mask);
            maskBitmap = mask;
            if (mask != null) {
                maskWidth = mask.getWidth();
                maskHeight = mask.getHeight();
            }
        }
    }

    private void loadIconWithMask(String url, ImageView imageView, boolean needMask, int progress) {
        IconTarget target = new IconTarget(imageView, needMask, progress);
        // The target is stored in the ImageView's tag so IconTarget can check that it is still the
        // latest request for this view when the image arrives.
        imageView.setTag(R.id.iv_chest_item, target);
        Glide.with(mContext)
                .load(url)
                .into(target);
    }

    /**
     * 判断是否为下载状态中的互动游戏
     */
    private boolean isInteractionDownloaded(BoxItemBean itemBeam) {
        // True only for items of type "Interaction" whose downloadState is 1; only these get the
        // progress overlay and the replacement label.
        return itemBeam.downloadState == 1
                && "Interaction".equals(itemBeam.type);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BoxItemBean itemBeam) {
        TextView textView = helper.getView(R.id.tv_chest_item);
        ImageView iconImageView = helper.getView(R.id.iv_chest_item);
        View dotView = helper.getView(R.id.dot_chest_box);
        // Clears any pending target first, so a Glide result requested for an earlier item on this
        // recycled view is ignored, also when this item uses a local file.
        iconImageView.setTag(R.id.iv_chest_item, null);
        // displayState 1 uses the first appearance and 2 the second, each only if that appearance
        // has the matching state; the label key embeds id and state, e.g. id 7 in state 1 reads
        // "treasureBoxes.7.1.text". Other values leave text and icon as they were.
        if (itemBeam.displayState == 1) {
            if (itemBeam.appearances.size() > 0) {
                if (itemBeam.appearances.get(0).state == 1) {
                    textView.setText(AppConstants.getConstantValue("treasureBoxes." + itemBeam.id + ".1.text"));
                    if (!TextUtils.isEmpty(itemBeam.appearances.get(0).iconPath)) {
                        // A non-empty local iconPath wins over the remote icon URL and is decoded
                        // synchronously while binding.
                        Bitmap bitmap = BitmapFactory.decodeFile(itemBeam.appearances.get(0).iconPath);
                        iconImageView.setImageBitmap(applyProgressMask(bitmap, isInteractionDownloaded(itemBeam), itemBeam.progress));
                    } else {
                        loadIconWithMask(itemBeam.appearances.get(0).icon, iconImageView, isInteractionDownloaded(itemBeam), itemBeam.progress);
                    }
                }
            }
        } else if (itemBeam.displayState == 2) {
            if (itemBeam.appearances.size() > 1) {
                if (itemBeam.appearances.get(1).state == 2) {

                    textView.setText(AppConstants.getConstantValue("treasureBoxes." + itemBeam.id + ".2.text"));

                    if (!TextUtils.isEmpty(itemBeam.appearances.get(1).iconPath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(itemBeam.appearances.get(1).iconPath);
                        iconImageView.setImageBitmap(applyProgressMask(bitmap, isInteractionDownloaded(itemBeam), itemBeam.progress));
                    } else {
                        loadIconWithMask(itemBeam.appearances.get(1).icon, iconImageView, isInteractionDownloaded(itemBeam), itemBeam.progress);
                    }
                }
            }
        }

        // Only items with gameCode 58 can show the dot, driven by the flag stored in LoginPrefs;
        // all others hide it.
        if (itemBeam.gameCode == 58) {
            boolean show = LoginPrefs.getInstance().getChestDot();
            if (show) {
                dotView.setVisibility(View.VISIBLE);
            } else {
                dotView.setVisibility(View.GONE);
            }
        } else {
            dotView.setVisibility(View.GONE);
        }
        // Runs after the label was set above, so items in this download state show this string
        // instead of the configured text.
        if (isInteractionDownloaded(itemBeam)){
            textView.setText(StringUtils.getString(R.string.chest_box_adapter_line_87_match_1));
        }
        // A new listener per bind captures the current bean, so a recycled view reports the item
        // it now shows.
        helper.itemView.setOnClickListener(new ItemClickListener(itemBeam));
    }

    /**
     * 图标目标适配器，用于异步加载图片并绑定到ImageView
     * */
    public class IconTarget extends SimpleTarget<Drawable> {
        private final ImageView imageView;
        private final boolean masked;
        private final int progress;

        public IconTarget(ImageView imageView, boolean masked, int progress) {
            this.imageView = imageView;
            this.masked = masked;
            this.progress = progress;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // Skips results whose view has since been rebound or cleared in convert.
            if (imageView.getTag(R.id.iv_chest_item) != this) {
                return;
            }
            Bitmap bitmap;
            if (resource == null) {
                // A null resource falls back to the bundled default image, still passed through
                // the mask.
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.defalt_big_image);
            } else {
                // Expects Glide to deliver a BitmapDrawable; the masked result is drawn on a new
                // bitmap.
                bitmap = ((BitmapDrawable) resource).getBitmap();
            }
            imageView.setImageBitmap(applyProgressMask(bitmap, masked, progress));
        }
    }

    /**
     * 道具点击监听器内部类
     * */
    class ItemClickListener implements View.OnClickListener {
        private final BoxItemBean bean;

        public ItemClickListener(BoxItemBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemSelected(bean);
        }
    }
}
