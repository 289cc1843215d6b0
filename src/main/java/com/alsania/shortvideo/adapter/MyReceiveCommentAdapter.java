/*
 * Binds each MyVideoLikeCommentBean to a row with the sender's shortened nickname, an author
 * badge, a message built from one of two string resources around item.text, a formatted time, a
 * round avatar, a level icon and a thumbnail 45dp wide. All of this happens in convert, which
 * BaseQuickAdapter calls for each row it binds. Rows are recycled, so the badge and message
 * visibility are set on both branches and the previous thumbnail request is cleared before a new
 * one starts. Taps go to the CommentActionListener given through setActionListener: the avatar
 * reports the uid, and the row reports the video and comment ids.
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

public class MyReceiveCommentAdapter extends BaseQuickAdapter<MyVideoLikeCommentBean, BaseViewHolder> {
    /**
     * Set through setActionListener and called by the click handlers attached in convert, so it
     * has to be set before the list takes taps.
     */
    private CommentActionListener listener;

    public MyReceiveCommentAdapter(Context context, int layoutResId, List<MyVideoLikeCommentBean> data) {
        super(layoutResId, data);
        // Stores the context in the base class's mContext field, which convert uses for string
        // resources and image loading.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyVideoLikeCommentBean item) {
        TextView tvUserNickName = helper.getView(R.id.tv_user_nickname);
        TextView tvDes = helper.getView(R.id.tv_comment_des);
        TextView tvGameName = helper.getView(R.id.tv_time);
        tvUserNickName.setText(NumberFormatter.truncate(item.nickName, 8));
        ImageView ivIsAuthor = helper.getView(R.id.iv_isAuthor);
        // Only the value 1 shows the author badge; any other value hides it, which also resets a
        // recycled row.
        if (item.isAuthor == 1) {
            ivIsAuthor.setVisibility(View.VISIBLE);
        } else {
            ivIsAuthor.setVisibility(View.GONE);
        }
        String text;
        // An action of 1 selects the review_you format and any other value selects recover_you;
        // item.text fills the format argument in both.
        if (item.action == 1) {
            text = mContext.getString(R.string.review_you, item.text);
        } else {
            text = mContext.getString(R.string.recover_you, item.text);
        }
        // When MessageUtils.needsLoading is true, drawing waits for MessageUtils.load to run the
        // callback, which parses the text and renders it with EmojiRenderer. Otherwise the text is
        // HTML-escaped, newlines become <br> and Html.fromHtml turns it back into display text, so
        // markup shows literally while line breaks survive: "a<b\nc" becomes "a&lt;b<br>c" and
        // shows "a<b" over "c".
        if (MessageUtils.needsLoading(text)) {
            MessageUtils.load(text, () -> EmojiRenderer.render(tvDes, MessageUtils.parse(text)));
        } else if (!TextUtils.isEmpty(text)) {
            Spanned spanned = Html.fromHtml(TextUtils.htmlEncode(text).replace("\n", "<br>"));
            tvDes.setText(spanned);
        }

        if (!TextUtils.isEmpty(text)) {
            tvDes.setVisibility(View.VISIBLE);
        } else {
            tvDes.setVisibility(View.GONE);
        }

        // The long literal keeps the product in long arithmetic, so a dateline above about 2.1
        // million cannot wrap as an int product would.
        tvGameName.setText(Utils.formatTime(item.dateline * 1000L));
        ImageView roundImageView = helper.getView(R.id.iv_user_avatar);
        ImageLoader2.loadCircleImage(mContext, item.avatar, roundImageView);
        ImageView ivThumb = helper.getView(R.id.iv_img);
        // The last Glide target for this view is kept in a tag keyed by R.id.iv_img. Clearing it
        // cancels a load still running for the row's previous item, so that bitmap cannot land on
        // this recycled view, and the old image is removed at once.
        Object previousTarget = ivThumb.getTag(R.id.iv_img);
        if (previousTarget instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) previousTarget);
            ivThumb.setImageDrawable(null);
        }
        // into returns the target it was given, so the new SimpleTarget is stored here for the
        // next bind to clear.
        ivThumb.setTag(R.id.iv_img, Glide.with(mContext).asBitmap().load(item.thumbUrl).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivThumb.getLayoutParams();
                params.width = DensityUtils.dp2px(45f);
                // The height keeps the bitmap's aspect ratio, and multiplying before dividing
                // keeps integer precision: at density 3, 45dp is 135px, so a 200x300 bitmap gives
                // 135 * 300 / 200 = 202px.
                params.height = DensityUtils.dp2px(45f) * height / width;
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                ivThumb.setLayoutParams(params);
                ivThumb.setImageBitmap(resource);
            }
        }));
        String url;
        // TextUtils.isEmpty treats null as empty too, so creditLevelUrl is used whenever
        // anchorLevelUrl is null or blank.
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

    public void setActionListener(CommentActionListener actionListener) {
        this.listener = actionListener;
    }

    /**
     * onItemClick receives the tapped row's video and comment ids, and onAvatarClick receives the
     * uid of the avatar's owner.
     */
    public interface CommentActionListener {
        void onItemClick(long videoId, int commentId);

        void onAvatarClick(int uid);
    }

    /**
     * Only delegates to the base class; the row content comes from convert.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
