/*
 * Binds emoji items into list cells, showing each emoji's static image from a shared bitmap cache
 * when it is there and otherwise loading it from its URL with Glide-based loading.
 */
package com.alsania.ui.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.show.bean.EmojiBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import app.util.ImageLoader2;
import emoji.EmojiBitmapCache;

import java.util.List;

/**
 * Name：新的emoji
 */
public class NewEmojiRecyclerAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {

    /**
     * The Context argument is accepted but not stored.
     */
    public NewEmojiRecyclerAdapter(int layoutResId, List<EmojiBean> data, Context context) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBean item) {
        ImageView icon = helper.getView(R.id.iv_emoji_yellow);
        String mUrl = item.getStatic_url();
        Bitmap bitmap = EmojiBitmapCache.getBitmap(mUrl);
        if (bitmap != null) {
            // Clearing any Glide request on this recycled view first keeps an earlier load,
            // started for another emoji, from replacing the cached bitmap when it completes.
            Glide.with(icon).clear(icon);
            icon.setImageBitmap(bitmap);
        } else {
            DrawableImageViewTarget target = new DrawableImageViewTarget(icon);
            // The same default emoji drawable serves as both the placeholder and the error image.
            ImageLoader2.loadImage(icon.getContext(), mUrl, R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, target);
        }
    }

}
