/*
 * Binds MyVideoLikeCommentBean rows that show the sender's nickname, a line pairing one of two
 * string resources with the formatted time, the item's own text, an author badge, an avatar, a
 * level icon and a thumbnail 45dp wide. convert does all of it for each bound row, and the time
 * template depends on whether commentId is positive. Stale thumbnail loads are not cancelled here.
 * Instead, the row's item is stored as a view tag, and the Glide callback drops any bitmap that
 * arrives after the view was bound to another item. Taps go to the LikeActionListener set through
 * setActionListener.
 */
package com.alsania.shortvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ImageLayoutCallback;
import app.util2.NumberFormatter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.shortvideo.bean.MyVideoLikeCommentBean;
import com.alsania.utils.Utils;
import com.bumptech.glide.request.transition.Transition;
import app.emoji.EmojiRenderer;

import java.util.List;

import app.text.MessageUtils;

public class MyReceiveLikeAdapter extends BaseQuickAdapter<MyVideoLikeCommentBean, BaseViewHolder> {
    /**
     * Set through setActionListener; the avatar and row click handlers call it, so it must be set
     * before rows can be tapped.
     */
    private LikeActionListener listener;

    public MyReceiveLikeAdapter(Context context, int layoutResId, List<MyVideoLikeCommentBean> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyVideoLikeCommentBean item) {
        TextView tvUserNickName = helper.getView(R.id.tv_user_nickname);
        TextView tvLikeDes = helper.getView(R.id.tv_like_des);
        TextView tvDes = helper.getView(R.id.tv_comment_des);
        ImageView ivCommentLine = helper.getView(R.id.iv_comment_line);
        tvUserNickName.setText(NumberFormatter.truncate(item.nickName, 8));
        // A positive commentId picks start_comment_time, and zero or negative picks
        // start_work_time. Both get the time from dateline * 1000L, where the long literal keeps
        // the product out of int overflow.
        if (item.commentId > 0) {
            tvLikeDes.setText(mContext.getString(R.string.start_comment_time, Utils.formatTime(item.dateline * 1000L)));
        } else {
            tvLikeDes.setText(mContext.getString(R.string.start_work_time, Utils.formatTime(item.dateline * 1000L)));
        }

        // When MessageUtils.needsLoading is true, the text is drawn by EmojiRenderer once
        // MessageUtils.load runs the callback. Otherwise it is HTML-escaped with newlines turned
        // into <br>, so markup shows literally and line breaks are kept.
        if (MessageUtils.needsLoading(item.text)) {
            MessageUtils.load(item.text, () -> EmojiRenderer.render(tvDes, MessageUtils.parse(item.text)));
        } else if (!TextUtils.isEmpty(item.text)) {
            Spanned spanned = Html.fromHtml(TextUtils.htmlEncode(item.text).replace("\n", "<br>"));
            tvDes.setText(spanned);
        }

        // The separator line follows the text, so a row with no text shows neither.
        if (!TextUtils.isEmpty(item.text)) {
            tvDes.setVisibility(View.VISIBLE);
            ivCommentLine.setVisibility(View.VISIBLE);
        } else {
            tvDes.setVisibility(View.GONE);
            ivCommentLine.setVisibility(View.GONE);
        }


        ImageView ivIsAuthor = helper.getView(R.id.iv_isAuthor);
        // Only 1 shows the badge; every other value hides it, which resets a recycled row.
        if (item.isAuthor == 1) {
            ivIsAuthor.setVisibility(View.VISIBLE);
        } else {
            ivIsAuthor.setVisibility(View.GONE);
        }

        ImageView roundImageView = helper.getView(R.id.iv_user_avatar);
        ImageLoader2.loadCircleImage(mContext, item.avatar, roundImageView);
        ImageView ivThumb = helper.getView(R.id.iv_img);
        // The bound item is kept as the tag, and the callback compares it by identity. A bitmap
        // requested for an item this view no longer shows is then ignored instead of replacing the
        // current thumbnail.
        ivThumb.setTag(R.id.iv_img, item);
        Glide.with(mContext).asBitmap().load(item.thumbUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The view was bound to another item while the load ran, so this result belongs to
                // an earlier row.
                if (ivThumb.getTag(R.id.iv_img) != item) {
                    return;
                }
                int width = resource.getWidth();
                int height = resource.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivThumb.getLayoutParams();
                params.width = DensityUtils.dp2px(45f);
                // At density 3 the width is 135px; a 400x300 bitmap gives 135 * 300 / 400 = 101px,
                // because integer division drops the .25.
                params.height = DensityUtils.dp2px(45f) * height / width;
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                ivThumb.setLayoutParams(params);
                ivThumb.setImageBitmap(resource);
            }
        });
        String url;
        // TextUtils.isEmpty also treats null as empty, so creditLevelUrl is the fallback for both
        // cases.
        if (!TextUtils.isEmpty(item.anchorLevelUrl)) {
            url = item.anchorLevelUrl;
        } else {
            url = item.creditLevelUrl;
        }
        ImageView ivLevel = helper.getView(R.id.iv_user_level);
        ImageLoader2.loadBitmap(url, ivLevel, new ImageLayoutCallback(ivLevel, 2, mContext));
        roundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(item.uid);
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item.videoId, item.commentId);
            }
        });
    }

    public void setActionListener(LikeActionListener actionListener) {
        this.listener = actionListener;
    }

    /**
     * onItemClick receives the row's video and comment ids (commentId may be 0 or less for rows
     * using the work template), and onAvatarClick receives the uid.
     */
    public interface LikeActionListener {
        void onItemClick(long videoId, int commentId);

        void onAvatarClick(int uid);
    }

    /**
     * Only delegates to the base class; binding happens in convert.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
