/*
 * Shows a list of top-level comments, and each row holds its own nested RecyclerView of replies.
 * That nested list is driven by a SubCommentAdapter created once per view holder and rebound to
 * the row's comment on every bind. Callers supply rows through setComments, addComments and
 * prependComment, load replies with setSubComments or appendSubComments, and delete with
 * removeComment or removeSubComment; each of these changes the RecommendCommentInfo in
 * originComment and then asks RecyclerView to rebind. onBindViewHolder decides from
 * hasClickedShowMore, isMySendMsg and isShowChild whether the replies are visible. It records each
 * visible reply list in expandedViews by row position so that collapseComments and
 * removeSubComment can reach it.
 */
package com.alsania.shortvideo.adapter;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.shortvideo.bean.RecommendPublickCommentInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.util.ImageLoader2;

import app.util2.ImageLayoutCallback;
import app.util2.NumberFormatter;
import app.text.MessageUtils;
import app.emoji.EmojiRenderer;

/**
 * @Description 回复列表
 * <BR> 回复列表的修改，会影响第二级回复的更新，反之只用更新二级回复
 */
public class RecommendCommentAdapter extends RecyclerView.Adapter<RecommendCommentAdapter.CommentViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Replaced as a whole by setComments, which keeps the caller's list, and by prependComment;
     * getComments hands out this live list, not a copy.
     */
    private ArrayList<RecommendPublickCommentInfo> comments = new ArrayList<>();
    /**
     * Holds the value given to setHighlightPosition; every bind hands it to
     * SubCommentAdapter.setParentComment as the uid compared against each reply's uid to show the
     * author mark.
     */
    private long highlightPosition;
    // 已经展开的view
    private Map<Integer, View> expandedViews = new HashMap<>();
    /**
     * The same listener instance is also given to every SubCommentAdapter built in the holders, so
     * top-level and reply events reach one receiver.
     */
    private SubCommentAdapter.SubCommentListener listener;

    public RecommendCommentAdapter(final Context context, SubCommentAdapter.SubCommentListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * A null list is ignored; otherwise rows are appended and the whole list rebinds.
     */
    public void addComments(ArrayList<RecommendPublickCommentInfo> comments) {
        if (comments != null) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    /**
     * 在队列头插入一个评论
     *
     * @param commentInfo 评论
     */
    public void prependComment(RecommendCommentInfo commentInfo) {
        // Builds a fresh list with the new comment first, so a list previously passed to
        // setComments or returned by getComments no longer tracks this adapter afterwards.
        ArrayList<RecommendPublickCommentInfo> list = new ArrayList<>();
        RecommendPublickCommentInfo info = new RecommendPublickCommentInfo();
        info.originComment = commentInfo;
        list.add(info);
        list.addAll(comments);
        this.comments = list;
        notifyDataSetChanged();
    }

    /**
     * 加载更多的时候需要把原来数据设置进去
     *
     * @param position       主评的位置
     * @param commentInfoArr 二级回复列表
     */
    public void appendSubComments(int position, ArrayList<RecommendCommentInfo> commentInfoArr) {
        // Keeps only incoming replies whose id is absent from the replies already loaded, e.g.
        // loaded ids {1, 2} and incoming {2, 3} append only 3.
        ArrayList<RecommendCommentInfo> tempListAppend = new ArrayList<>();
        ArrayList<RecommendCommentInfo> oldSubList = comments.get(position).originComment.getCommentInfo();
        for (RecommendCommentInfo commentInfo : commentInfoArr) {
            int j = 0;
            // 判断是否有相同id
            for (RecommendCommentInfo info : oldSubList) {
                if (commentInfo.getId() == info.getId()) {
                    j = 1;
                    break;
                }
            }
            if (j == 0) {
                tempListAppend.add(commentInfo);
            }
        }
        // 全部追加
        comments.get(position).originComment.getCommentInfo().addAll(tempListAppend);
        // hasClickedShowMore true makes the bind show the reply list and hide the show-more row;
        // clearing isMySendMsg drops any forced expansion from addSubComment.
        comments.get(position).originComment.setHasClickedShowMore(true);
        comments.get(position).originComment.setIsMySendMsg(false);
        notifyItemChanged(position);
    }


    /**
     * 添加一个二级评论
     *
     * @param position       第一级评论位置（问题的位置）
     * @param commentInfoSub 回复的消息体
     */
    public void addSubComment(int position, RecommendCommentInfo commentInfoSub) {
        // The reply goes to the end of the loaded replies. isMySendMsg forces the list open on
        // rebind even if show-more was never pressed, and tempCommentCount records local additions
        // so collapseComments can fold them into commentCount.
        RecommendCommentInfo comment = comments.get(position).originComment;
        comment.getCommentInfo().add(commentInfoSub);
        comment.setIsMySendMsg(true);// 强制展开显示
        // 临时计数增加1条
        comment.tempCommentCount++;
        notifyItemChanged(position);
    }

    public RecommendPublickCommentInfo getComment(int position) {
        return comments.get(position);
    }


    public ArrayList<RecommendPublickCommentInfo> getComments() {
        return this.comments;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {
        // 第一级
        final RecommendCommentInfo comment = comments.get(position).originComment;
        if (comment.isLight)// 是否需要高亮处理
        {
            comment.isLight = false;// 取消高亮标记（只需要处理一次），否则回制图会导致一直高亮
            // Animates the row's background from light grey to white over 2.5 s; ArgbEvaluator
            // blends each colour channel instead of interpolating the raw ints.
            final ValueAnimator colorAnim = ObjectAnimator.ofInt(holder.itemView, "backgroundColor",
                    0xfff0f0f0, 0xffffffff);
            colorAnim.setDuration(2500);
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.start();
        } else {//背景置白
            // Recycled holders may still carry a colour from an earlier animation, so
            // non-highlighted rows are reset to white.
            holder.itemView.setBackgroundColor(0xffffffff);
        }

        ImageLoader2.loadCircleImage(context, comment.getAvatar(), holder.avatarView);

        holder.praiseView.setBackgroundResource(comment.getHasPraised() == 1 ? R.drawable.icon_praised : R.drawable.icon_praise);
        holder.nickNameView.setText(NumberFormatter.truncate(comment.getNickName(), 8));

        // boundComment records which comment this holder now shows; the emoji callback renders
        // only if it still matches, so a late load does not overwrite a recycled row.
        holder.boundComment = comment;
        // Cleared first so an empty text, or an emoji load still pending, does not leave the
        // previous row's content visible.
        holder.contentView.setText("");
        if (MessageUtils.hasEmoji(comment.getText())) {
            MessageUtils.loadEmoji(comment.getText(), new MessageUtils.MessageCallback() {
                @Override
                public void onLoaded() {
                    if (holder.boundComment == comment) {
                        EmojiRenderer.render(holder.contentView, MessageUtils.parseEmoji(comment.getText()));
                    }
                }
            });
        } else if (!TextUtils.isEmpty(comment.getText())) {
            // 处理换行
            String sourceStr = comment.getText();
            // HTML-encodes the user text, then turns newlines into <br>, so markup shows literally
            // while line breaks survive, e.g. "a<b\nc" becomes "a&lt;b<br>c".
            String tempStr = TextUtils.htmlEncode(sourceStr).replace("\n", "<br>");
            holder.contentView.setText(Html.fromHtml(tempStr));
        }

        // The creation time is treated as seconds and multiplied by 1000L in long arithmetic
        // before it is formatted, then joined to the location with a middle dot.
        holder.timeView.setText(Utils.formatTime(comment.getCreateDateline() * 1000L) + "·" + comment.getLocation() + "");

        // 处理点赞按钮点击事件
        holder.praiseView.setOnClickListener(v -> RecommendCommentAdapter.this.onPraiseClick(position, v));

        // The holder's SubCommentAdapter takes this row's position and comment and shares the
        // comment's reply list, so later changes to that list show after the next notify.
        SubCommentAdapter commentAdapter = (SubCommentAdapter) holder.subCommentList.getAdapter();
        if (commentAdapter != null) {
            commentAdapter.setParentComment(position, comment, highlightPosition);
        }

        // A recycled holder may still be recorded under an earlier row, so every mapping to its
        // reply list is removed before the current position is put back below.
        expandedViews.values().removeAll(Collections.singleton(holder.subCommentList));
        // 判断是否有点击加载更多
        if (comment.isHasClickedShowMore()) {
            // 已经点击过加载更多
            // 直接加载二级列表，填充列表
            holder.showMoreLayout.setVisibility(View.GONE);
            holder.subCommentList.setVisibility(View.VISIBLE);
            // 展开
            expandedViews.put(position, holder.subCommentList);
        } else {
            // While not expanded by show-more, the show-more row appears only when the comment's
            // reply count is positive.
            if (comment.getCommentCount() > 0) {
                // 第一次点击加载更多
                holder.showMoreLayout.setVisibility(View.VISIBLE);
            } else {
                // 没有加载更多
                holder.showMoreLayout.setVisibility(View.GONE);
            }

            // A locally sent reply or isShowChild opens the reply list without hiding the
            // show-more row chosen above.
            if (comment.isMySendMsg() || comment.isShowChild) {
                // 没有展开，当前用户发送的消息
                holder.subCommentList.setVisibility(View.VISIBLE);
                // 展开
                expandedViews.put(position, holder.subCommentList);
            } else {
                holder.subCommentList.setVisibility(View.GONE);
            }
        }
        // The reply count is inserted into the expansion_recovery_str resource format.
        holder.showMoreText.setText(context.getString(R.string.expansion_recovery_str, comment.getCommentCount()));

        holder.showMoreLayout.setOnClickListener(v -> RecommendCommentAdapter.this.onShowMoreClick(position, comment, commentAdapter, v));
        holder.avatarView.setOnClickListener(v -> RecommendCommentAdapter.this.onAvatarClick(comment, v));
        holder.nickNameLayout.setOnClickListener(v -> RecommendCommentAdapter.this.onNickNameClick(comment, v));

        String praiseStr = "";
        // Counts above 9999 are shown in units of ten thousand with one decimal, so 12345 becomes
        // "1.2" plus wan_str. A count of 0 shows nothing, and 5 shows "5".
        if (comment.getPraiseCount() > 9999) {
            praiseStr = String.format("%.1f", comment.getPraiseCount() / 10000.0) + StringUtils.getString(R.string.wan_str);
        } else if (comment.getPraiseCount() == 0) {
            praiseStr = "";
        } else {
            praiseStr = comment.getPraiseCount() + "";
        }
        holder.praiseCountView.setText(praiseStr);
        holder.authorView.setVisibility(comment.getIsAuthor() == 1 ? View.VISIBLE : View.GONE);
        // Uses the anchor level icon when its URL is non-empty and otherwise falls back to the
        // credit level icon.
        String iconUrl = !TextUtils.isEmpty(comment.getAnchorLevelUrl()) ? comment.getAnchorLevelUrl() : comment.getCreditLevelUrl();
        ImageLoader2.loadBitmap(iconUrl, holder.anchorLevelView, new ImageLayoutCallback(holder.anchorLevelView, 1, context));

        // Returning true consumes the long press so the row's click listener below does not also
        // fire; -1 as the sub-position marks the top-level comment.
        holder.clickLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onCommentLongClick(comment.getId(), position, -1, comment.getUid(), comment);

                }
                return true;
            }
        });
        holder.clickLayout.setOnClickListener(view -> RecommendCommentAdapter.this.onReplyClick(holder, position, comment, view));
    }

    /**
     * Passes the row's root and content views along with -1 as the sub-position, the same value
     * used for praise and long press.
     */
    private void onReplyClick(CommentViewHolder holder, int position, final RecommendCommentInfo comment, View view) {
        listener.onContentClick(holder.rootLayout, holder.contentView, position, -1, comment);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout params come from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.item_recommend_comment, parent, false);
        return new CommentViewHolder(view);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout clickLayout;
        public RelativeLayout rootLayout;// 父布局
        public ImageView avatarView; // 图像
        public ImageView anchorLevelView; // 等级图标
        public TextView nickNameView;// 昵称
        public View praiseView;// 点赞按钮
        public TextView praiseCountView;// 赞数量
        public LinearLayout showMoreLayout;// 加载更多
        public TextView showMoreText;// 展开x条回复
        public View showMoreView;// 展开x条回复
        public TextView contentView;// 内容
        public TextView timeView;// 时间
        public TextView replyView;// 回复按钮
        public RecyclerView subCommentList;
        public View authorView;
        public LinearLayout nickNameLayout;
        public RecommendCommentInfo boundComment;


        public CommentViewHolder(View itemView) {
            super(itemView);
            clickLayout = itemView.findViewById(R.id.rl_click);
            rootLayout = itemView.findViewById(R.id.rl_root);
            praiseView = itemView.findViewById(R.id.v_zan);
            showMoreLayout = itemView.findViewById(R.id.ll_show_more1);
            showMoreView = itemView.findViewById(R.id.v_show_more);
            praiseCountView = itemView.findViewById(R.id.tv_praise_num);
            showMoreText = itemView.findViewById(R.id.tv_show_more_str);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            anchorLevelView = itemView.findViewById(R.id.iv_anchor_level);
            contentView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
            replyView = itemView.findViewById(R.id.tv_replay);
            subCommentList = itemView.findViewById(R.id.rc_sub_item);
            authorView = itemView.findViewById(R.id.v_author);
            nickNameLayout = itemView.findViewById(R.id.ll_nick_name);

            // Each holder gets its own vertical layout manager and SubCommentAdapter once; later
            // binds reuse that adapter through setParentComment instead of creating new ones.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            subCommentList.setLayoutManager(linearLayoutManager);
            SubCommentAdapter commentAdapter = new SubCommentAdapter(context, listener);

            subCommentList.setAdapter(commentAdapter);
        }
    }

    /**
     * 点击了点赞功能
     *
     * @param position 第一级评论位置
     */
    private void onPraiseClick(int position, View v) {
        listener.onPraise(position, -1);
    }

    /**
     * 点击了展开XX回复
     *
     * @param parentPosition 第一级评论位置
     */
    private void onShowMoreClick(int parentPosition, RecommendCommentInfo parentComment, SubCommentAdapter adapter, View v) {
        listener.onShowMore(parentPosition, parentComment, adapter);
    }

    /**
     * 点击了头像跳转
     */
    private void onAvatarClick(final RecommendCommentInfo comment, View v) {
        listener.onAvatarClick(comment.getUid());
    }

    /**
     * 点击了用户名跳转
     */
    private void onNickNameClick(final RecommendCommentInfo comment, View v) {
        // Tapping the nickname reports the same uid callback as tapping the avatar.
        listener.onAvatarClick(comment.getUid());
    }

    /**
     * 收起指定position的二级回复列表
     *
     * @param parentPosition 第一级回复（问题的位置）
     * @param canCLoseSub    可以收起
     */
    public void collapseComments(int parentPosition, boolean canCLoseSub) {
        // Positions outside the list are ignored. Otherwise paging is reset to start index 0 with
        // hasMore true, the loaded replies are cleared, and locally added replies are folded back
        // into the count, e.g. count 5 with tempCommentCount 2 becomes 7 and 0.
        if (parentPosition < 0 || parentPosition >= comments.size()) {
            return;
        }
        RecommendCommentInfo originComment = comments.get(parentPosition).originComment;
        originComment.setStartIndex(0);
        originComment.setHasMore(true);
        // canCLoseSub sets both flags: with false, the rebind hides the reply list and shows the
        // show-more row whenever the count is positive.
        originComment.setHasClickedShowMore(canCLoseSub);
        originComment.setIsMySendMsg(canCLoseSub);
        // 恢复原来数量
        originComment.setCommentCount(originComment.getCommentCount() + originComment.tempCommentCount);
        originComment.tempCommentCount = 0;
        originComment.getCommentInfo().clear();
        if (expandedViews.get(parentPosition) != null) {
            // Hides the recorded reply list at once, before the requested rebind sets its
            // visibility again.
            expandedViews.get(parentPosition).setVisibility(View.INVISIBLE);
        }
        notifyItemChanged(parentPosition);
    }

    /**
     * 传给二级回复列表，用于与回复者uid比对以显示作者标记
     *
     * @param position 用于比对的uid
     */
    public void setHighlightPosition(int position) {
        this.highlightPosition = position;
    }

    public void setComments(ArrayList<RecommendPublickCommentInfo> commentList) {
        // The caller's list is kept by reference, so later changes made through this adapter also
        // change that list.
        this.comments = commentList;
        notifyDataSetChanged();
    }

    /**
     * 如果已经存在数据则追加，否则直接设置
     *
     * @param parentPosition 一级评论位置
     * @param commentArr     二级回复列表
     */
    public void setSubComments(int parentPosition, ArrayList<RecommendCommentInfo> commentArr) {
        // The first page becomes the comment's reply list as given; when replies are already
        // loaded, the page goes through appendSubComments so duplicate ids are skipped.
        RecommendCommentInfo originComment = comments.get(parentPosition).originComment;
        if (originComment.getCommentInfo().size() > 0) {
            // 使用追加
            appendSubComments(parentPosition, commentArr);
            return;
        }
        originComment.setCommentInfo(commentArr);
        originComment.setHasClickedShowMore(true);// 已经展开
        originComment.setIsMySendMsg(false);
        notifyItemChanged(parentPosition);
    }

    /**
     * 删除一级评论
     *
     * @param position 主评论内容位置
     */
    public void removeComment(int position) {
        if (this.comments != null) {
            // Throws on an invalid position. Stored expanded views are dropped after the
            // removal and recorded again on rebind.
            this.comments.remove(position);
            expandedViews.clear();
            // A full refresh rather than an item removal makes every row rebind, so click
            // listeners capture the shifted positions.
            notifyDataSetChanged();
        }
    }

    /**
     * 删除二级评论
     *
     * @param parentPosition 主评论位置
     * @param position       回复内容的位置
     */
    public void removeSubComment(int parentPosition, int position) {
        // Works only when the parent row's reply list is recorded in expandedViews; otherwise
        // neither the list nor the counts change.
        if (comments != null && expandedViews.get(parentPosition) != null) {
            // After a bind this adapter's list is the comment's own reply list, so removing
            // through it also shrinks mainComment.getCommentInfo().
            SubCommentAdapter commentAdapter = (SubCommentAdapter) ((RecyclerView) expandedViews.get(parentPosition)).getAdapter();
            if (commentAdapter != null) {
                // 删除内容
                commentAdapter.removeSubComment(position);
            }
            // Example: count 4 and tempCommentCount 0; deleting the only loaded reply makes the
            // temp -1, the list empty, and then the count 3 with show-more back.
            RecommendCommentInfo mainComment = comments.get(parentPosition).originComment;
            // 数量减一
            mainComment.tempCommentCount--;
            // 如果二级回复空，没有增加评论
            if (mainComment.getCommentInfo().size() == 0 && mainComment.getCommentCount() > 0) {
                // 说明展开无等量数据，应该恢复展开
                mainComment.setHasClickedShowMore(false);
                // 恢复数量
                mainComment.setCommentCount(mainComment.getCommentCount() + mainComment.tempCommentCount);
                mainComment.tempCommentCount = 0;
            }
            // 需要刷新
            notifyDataSetChanged();
        }
    }

}
