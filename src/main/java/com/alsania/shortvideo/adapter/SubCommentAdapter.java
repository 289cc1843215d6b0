/*
 * Renders the replies under one top-level comment inside the nested list of a
 * RecommendCommentAdapter row. The list is empty until setParentComment supplies the parent's row
 * position, the parent comment and the uid used for the author mark. From then on the parent's
 * reply list is this adapter's data by reference. Clicks go to SubCommentListener with the
 * parent's position and the reply's index, and only the last row shows the load-more and collapse
 * controls, based on the parent's hasMore, isMySendMsg and hasClickedShowMore flags.
 */
package com.alsania.shortvideo.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.util.ImageLoader2;

import app.util2.NumberFormatter;
import app.text.MessageUtils;
import app.emoji.EmojiRenderer;

/**
 * @Description 二级评论回复列表适配器
 */
public class SubCommentAdapter extends RecyclerView.Adapter<SubCommentAdapter.SubCommentViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Replaced in setParentComment by the parent comment's own reply list, so removals here and
     * additions made by the outer adapter act on the same list.
     */
    private ArrayList<RecommendCommentInfo> subComments = new ArrayList<>();
    private int parentPosition;
    /**
     * Compared with each reply's uid to decide whether the author mark is shown.
     */
    private long currentUid;
    private RecommendCommentInfo parentComment;
    private SubCommentListener listener;

    public SubCommentAdapter(final Context context, SubCommentListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return subComments.size();
    }

    /**
     * position is the top-level row. subPosition is the reply index, or -1 when the outer adapter
     * reports the top-level comment itself. onLoadMore is raised from the last reply row and
     * onShowMore from the outer row's show-more control.
     */
    public interface SubCommentListener {
        void onShowMore(int position, RecommendCommentInfo parentComment, SubCommentAdapter adapter);

        void onAvatarClick(int uid);

        void onContentClick(View rootLayout, TextView contentView, int position, int subPosition, RecommendCommentInfo parentComment);

        void onPraise(int position, int subPosition);

        void onCommentLongClick(long commentId, int position, int subPosition, long uid, RecommendCommentInfo parentComment);

        void onLoadMore(int position, RecommendCommentInfo parentComment, SubCommentAdapter adapter);

        void onCloseClick(int position, SubCommentAdapter adapter);
    }

    protected class SubCommentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout clickLayout;// 点击布局
        public RelativeLayout rootLayout;// 父布局
        public ImageView avatarView; // 图像
        public TextView nickNameView;// 昵称
        public View praiseView;// 点赞按钮
        public TextView praiseCountView;// 赞数量
        public LinearLayout showMoreLayout;// 加载更多
        public TextView showMoreText;// 展开x条回复
        public View showMoreView;// 展开x条回复
        public TextView contentView;// 内容
        public TextView timeView;// 时间
        public TextView replyView;// 回复按钮
        public TextView closeText;// 收起
        public View closeView;
        public View authorView;
        public View toView;//"回复"二字
        public TextView referNickNameView;//回复对象的昵称
        public RecommendCommentInfo boundComment;


        public SubCommentViewHolder(View itemView) {
            super(itemView);

            clickLayout = itemView.findViewById(R.id.rl_click);
            rootLayout = itemView.findViewById(R.id.rl_root_sub);
            avatarView = itemView.findViewById(R.id.iv_avatar_sub);
            nickNameView = itemView.findViewById(R.id.tv_nick_name_sub);
            contentView = itemView.findViewById(R.id.tv_content_sub);
            timeView = itemView.findViewById(R.id.tv_time_sub);
            replyView = itemView.findViewById(R.id.tv_replay_sub);
            praiseCountView = itemView.findViewById(R.id.tv_praise_num_sub);
            praiseView = itemView.findViewById(R.id.v_zan_sub);
            showMoreView = itemView.findViewById(R.id.v_show_more_sub);
            showMoreLayout = itemView.findViewById(R.id.ll_show_more_sub);
            showMoreText = itemView.findViewById(R.id.tv_show_more_str_sub);
            closeText = itemView.findViewById(R.id.tv_close_str_sub);
            closeView = itemView.findViewById(R.id.v_close_sub);
            authorView = itemView.findViewById(R.id.v_author_sub);
            toView = itemView.findViewById(R.id.v_to_sub);
            referNickNameView = itemView.findViewById(R.id.tv_nick_name2_sub);
        }
    }

    @Override
    public void onBindViewHolder(SubCommentViewHolder holder, int position) {
        // 第二级
        final RecommendCommentInfo subComment = subComments.get(position);
        // Unlike the outer adapter, isLight is not cleared here but at the end of the bind,
        // because the last-row check below still reads it.
        if (subComment.isLight)// 是否需要高亮处理
        {
            final ValueAnimator colorAnim = ObjectAnimator.ofInt(holder.itemView, "backgroundColor",
                    0xfff0f0f0, 0xffffffff);
            colorAnim.setDuration(2500);
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.start();
        } else {
            holder.itemView.setBackgroundColor(0xffffffff);
        }
        ImageLoader2.loadCircleImage(context, subComment.getAvatar(), holder.avatarView);
        holder.avatarView.setOnClickListener(v -> SubCommentAdapter.this.onAvatarClick(subComment, v));

        holder.praiseView.setBackgroundResource(subComment.getHasPraised() == 1 ? R.drawable.icon_praised : R.drawable.icon_praise);
        // Reply nicknames get a limit of 5 where top-level ones get 8.
        holder.nickNameView.setText(NumberFormatter.truncate(subComment.getNickName(), 5));
        holder.nickNameView.setOnClickListener(v -> SubCommentAdapter.this.onNickNameClick(subComment, v));

        holder.boundComment = subComment;
        // Each branch sets the text, including the final empty case, so a recycled holder never
        // keeps old content.
        if (MessageUtils.hasEmoji(subComment.getText())) {
            holder.contentView.setText("");
            MessageUtils.loadEmoji(subComment.getText(), new MessageUtils.MessageCallback() {
                @Override
                public void onLoaded() {
                    if (holder.boundComment == subComment) {
                        EmojiRenderer.render(holder.contentView, MessageUtils.parseEmoji(subComment.getText()));
                    }
                }
            });
        } else if (!TextUtils.isEmpty(subComment.getText())) {

            // 处理换行
            String sourceStr = subComment.getText();
            // Encoded as in the outer row: markup is shown literally and newlines become <br>.
            String tempStr = TextUtils.htmlEncode(sourceStr).replace("\n", "<br>");
            holder.contentView.setText(Html.fromHtml(tempStr));
        } else {
            holder.contentView.setText("");
        }

        // The creation time is read as seconds and converted to milliseconds in long arithmetic.
        holder.timeView.setText(Utils.formatTime(subComment.getCreateDateline() * 1000L) + "·" + subComment.getLocation() + "");

        holder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // Reports the parent row position and this reply's index, with the reply
                    // itself as the last argument.
                    listener.onCommentLongClick(subComment.getId(), parentPosition, position, subComment.getUid(), subComment);
                }
                return true;
            }
        });
        holder.clickLayout.setOnClickListener(view -> SubCommentAdapter.this.onContentClick(holder, position, subComment, view));


        holder.praiseView.setOnClickListener(view -> SubCommentAdapter.this.onPraiseClick(position, view));

        // The load-more icon and label both request the next page only while the parent has more;
        // the close icon and label both collapse.
        holder.showMoreView.setOnClickListener(this::onShowMoreClick);
        holder.showMoreText.setOnClickListener(this::onShowMoreLabelClick);
        holder.closeText.setOnClickListener(this::onCloseClick);
        holder.closeView.setOnClickListener(this::onCloseLabelClick);
        String praiseStr = "";
        if (subComment.getPraiseCount() > 9999) {
            // Same scale as the outer list: 25000 shows "2.5" plus wan_str, 0 shows nothing.
            praiseStr = String.format("%.1f", subComment.getPraiseCount() / 10000.0) + StringUtils.getString(R.string.wan_str);
        } else if (subComment.getPraiseCount() == 0) {
            praiseStr = "";
        } else {
            praiseStr = subComment.getPraiseCount() + "";
        }
        holder.praiseCountView.setText(praiseStr);
        holder.authorView.setVisibility(currentUid == subComment.getUid() ? View.VISIBLE : View.GONE);
        holder.authorView.setOnClickListener(view -> SubCommentAdapter.this.onAuthorClick(subComment, view));
        // "Reply to" shows only for a positive referId that differs from originId. The referred
        // nickname shows whenever the ids differ: referId 12 with originId 7 shows both, and equal
        // ids hide both.
        holder.toView.setVisibility(subComment.getReferId() > 0 && subComment.getReferId() != subComment.getOriginId() ? View.VISIBLE : View.GONE);
        holder.referNickNameView.setVisibility(subComment.getReferId() != subComment.getOriginId() ? View.VISIBLE : View.GONE);
        holder.referNickNameView.setText(subComment.getReferNickName() != null ? NumberFormatter.truncate(subComment.getReferNickName(), 5) : "");
        holder.referNickNameView.setOnClickListener(view -> SubCommentAdapter.this.onReferClick(subComment, view));
        // Only the last reply shows the load-more controls, when hasMore is true. Its collapse row
        // is hidden when the list was forced open by a local reply without show-more, or when this
        // reply is freshly highlighted.
        if (position == subComments.size() - 1) {
            // 最后一条，根据是否有下一页显示加载更多
            holder.showMoreText.setVisibility(parentComment.isHasMore() ? View.VISIBLE : View.GONE);
            holder.showMoreView.setVisibility(parentComment.isHasMore() ? View.VISIBLE : View.GONE);
            //收起评论的条件：1、界面仅展示1级评论；2、我回复了至少1条2级评论，3.这条2级评论不是新回复的，新回复的要单独加在收起上面
            if ((parentComment.isMySendMsg() && !parentComment.isHasClickedShowMore() || subComment.isLight)) {
                // 没有展开，当前用户发送的消息
                holder.showMoreLayout.setVisibility(View.GONE);
            } else {
                holder.showMoreLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // 非最后一条
            holder.showMoreText.setVisibility(View.VISIBLE);
            holder.showMoreView.setVisibility(View.VISIBLE);
            holder.showMoreLayout.setVisibility(View.GONE);
        }

        // Cleared after the checks above so the highlight plays once and later rebinds draw a
        // plain white row.
        subComment.isLight = false;//取消最后的背景点亮
    }

    @Override
    public SubCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_comment_sub, null, false);
        return new SubCommentViewHolder(view);
    }

    /**
     * 点击了头像跳转
     *
     * @param comment 头像对应的评论
     */
    private void onAvatarClick(final RecommendCommentInfo comment, View v) {
        listener.onAvatarClick(comment.getUid());
    }

    /**
     * 点击了用户名跳转
     *
     * @param comment 用户名对应的评论
     */
    private void onNickNameClick(final RecommendCommentInfo comment, View v) {
        listener.onAvatarClick(comment.getUid());
    }

    /**
     * 点击了评论内容
     *
     * @param subPosition 二级评论位置
     */
    private void onContentClick(SubCommentViewHolder holder, int subPosition, final RecommendCommentInfo comment, View v) {
        listener.onContentClick(holder.rootLayout, holder.contentView, parentPosition, subPosition, comment);
    }


    /**
     * 点击了点赞功能
     *
     * @param subPosition 二级评论位置
     */
    private void onPraiseClick(int subPosition, View v) {
        listener.onPraise(parentPosition, subPosition);
    }

    /**
     * 点击了展开更多回复
     */
    private void onShowMoreClick(View v) {
        // Does nothing when the parent has no further page.
        if (parentComment.isHasMore()) {
            // 点击加载更多
            listener.onLoadMore(parentPosition, parentComment, this);
        }
    }

    /**
     * 点击了展开更多回复的label
     */
    private void onShowMoreLabelClick(View v) {
        if (parentComment.isHasMore()) {
            listener.onLoadMore(parentPosition, parentComment, this);
        }
    }

    /**
     * 点击了收起评论
     */
    private void onCloseClick(View v) {
        listener.onCloseClick(parentPosition, this);
    }

    /**
     * 点击了收起评论label
     */
    private void onCloseLabelClick(View v) {
        listener.onCloseClick(parentPosition, this);
    }

    /**
     * 点击了作者标记
     */
    private void onAuthorClick(final RecommendCommentInfo subComment, View v) {
        listener.onAvatarClick(subComment.getUid());
    }

    /**
     * 点击了回复对象的昵称
     */
    private void onReferClick(final RecommendCommentInfo subComment, View v) {
        // The referred reply is found among the loaded replies by referId, and its author opens.
        for (RecommendCommentInfo refer : subComments) {
            if (refer.getId() == subComment.getReferId()) {
                listener.onAvatarClick(refer.getUid());
                // Stops at the first match; if the referred reply is not among the loaded ones, no
                // callback fires.
                return;
            }
        }
    }

    /**
     * @param uid 当前用户id
     */
    public void setParentComment(int parentPosition, RecommendCommentInfo parentComment, long uid) {
        // Called on every outer bind; the parent's list is shared, not copied, and the full
        // refresh redraws all replies.
        this.parentPosition = parentPosition;
        this.parentComment = parentComment;
        this.subComments = parentComment.getCommentInfo();
        this.currentUid = uid;
        notifyDataSetChanged();
    }

    /**
     * 删除二级评论内容
     *
     * @param position 二级评论位置
     */
    public void removeSubComment(int position) {
        if (this.subComments != null) {
            // Removes from the shared list, so the parent comment's replies shrink too; an index
            // out of range throws from ArrayList.remove.
            this.subComments.remove(position);
            // A full refresh lets every reply rebind so click listeners capture the shifted
            // indices.
            notifyDataSetChanged();
        }
    }
}
