/*
 * Binds each PhotoInfo to an album card view: it resizes the photo to a square, picks the follow
 * icon, loads a blurred copy of the image, fills in the caption and praise count, and registers
 * the image and follow area for child-click callbacks.
 */
package com.alsania.adapter.card;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.domain.PhotoInfo;

import app.util.ImageLoader2;

import app.util2.DensityUtils;

public class AlbumAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {
    /**
     * Side length in pixels for the square photo; zero or less leaves the layout's own size in
     * place.
     */
    private int itemSize;

    /**
     * Casts to RelativeLayout.LayoutParams, so the image must sit directly inside a
     * RelativeLayout.
     */
    private void applySize(ImageView image1) {
        if (itemSize <= 0)
            return;
        RelativeLayout.LayoutParams imageParms;
        imageParms = (RelativeLayout.LayoutParams) image1.getLayoutParams();
        imageParms.width = imageParms.height = itemSize;
        image1.setLayoutParams(imageParms);
    }

    /**
     * An actionid of 0 shows the unfollow icon and any other value shows the followed one. The
     * praise count is concatenated with "" because setText(int) would treat the number as a string
     * resource id.
     */
    @Override
    protected void convert(BaseViewHolder holder, PhotoInfo photoInfo) {
        ImageView image1 = holder.getView(R.id.album_image_1);
        ImageView imageBg = holder.getView(R.id.iv_bottom_bg);
        TextView name1 = holder.getView(R.id.album_name_1);
        LinearLayout followLayout1 = holder.getView(R.id.album_follow_layout_1);
        ImageView followImg1 = holder.getView(R.id.album_follow_image_1);
        TextView followNum1 = holder.getView(R.id.album_follow_num_1);


        applySize(image1);
        if (photoInfo.getActionid() == 0)
            followImg1.setImageResource(R.drawable.album_unfollow);
        else
            followImg1.setImageResource(R.drawable.album_followed);

        ImageLoader2.loadBlurImage(mContext, photoInfo.getUrl(), DensityUtils.dpToPx(4.0F), image1);
        name1.setText(photoInfo.getNote());
        followNum1.setText("" + photoInfo.getPraiseNum());

        holder.addOnClickListener(R.id.album_image_1);
        holder.addOnClickListener(R.id.album_follow_layout_1);

    }

    protected AlbumAdapter() {
        super(0);
    }
}
