/*
 * A tile that shows a game's icon and name from a BoxItemBean. bind takes the text and icon from
 * the first appearance entry, but only when its state is 1. The icon comes from a local file path
 * if one is given, or is fetched through GlideImageRequest into a MaskedImageTarget. Both paths
 * pass the bitmap through applyProgressMask. An "Interaction" item with downloadState 1 gets a
 * mask and a dark pie for the share not yet downloaded, and its name is replaced with a fixed
 * string. The bean is stored as the view's tag next to the caller's click listener.
 */
package com.alsania.show.view;

import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.box.BoxItemBean;

import app.databinding.LayoutRoomLeftSlideGameItemBinding;
import app.util2.LoginPrefs;

import target.ImageTarget;
import transition.ResourceTransition;
import imaging.GlideImageRequest;

public class LeftSlideGameItemView extends ConstraintLayout {

    private final Context context;
    private final LayoutRoomLeftSlideGameItemBinding binding;
    /**
     * Decoded lazily once per tile and reused for every later masking.
     */
    private Bitmap maskBitmap;
    private int maskHeight;
    private int maskWidth;
    private final View.OnClickListener clickListener;

    public LeftSlideGameItemView(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.layout_room_left_slide_game_item, this, true);
        // Gives each tile a unique id, because inflating from a constructor leaves the view
        // without one.
        setId(ViewGroup.generateViewId());
    }

    // Overlays the download mask and a dark pie covering the part not yet downloaded.
    private Bitmap applyProgressMask(Bitmap input, boolean isDownloading, int progress) {
        if (!isDownloading || input == null) {
            return input;
        }
        loadMask();
        if (maskBitmap == null) {
            return input;
        }
        // Draws onto a new ARGB_8888 bitmap, so the input bitmap is left unchanged.
        Bitmap result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Rect targetRect = new Rect(0, 0, input.getWidth(), input.getHeight());
        canvas.drawBitmap(input, targetRect, targetRect, paint);

        // SRC_ATOP draws the mask only where the icon is opaque, and it is stretched from its own
        // size to the icon's size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect maskRect = new Rect(0, 0, maskWidth, maskHeight);
        canvas.drawBitmap(maskBitmap, maskRect, targetRect, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.parseColor("#99000000"));
        // The pie is 35/65 of the shorter side, centred. Example: a 130x130 icon gives 70. The arc
        // starts at the progress angle measured from 12 o'clock (-90) and sweeps the rest
        // clockwise. At progress 25 it starts at 0 (3 o'clock) and sweeps 270, so the first
        // quarter stays clear. Progress 100 sweeps 0 and nothing is darkened.
        int diameter = Math.min(input.getWidth(), input.getHeight()) * 35 / 65;
        canvas.drawArc(new RectF(
                (input.getWidth() - diameter) / 2,
                (input.getHeight() - diameter) / 2,
                (input.getWidth() + diameter) / 2,
                (input.getHeight() + diameter) / 2),
                (progress * 360 / 100) - 90,
                ((100 - progress) * 360 / 100),
                true, paint);

        return result;
    }

    /**
     * If decoding fails, the field stays null, masking is skipped and the decode is tried again on
     * the next call.
     */
    private void loadMask() {
        if (maskBitmap == null) {
            maskBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.chest_box_game_downloading_mask);
            if (maskBitmap != null) {
                maskWidth = maskBitmap.getWidth();
                maskHeight = maskBitmap.getHeight();
            }
        }
    }

    private void loadIcon(String url, ImageView targetView, boolean downloading, int progress) {
        new GlideImageRequest(context)
                .setUrl(url)
                .setTarget(new MaskedImageTarget(targetView, downloading, progress))
                .load();
    }

    private boolean isInteractionDownloading(BoxItemBean bean) {
        return bean.downloadState == 1 && "Interaction".equals(bean.type);
    }

    public class MaskedImageTarget extends ImageTarget<Drawable> {
        private final ImageView imageView;
        private final boolean masked;
        private final int progress;

        public MaskedImageTarget(ImageView imageView, boolean masked, int progress) {
            this.imageView = imageView;
            this.masked = masked;
            this.progress = progress;
        }

        @Override
        public void onResourceReady(Drawable resource, ResourceTransition<? super Drawable> transition) {
            // A null resource falls back to the bundled default image, so the mask can still be
            // applied.
            Bitmap bitmap = resource == null
                    ? BitmapFactory.decodeResource(context.getResources(), R.drawable.defalt_big_image)
                    : ((BitmapDrawable) resource).getBitmap();
            imageView.setImageBitmap(applyProgressMask(bitmap, masked, progress));
        }
    }

    public void bind(BoxItemBean bean) {
        // With no appearance entry, or a first entry whose state is not 1, the name and icon keep
        // whatever they showed before.
        if (bean.appearances.size() > 0 && bean.appearances.get(0).state == 1) {
            binding.nameText.setText(bean.appearances.get(0).text);
            if (!TextUtils.isEmpty(bean.appearances.get(0).iconPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(bean.appearances.get(0).iconPath);
                binding.iconView.setImageBitmap(applyProgressMask(bitmap, isInteractionDownloading(bean), bean.progress));
            } else {
                loadIcon(bean.appearances.get(0).icon, binding.iconView, isInteractionDownloading(bean), bean.progress);
            }
        }

        // The red dot appears only for game code 58, and only while the chest-dot preference in
        // LoginPrefs is set.
        if (bean.gameCode == 58) {
            if (LoginPrefs.getInstance().getChestDot()) {
                binding.dotView.setVisibility(VISIBLE);
            } else {
                binding.dotView.setVisibility(GONE);
            }
        } else {
            binding.dotView.setVisibility(GONE);
        }

        if (isInteractionDownloading(bean)) {
            // Overrides any name set above while the download is in progress.
            binding.nameText.setText(StringUtils.getString(R.string.chest_box_adapter_line_87_match_1));
        }

        setOnClickListener(clickListener);
        // The bean travels as the tag, so the shared click listener can read it from the clicked
        // view.
        setTag(bean);
    }
}
