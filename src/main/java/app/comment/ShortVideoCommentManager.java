/*
 * Runs the comment sheet shown over a short video. It loads comment pages and reply pages from the
 * HTTP API, posts new comments, replies, praise toggles and deletions, and then patches the
 * adapter and the video's comment counters to match each successful response. createView must run
 * before initView, which looks up the views and wires the refresh layout, keyboard observer, text
 * watcher, adapter callbacks and emoji pager; work must be set before any request is made. Reply
 * and delete targets sit in fields that adapter callbacks fill and that sendComment and
 * deleteComment read, where -1 or 0 means none. The input bar's bottom margin follows the soft
 * keyboard or the emoji panel, and the list is shifted up while a reply is typed and slid back in
 * hideInputPanel.
 */
package app.comment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.shortvideo.adapter.RecommendCommentAdapter;
import com.alsania.shortvideo.adapter.SubCommentAdapter;
import com.alsania.shortvideo.bean.RecommendCommentInfo;
import com.alsania.shortvideo.bean.RecommendPublickCommentInfo;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.shortvideo.video.VideoAdapter;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.cylara.ui.KeyboardHeightObserver;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.NumberFormatter;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import app.listener.EmojiActionListener;
import app.emojimodel.EmojiInfo;

import app.network.HttpClient;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import app.text.MessageUtils;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ShortVideoCommentManager {

    private BaseActivity activity;
    private LinearLayoutManager commentLayoutManager;
    /**
     * Built in initView; every parent position used in this class indexes this adapter's top-level
     * list.
     */
    public RecommendCommentAdapter commentAdapter;

    /**
     * Must be set before loadComments, sendComment, deleteComment or a praise; its comment count
     * is the total that every counter view shows.
     */
    public WorkInfo work;
    /**
     * Optional feed row whose counter mirrors the total; every update checks it for null first.
     */
    public VideoAdapter.VideoViewHolder videoHolder;

    /**
     * Pixel Y offset the list is moved to while replying, usually negative so the tapped item
     * moves up; set in onContentClick and undone by animateListTranslation.
     */
    private int listTranslation;

    private Button faceButton;
    public View sendButton;

    public EditText inputEdit;
    private NewEmojiView emojiView;
    public LinearLayout bottomEditLayout;
    public LinearLayout commentContainer;

    private ImageView emptyView;
    /**
     * Backdrop behind the sheet; it turns black while an input panel is open and transparent again
     * when it closes.
     */
    private View blankView;
    /**
     * Overlay shown only while the keyboard or the emoji panel is open; tapping it closes them.
     */
    private View blankInputView;

    private RecyclerView listView;
    /**
     * The outer comment list holding the item last tapped for a reply; sendComment scrolls it
     * after the reply is added.
     */
    private RecyclerView parentRecyclerView;
    public TextView titleView;
    /**
     * Optional second counter view; it is null-checked wherever the total changes.
     */
    public TextView countView;

    /**
     * A new menu dialog is built on each qualifying long press; the click listener dismisses it.
     */
    private BottomDialog commentMenuDialog;
    private CommentClickListener clickListener;

    private LoginResultInfo loginInfo;
    /**
     * Comment object passed with the last long press; deleteComment reads its counts when a
     * top-level item is removed.
     */
    private RecommendCommentInfo selectedComment;
    /**
     * Latest text seen by the text watcher, or null before any typing; the emoji click handler
     * checks it for remaining room.
     */
    private CharSequence inputText;

    public SmartRefreshLayout refreshLayout;
    /**
     * Page size sent as count; pageStart is the start offset of the next page, reset to 0 on
     * pull-to-refresh.
     */
    public final int pageSize = 10;
    public int pageStart = 0;
    /**
     * Set from the last page's hasNext; onLoadMore only starts a request while it is true.
     */
    private boolean hasMore = false;

    /**
     * Input length cap, enforced by the text watcher and by the emoji room check.
     */
    private int maxInputLength = 99;
    /**
     * topCommentId asks the server to pin a comment; any non-zero value, including the initial -1,
     * is sent, and a parsed response resets it to 0. replyCommentId of 0 means a top-level
     * comment.
     */
    public long topCommentId = -1, replyCommentId;
    /**
     * Parent position of the reply target, or -1 when the next send is a top-level comment.
     */
    public int replyPosition = -1;
    /**
     * Child position inside the parent's reply list, or -1 when the reply goes to the parent
     * itself.
     */
    public int replyChildPosition = -1;
    /**
     * Delete selection filled by a long press; keyboardHeight stays -1 until the keyboard first
     * opens.
     */
    private long deleteCommentId = -1;
    private int parentPosition = -1, childPosition = -1, keyboardHeight = -1;
    /**
     * Measured height of a reply list, used as the scroll offset after a reply is added.
     */
    private int subItemHeight;
    /**
     * When false, hideInputPanel leaves the list where it is, because onContentClick did not move
     * it.
     */
    private boolean animateTranslation = true;
    /**
     * Duration for the next slide-back only; sendComment sets it to 0 and it stays 0 until
     * animateListTranslation consumes it.
     */
    private int animDuration = 300;

    /**
     * True while the bar's hide animation runs, so the keyboard-close callback does not start a
     * second hide.
     */
    public boolean animatingHide = false;

    /**
     * Root searched by findView; null until createView has run.
     */
    private View rootView;

    /**
     * Login info is read here and refreshed on each load; it decides who may delete a comment.
     */
    public ShortVideoCommentManager(BaseActivity activity) {
        this.activity = activity;
        loginInfo = AppPrefs.loadLoginInfo(activity);
    }

    /**
     * Clears the reply target and closes the sheet's input; the delete selection is kept, unlike
     * resetInput.
     */
    private void resetReply() {
        replyCommentId = 0;
        replyPosition = -1;
        replyChildPosition = -1;
        inputEdit.setHint(StringUtils.getString(R.string.short_video_comment_manager_line_428_match_1));
        commentContainer.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
        hideInputPanel();
    }

    /**
     * Deletes the comment chosen by the last long press; operateCode 4 on the comment endpoint
     * asks for removal.
     */
    private void deleteComment() {

        HashMap<String, Object> params = new HashMap();
        params.put("videoId", work.getRid());
        params.put("commentId", deleteCommentId);
        params.put("operateCode", 4);
        // The selection is captured now, since closing the panel clears it before the response.
        final int deleteParent = parentPosition;
        final int deleteChild = childPosition;
        final RecommendCommentInfo deleteTarget = selectedComment;

        HttpClient.post("v2/users/video/comment/operate", params).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int statusCode, String message, ApiResponse response) {
                if (statusCode == 0) {
                    // A child position of -1 marks a top-level comment; other values index the
                    // parent's reply list.
                    if (deleteChild == -1) {
                        //一级评论
                        commentAdapter.removeComment(deleteParent);
                        // A top-level delete also drops its replies from the total. Example: total
                        // 20, commentCount 3 and tempCommentCount 2 gives 20 - 2 - 3 - 1 = 14.
                        work.setCommentCount(work.getCommentCount() - deleteTarget.tempCommentCount - deleteTarget.getCommentCount() - 1);
                    } else {
                        //二级评论
                        work.setCommentCount(work.getCommentCount() - 1);
                        commentAdapter.removeSubComment(deleteParent,  deleteChild);
                        RecommendCommentInfo parent = commentAdapter.getComment(deleteParent).originComment;
                        // The parent's startIndex drops by one so the next reply page request
                        // starts one earlier, matching the server list that just shrank. Example:
                        // 6 becomes 5.
                        parent.setStartIndex(commentAdapter.getComment(deleteParent).originComment.getStartIndex() - 1);
                    }
                    // Both counters use NumberFormatter with a unit resource, while the title
                    // below clamps a negative total to 0.
                    if(videoHolder!=null){videoHolder.commentCountView.setText(NumberFormatter.format(work.getCommentCount(),StringUtils.getString(R.string.tiktok2_adapter_line_232_match_1)));}
                    if(countView != null){
                        countView.setText(NumberFormatter.format(work.getCommentCount(),StringUtils.getString(R.string.tiktok2_adapter_line_232_match_1)));
                    }
                    titleView.setText((work.getCommentCount() < 0 ? 0 : work.getCommentCount()) + StringUtils.getString(R.string.short_video_comment_manager_line_707_match_1));
                    // Only a top-level delete can empty the list; an empty list triggers a reload
                    // from offset 0, which then shows the empty image if nothing comes back.
                    if(deleteChild == -1){
                        if (commentAdapter.getComments() != null && commentAdapter.getComments().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            pageStart = 0;
                            loadComments();
                        }
                    }
                    Utils.showToast(StringUtils.getString(R.string.short_video_comment_manager_line_718_match_1));
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * Searches rootView, so calling it before createView fails on the null root.
     */
    private View findView(int contentId) {
        return rootView.findViewById(contentId);
    }

    /**
     * Single handler for the sheet's buttons and backdrops; fast repeat taps are dropped before
     * the id is checked.
     */
    class CommentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (Utils.isFastDoubleClick()) return;
            switch (view.getId()) {

                case R.id.v_close_comment:
                    Utils.hideSoftInput(activity);
                    resetReply();
                    break;
                case R.id.ll_comment:
                    resetReplyIfEmpty();
                    break;
                case R.id.v_send:
                    // Empty text is rejected with a toast, and a missing work skips the request
                    // silently.
                    if (inputEdit.getText().toString().equals("")) {
                        Utils.showToast(StringUtils.getString(R.string.short_video_comment_manager_line_860_match_1));
                        return;
                    }
                    if (work == null) {
                        return;
                    }
                    sendComment();
                    break;
                case R.id.btn_chat_face:
                    // Toggle: if the emoji panel is open, it is closed and the keyboard is shown
                    // on the input; otherwise the emoji panel replaces the keyboard.
                    if (emojiView.getVisibility() == View.VISIBLE) {
                        emojiView.setVisibility(View.GONE);
                        faceButton.setBackgroundResource(R.drawable.icon_chat_emoji_off);
                        inputEdit.setVisibility(View.VISIBLE);
                        inputEdit.setFocusable(true);
                        inputEdit.setFocusableInTouchMode(true);
                        inputEdit.requestFocus();
                        Utils.showSoftInput(activity, inputEdit);
                    } else {
                        faceButton.setBackgroundResource(R.drawable.icon_chat_emoji_on);
                        emojiView.setVisibility(View.VISIBLE);
                        blankInputView.setVisibility(View.VISIBLE);
                        blankView.setBackgroundColor(Color.BLACK);
                        // Before the keyboard has ever opened, the panel height and the bar's
                        // margin fall back to 270 dp; after that they match the measured keyboard
                        // height so the bar does not jump.
                        if (keyboardHeight == -1) {
                            emojiView.getLayoutParams().height = DensityUtils.dp2px(270);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomEditLayout.getLayoutParams();
                            params.bottomMargin = DensityUtils.dp2px(270);
                            bottomEditLayout.setLayoutParams(params);
                        } else {
                            emojiView.getLayoutParams().height = keyboardHeight;
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomEditLayout.getLayoutParams();
                            params.bottomMargin = keyboardHeight;
                            bottomEditLayout.setLayoutParams(params);
                        }
                        // The keyboard is hidden after the emoji panel is visible, so
                        // onKeyboardClose sees the panel and skips its hide.
                        Utils.hideSoftInput(activity);
                    }
                    break;
                // A tap on the input overlay always closes the emoji panel and the bar; the reply
                // target is cleared only when the keyboard was up and the input is empty.
                case R.id.v_blank_input:
                    if (Utils.isSoftInputActive(activity)) {
                        hideInputPanel();
                        resetReplyIfEmpty();
                    }
                    emojiView.setVisibility(View.GONE);
                    hideInputPanel();
                    break;
                // A tap on the backdrop closes whichever is open in order: keyboard first, then
                // the emoji panel, and with neither open it closes the whole comment input.
                case R.id.v_blank:
                    if (Utils.isSoftInputActive(activity)) {
                        hideInputPanel();
                        resetReplyIfEmpty();
                    } else {
                        if (emojiView.getVisibility() == View.VISIBLE) {
                            emojiView.setVisibility(View.GONE);
                            hideInputPanel();
                        } else {
                            resetReply();
                        }
                    }
                    break;
                // Confirm in the menu opens a second confirmation dialog; only its confirm button
                // calls deleteComment.
                case R.id.tv_delete_confirm:
                    commentMenuDialog.dismissIfShowing();
                    showDeleteConfirm();
                    break;
                case R.id.tv_delete_cancle:
                    commentMenuDialog.dismissIfShowing();
                    break;
            }
        }
    }


    /**
     * Update listener for hideInputPanel; each animated int becomes the bar's bottom margin.
     */
    private void updateBottomMargin(ValueAnimator valueAnimator) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomEditLayout.getLayoutParams();
        params.bottomMargin = (int) valueAnimator.getAnimatedValue();
        bottomEditLayout.setLayoutParams(params);
    }

    /**
     * Slides the input bar down to the bottom over 150 ms, resets the emoji button and backdrop,
     * and slides the list back if a content tap moved it.
     */
    private void hideInputPanel() {
        animatingHide = true;
        // The animation starts from keyboardHeight, which is -1 if the keyboard never opened.
        ValueAnimator animator = ValueAnimator.ofInt(keyboardHeight, 0).setDuration(150);
        animator.addUpdateListener(this::updateBottomMargin);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cancel does not clear the flag; only the end of the animation or the
                // keyboard-close callback resets it.
                animatingHide = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        faceButton.setBackgroundResource(R.drawable.icon_chat_emoji_off);
        blankInputView.setVisibility(View.GONE);
        blankView.setBackgroundColor(Color.TRANSPARENT);
        // Skipped after a short first item was tapped, since the list was not translated then.
        if (animateTranslation) {
            animateListTranslation();
        }
    }

    /**
     * Returns the list from listTranslation to its resting position using animDuration, which is
     * then restored to 300 ms.
     */
    private void animateListTranslation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, listTranslation, 0);
        animator.setDuration(animDuration);
        animDuration = 300;
        animator.start();
    }


    /**
     * Toggles praise on a top-level comment (child -1) or on one reply, choosing add or remove
     * from the current hasPraised flag.
     */
    private void praiseComment(final int parentPosition, final int childPosition) {

        boolean hasPraised = false;
        long commentId = 0;
        RecommendCommentInfo comment = commentAdapter.getComment(parentPosition).originComment;

        hasPraised = comment.getHasPraised() == 1;
        commentId = comment.getId();

        // A reply's own flag and id override the parent's when a child position is given.
        if (childPosition != -1) {
            RecommendCommentInfo commentInfo = comment.getCommentInfo().get(childPosition);
            hasPraised = commentInfo.getHasPraised() == 1;
            commentId = commentInfo.getId();
        }

        HashMap<String, Object> params = new HashMap();
        // operateCode 4 removes an existing praise and 1 adds one; typeCode 2 is sent for comment
        // praise.
        params.put("operateCode", hasPraised ? 4 : 1);
        params.put("typeCode", 2);
        params.put("commentId", commentId);

        // Captured so the response handler applies the change matching the request, even if the
        // flag changes meanwhile.
        final boolean wasPraised = hasPraised;

        HttpClient.post(String.format("v2/users/video/praise/operate"), params).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse apiResponse) {
                if (code == 0) {

                    // The comment is looked up again by position when the response arrives.
                    RecommendCommentInfo comment = commentAdapter.getComment(parentPosition).originComment;

                    if (wasPraised) {
                        if (childPosition == -1) {
                            // Removing praise never takes the count below 0. Example: a count of 0
                            // stays 0.
                            long praiseCount = comment.getPraiseCount() - 1;
                            comment.setPraiseCount(praiseCount >= 0 ? praiseCount : 0);
                            comment.setHasPraised(0);
                        } else {
                            long praiseCount = comment.getCommentInfo().get(childPosition).getPraiseCount() - 1;
                            comment.getCommentInfo().get(childPosition).setPraiseCount(praiseCount >= 0 ? praiseCount : 0);
                            comment.getCommentInfo().get(childPosition).setHasPraised(0);
                        }
                    } else {
                        if (childPosition == -1) {
                            comment.setPraiseCount(comment.getPraiseCount() + 1);
                            comment.setHasPraised(1);
                        } else {
                            long praiseCount = comment.getCommentInfo().get(childPosition).getPraiseCount() + 1;
                            comment.getCommentInfo().get(childPosition).setPraiseCount(praiseCount);
                            comment.getCommentInfo().get(childPosition).setHasPraised(1);
                        }
                    }
                    // The whole parent row is rebound, which also redraws a changed reply inside
                    // it.
                    commentAdapter.notifyItemChanged(parentPosition);
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * Posts the input text as a new comment, or as a reply when replyCommentId is set, then
     * inserts the returned comment locally and bumps the totals.
     */
    private void sendComment() {
        HashMap<String, Object> params = new HashMap();
        params.put("text", inputEdit.getText().toString());
        params.put("videoId", work.getRid());
        params.put("operateCode", 1);
        // Only a reply carries commentId; without it the server treats the text as a top-level
        // comment.
        if (replyCommentId != 0) {
            params.put("commentId", replyCommentId);
        }
        HttpClient.post("v2/users/video/comment/operate", params).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                if (code == 0) {
                    inputEdit.setText("");
                    inputEdit.setHint(StringUtils.getString(R.string.short_video_comment_manager_line_428_match_1));
                    // Only the first entity of the response is inserted; an empty list still
                    // counts the comment in the total below.
                    ArrayList<RecommendCommentInfo> newComments = response.getList(RecommendCommentInfo.class, "entities");
                    if (newComments.size() > 0) {
                        RecommendCommentInfo info = newComments.get(0);
                        info.setNickName(info.getNickName());
                        info.setAvatar(info.getAvatar());
                        // A top-level comment goes to the head of the list, and the list scrolls
                        // there.
                        if (replyPosition == -1) {
                            commentAdapter.prependComment(info);
                            listView.scrollToPosition(0);
                        } else {
                            // When the reply targeted a child, the child's nickname is stored as
                            // the referred name; a lookup failure is printed and the reply is
                            // still added.
                            if (replyChildPosition != -1) {
                                try {
                                    info.setReferNickName(commentAdapter.getComment(replyPosition).originComment.getCommentInfo().get(replyChildPosition).getNickName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            commentAdapter.addSubComment(replyPosition, info);
                            RecommendCommentInfo parent = commentAdapter.getComment(replyPosition).originComment;
                            // The parent's startIndex grows by one so the next reply page does not
                            // fetch the locally inserted reply again. Example: 5 becomes 6.
                            parent.setStartIndex(commentAdapter.getComment(replyPosition).originComment.getStartIndex() + 1);
                            LinearLayoutManager manager = (LinearLayoutManager) parentRecyclerView.getLayoutManager();
                            // Puts the parent item's top subItemHeight pixels above the outer
                            // list's top edge, moving the item up by its reply list's measured
                            // height.
                            manager.scrollToPositionWithOffset(replyPosition, -subItemHeight);
                        }
                    }
                    // Reply target is cleared so the next send is top-level unless a comment is
                    // tapped again.
                    replyCommentId = 0;
                    replyPosition = -1;
                    replyChildPosition = -1;
                    work.setCommentCount(work.getCommentCount() + 1);
                    if (videoHolder != null) {
                        // These counters get the plain number here, whereas deleteComment writes
                        // the formatted value.
                        videoHolder.commentCountView.setText(work.getCommentCount() + "");
                    }
                    if (countView != null) {
                        countView.setText(work.getCommentCount() + "");
                    }
                    titleView.setText((work.getCommentCount() < 0 ? 0 : work.getCommentCount()) + StringUtils.getString(R.string.short_video_comment_manager_line_707_match_1));
                    if (activity != null) {
                        // Duration 0 makes the list jump back at once after a send instead of
                        // animating.
                        animDuration = 0;
                        hideInputPanel();
                        Utils.hideSoftInput(activity);
                    }
                    emojiView.setVisibility(View.GONE);
                    // The empty image is shown only when the adapter list is still empty.
                    if (commentAdapter.getComments() != null && commentAdapter.getComments().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    Utils.showToast(StringUtils.getString(R.string.short_video_comment_manager_line_789_match_1));
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }

    /**
     * Builds the bottom menu for a deletable comment; it can be closed only through its own
     * buttons, not by back or an outside tap.
     */
    private void showDeleteDialog() {
        commentMenuDialog = new BottomDialog();
        commentMenuDialog.setCancelable2(false);
        commentMenuDialog.setCanceledOnTouchOutside(false);
        View customNoticeView = View.inflate(activity, R.layout.my_comment_dialog_layout, null);
        commentMenuDialog.createDialogWithSize(activity, customNoticeView, 1f, Gravity.BOTTOM, -1, -2, R.style.animationStyle);
        customNoticeView.findViewById(R.id.tv_delete_confirm).setOnClickListener(clickListener);
        customNoticeView.findViewById(R.id.tv_delete_cancle).setOnClickListener(clickListener);
    }

    /**
     * Centered confirmation dialog of 255 by 130 dp; its left button only dismisses, its right
     * button dismisses and deletes.
     */
    private void showDeleteConfirm() {
        View customNoticeView;
        final BottomDialog dialog = new BottomDialog();
        customNoticeView = View.inflate(activity, R.layout.layout_comment_delete, null);
        TextView btn_remove = customNoticeView.findViewById(R.id.btn_custom_notice_dialog_left);
        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
            }
        });
        TextView btn_confirm = customNoticeView.findViewById(R.id.btn_custom_notice_dialog_right);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
                deleteComment();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.createDialogWithTheme(activity, customNoticeView, 1f, Gravity.CENTER, DensityUtils.dp2px(255), DensityUtils.dp2px(130), 0, R.style.upload_dialog);
    }

    /**
     * Fetches one page of top-level comments starting at pageStart; page 0 replaces the list,
     * later pages are appended after dropping items already shown.
     */
    public void loadComments() {
        // Re-enabled for every load, so a list that was not moved by an earlier tap slides
        // normally again.
        animateTranslation = true;

        loginInfo = AppPrefs.loadLoginInfo(activity);
        String url = String.format("v2/users/video/%s/comments", work.getRid() + "");
        HashMap<String, Object> params = new HashMap();
        params.put("start", pageStart);
        params.put("count", pageSize);
        // The pin request is sent until a response is parsed, which resets topCommentId to 0 so
        // later pages do not ask again.
        if (topCommentId != 0) {
            params.put("topCommentId", topCommentId);
            AppLog.debug("mEnterCommentId", topCommentId + "");
        }
        HttpClient.get(url, params).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                if (code == 0) {
                    int hasNext = response.getInt("hasNext");
                    // originComments holds the page; the pinned comment is parsed separately from
                    // the raw body.
                    ArrayList<RecommendPublickCommentInfo> topList = response.getList(RecommendPublickCommentInfo.class, "originComments");

                    RecommendPublickCommentInfo commentInfo = null;

                    try {
                        JSONObject jsonObject = new JSONObject(response.body);
                        JSONObject topCommentObject = jsonObject.optJSONObject("topComment");
                        if (topCommentObject != null) {
                            commentInfo = new Gson().fromJson(topCommentObject.toString(),RecommendPublickCommentInfo.class);
                            // Pinned replies are highlighted and moved into the parent's child
                            // list, and each one is shifted from commentCount into
                            // tempCommentCount. Example: commentCount 5 with 2 pinned replies
                            // becomes 3, tempCommentCount 2.
                            if (commentInfo != null && commentInfo.referComments.size() > 0) {
                                commentInfo.originComment.isShowChild = true;
                                for (RecommendCommentInfo child : commentInfo.referComments) {
                                    child.isLight = true;
                                    commentInfo.originComment.setCommentCount(commentInfo.originComment.getCommentCount() - 1);
                                    commentInfo.originComment.tempCommentCount++;
                                    commentInfo.originComment.getCommentInfo().add(child);
                                }
                            }
                            else{
                                // With no pinned replies, the pinned comment itself is
                                // highlighted.
                                commentInfo.originComment.isLight = true;
                            }
                        }
                        else if(topCommentId != 0){
                            Utils.showToast(StringUtils.getString(R.string.short_video_comment_manager_line_492_match_1));
                        }
                        topCommentId = 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ArrayList<RecommendPublickCommentInfo> copyList = new ArrayList();
                    // On page 0 the pinned comment's copy in the page is removed and the pinned
                    // one is put first, so it appears once, at the top.
                    if (pageStart == 0) {
                        if (commentInfo != null) {
                            removeComment(topList, commentInfo.originComment.getId());
                        }
                        if (commentInfo != null) {
                            topList.add(0, commentInfo);
                        }
                        copyList = topList;
                        } else {
                        // Later pages keep only comments whose id is not already in the adapter;
                        // an item without originComment is kept.
                        ArrayList<RecommendPublickCommentInfo> comments = commentAdapter.getComments();
                        for (RecommendPublickCommentInfo info : topList) {
                            boolean exist = false;
                            for (RecommendPublickCommentInfo comment : comments) {
                                if (info.originComment != null &&  info.originComment.getId() == comment.originComment.getId()) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist)
                                copyList.add(info);
                        }
                    }
                    if (pageStart == 0) {
                        commentAdapter.setComments(copyList);
                        listView.scrollToPosition(0);
                    } else {
                        commentAdapter.addComments(copyList);
                    }
                    // A non-zero hasNext is used as the next start offset, not just as a flag.
                    // Example: hasNext 10 makes the next request start at 10.
                    if (hasNext != 0) {
                        pageStart = hasNext;
                        refreshLayout.setEnableLoadMore(true);
                        hasMore = true;
                    } else {
                        // On the last page the offset grows by the items received, the pinned one
                        // included on page 0.
                        pageStart += topList.size();
                        hasMore = false;
                    }
                    // The input container is shown after every successful load.
                    commentContainer.setVisibility(View.VISIBLE);
                    if (commentAdapter.getComments() != null && commentAdapter.getComments().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.showToast(message);
                }
                // Both refresh indicators are stopped on success and on error.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }


    /**
     * Removes every element whose top-level id matches, using the iterator so removal during the
     * loop is allowed.
     */
    public void removeComment(ArrayList<RecommendPublickCommentInfo> topList, long id) {
        for (Iterator<RecommendPublickCommentInfo> itr = topList.iterator(); itr.hasNext(); ) {
            RecommendPublickCommentInfo element = itr.next();
            if (element.originComment.getId() == id) {
                itr.remove();
            }
        }
    }

    /**
     * Loads one page of replies for the parent at position, starting at its startIndex and asking
     * for its recordNum entries.
     */
    public void loadReplies(String replyCommentId, final int position) {
        loginInfo = AppPrefs.loadLoginInfo(activity);
        String url = String.format("v2/users/video/%s/comments/%s", work.getRid() + "", replyCommentId);
        HashMap<String, Object> params = new HashMap();
        params.put("start", commentAdapter.getComment(position).originComment.getStartIndex());
        params.put("count", commentAdapter.getComment(position).originComment.getRecordNum());
        HttpClient.get(url, params).enqueue(new ResponseCallback() {
            @Override
            public void onResult(int code, String message, ApiResponse response) {
                if (code == 0) {
                    int hasNext = response.getInt("hasNext");
                    ArrayList<RecommendCommentInfo> referComments = response.getList(RecommendCommentInfo.class, "referComments");
                    if (referComments.size() > 0) {
                        RecommendCommentInfo info = commentAdapter.getComment(position).originComment;
                        // hasMore follows hasNext; an empty page changes nothing, so the parent's
                        // flag keeps its old value.
                        info.setHasMore(hasNext == 0 ? false : true);
                        // At start index 0 the page replaces the parent's child list, dropping
                        // pinned replies that loadComments inserted; later pages are appended.
                        // Either way startIndex advances by the page size.
                        if (info.getStartIndex() == 0) {
                            info.setStartIndex(info.getStartIndex() + referComments.size());
                            commentAdapter.setSubComments(position, referComments);
                        } else {
                            info.setStartIndex(info.getStartIndex() + referComments.size());
                            commentAdapter.appendSubComments(position, referComments);
                        }
                        // The pinned replies' count is returned from tempCommentCount to
                        // commentCount once, then cleared. Example: 3 and 2 become 5 and 0.
                        info.setCommentCount(info.getCommentCount() + info.tempCommentCount);
                        info.tempCommentCount = 0;
                    }
                } else {
                    Utils.showToast(message);
                }
            }
        });
    }


    /**
     * View.inflate with a non-null parent attaches the layout to container and returns container,
     * so rootView is the container and findView searches all of it.
     */
    public View createView(ViewGroup container) {
        rootView = View.inflate(activity, R.layout.short_video_comment_layout, container);
        return rootView;
    }

    /**
     * Clears both the reply target and the delete selection and closes the input; it reads
     * inputEdit and emojiView, so initView must have run.
     */
    public void resetInput() {
        if (Utils.isSoftInputActive(activity)) {
            resetReplyIfEmpty();
        }
        replyCommentId = 0;
        replyPosition = -1;
        replyChildPosition = -1;
        deleteCommentId = -1;
        parentPosition = -1;
        childPosition = -1;
        selectedComment = null;
        inputEdit.setHint(StringUtils.getString(R.string.short_video_comment_manager_line_428_match_1));
        commentContainer.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
        hideInputPanel();
    }

    /**
     * A typed draft keeps its reply target; only empty input drops it. The keyboard is hidden in
     * both cases.
     */
    public void resetReplyIfEmpty() {
        if (inputEdit.getText().toString().equals("")) {
            replyCommentId = 0;
            replyPosition = -1;
            replyChildPosition = -1;
            inputEdit.setHint(StringUtils.getString(R.string.short_video_comment_manager_line_428_match_1));
        }
        Utils.hideSoftInput(activity);
    }

    /**
     * Looks up the views under rootView and wires every listener; call it once after createView
     * and before loadComments.
     */
    public void initView() {
        clickListener = new CommentClickListener();

        blankView = findView(R.id.v_blank);
        commentContainer = (LinearLayout) findView(R.id.ll_comment);
        sendButton = findView(R.id.v_send);
        faceButton = (Button) findView(R.id.btn_chat_face);
        inputEdit = (EditText) findView(R.id.et_chat_context);
        bottomEditLayout = (LinearLayout) findView(R.id.ll_bottom_edit);
        blankInputView = findView(R.id.v_blank_input);
        emptyView = (ImageView) findView(R.id.view_empty);
        // The overlay starts hidden and the backdrop transparent, matching the closed input state.
        blankInputView.setVisibility(View.GONE);
        blankView.setBackgroundColor(Color.TRANSPARENT);

        titleView = (TextView) findView(R.id.tv_comment_title);
        listView = (RecyclerView) findView(R.id.rc_list);
        commentLayoutManager = new LinearLayoutManager(activity);
        commentLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(commentLayoutManager);
        refreshLayout = (SmartRefreshLayout) findView(R.id.rcCommentList);
        DefaultPullToRefreshHeader refreshHeader = new DefaultPullToRefreshHeader(activity);
        refreshLayout.setRefreshHeader(refreshHeader);
        ClassicsFooter refreshFooter = new ClassicsFooter(activity).setTextSizeTitle(20);
        refreshLayout.setRefreshFooter(refreshFooter);
        refreshLayout.setPrimaryColorsId(R.color.transparent);
        // Load-more is enabled here, and loadComments enables it again whenever a page reports
        // more.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                if (hasMore) {
                    refreshLayout.finishLoadMore();
                    loadComments();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                pageStart = 0;
                loadComments();
            }
        });

        emojiView = (NewEmojiView) findView(R.id.sj_emoji_view);
        // Keeps the input bar above the keyboard and records its height for sizing the emoji
        // panel.
        KeyboardHeightObserver.setKeyboardListener(activity, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardClose(int keyboardHeight) {
                // When the emoji panel took the keyboard's place, or a hide is already animating,
                // the bar stays and only the flag is cleared.
                if (!(emojiView.getVisibility() == View.VISIBLE || animatingHide)) {
                    hideInputPanel();
                } else {
                    animatingHide = false;
                }
            }

            @Override
            public void onKeyboardOpen(int bottomMargin) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomEditLayout.getLayoutParams();
                params.bottomMargin = bottomMargin;
                bottomEditLayout.setLayoutParams(params);
                keyboardHeight = bottomMargin;
                emojiView.getLayoutParams().height = keyboardHeight;
                emojiView.setVisibility(View.GONE);
                blankInputView.setVisibility(View.VISIBLE);
                blankView.setBackgroundColor(Color.BLACK);
                faceButton.setBackgroundResource(R.drawable.icon_chat_emoji_off);
            }
        });

        // Cleans the input as it changes and shows the send button only while there is text.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Newlines and spaces are stripped and the text is set again. Example: "a b"
                // becomes "ab". setText calls this watcher again with nothing left to strip, so it
                // stops after one pass.
                if (s.toString().contains("\n") || s.toString().contains(" ")) {
                    s = s.toString().replace("\n", "").toString().replace(" ", "");
                    inputEdit.setText(MessageUtils.toEmojiText(s.toString()));
                    inputEdit.setSelection(s.toString().length());
                }
                inputText = s;
                // Text over 99 characters is cut to the first 99 with a toast, and the cursor is
                // put at the end. The setText call runs the watcher again, which updates inputText
                // to the cut text.
                if (inputText.length() > maxInputLength) {
                    Utils.showToast(StringUtils.getString(R.string.short_video_comment_manager_line_218_match_1));
                    inputEdit.setText(MessageUtils.toEmojiText(s.toString().substring(0, maxInputLength)));
                    inputEdit.setSelection(maxInputLength);
                }
                if (inputEdit.getText().toString().equals("")) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Adapter callbacks feed the reply, praise, delete and profile flows of this class.
        commentAdapter = new RecommendCommentAdapter(activity, new SubCommentAdapter.SubCommentListener() {
            @Override
            public void onLoadMore(int position, RecommendCommentInfo comment, SubCommentAdapter adapter) {
                // Both the load-more and show-more actions fetch the next reply page from the
                // parent's startIndex.
                loadReplies(comment.getId() + "", position);
            }

            @Override
            public void onShowMore(int position, RecommendCommentInfo comment, SubCommentAdapter adapter) {
                loadReplies(comment.getId() + "", position);
            }

            @Override
            public void onCloseClick(int position, SubCommentAdapter adapter) {
                commentAdapter.collapseComments(position, false);
            }

            @Override
            public void onPraise(final int parentPosition, final int childPosition) {
                praiseComment(parentPosition, childPosition);
            }

            // Keyboard already up: the tap only closes it. Otherwise the tapped comment becomes
            // the reply target and the keyboard opens. Then the list is moved so the tapped row
            // sits near the top.
            @Override
            public void onContentClick(View itemView, TextView contentView, int position, int childPosition, RecommendCommentInfo comment) {

                if (Utils.isSoftInputActive(activity)) {
                    resetReplyIfEmpty();
                } else {
                    replyPosition = position;
                    replyChildPosition = childPosition;
                    replyCommentId = comment.getId();
                    inputEdit.setHint(StringUtils.getString(R.string.short_video_comment_manager_line_244_match_1) + comment.getNickName());
                    inputEdit.requestFocus();
                    Utils.showSoftInput(activity, inputEdit);
                }
                // Starts from the row's top inside its parent list; negating it moves that row to
                // the list's top edge.
                listTranslation = -itemView.getTop();
                animateTranslation = true;
                parentRecyclerView = (RecyclerView) itemView.getParent();

                // The first top-level item with content under 125 px is left in place, and the
                // list is not translated.
                if (position == 0 && childPosition == -1 && contentView.getHeight() < 125) {
                    animateTranslation = false;
                    // measure(0, 0) passes UNSPECIFIED for both axes, so the measured height is
                    // the reply list's natural height.
                    itemView.findViewById(R.id.rc_sub_item).measure(0, 0);
                    subItemHeight = itemView.findViewById(R.id.rc_sub_item).getMeasuredHeight();
                } else {

                    if(childPosition == -1){
                        // Example: row top 400 px, 45 dp = 135 px at density 3, content 60 px
                        // gives -400 + 135 - 60 = -325, so the list moves up 325 px.
                        listTranslation = listTranslation + DensityUtils.dp2px(45) - contentView.getHeight();
                        itemView.findViewById(R.id.rc_sub_item).measure(0, 0);
                        subItemHeight = itemView.findViewById(R.id.rc_sub_item).getMeasuredHeight();
                    }
                    else{
                        // A reply row's top is relative to its reply list, so the tops of that
                        // list and of the outer item are also subtracted, giving the row's offset
                        // inside the outer list.
                        int trans = ((View) itemView.getParent().getParent()).getTop();
                        int transThis = ((View) itemView.getParent()).getTop();
                        listTranslation = listTranslation - trans - transThis + DensityUtils.dp2px(45) - contentView.getHeight();
                        // Three levels up from a reply row is the outer list; sendComment scrolls
                        // that list, not the reply list.
                        parentRecyclerView = (RecyclerView) itemView.getParent().getParent().getParent();
                        ((RecyclerView)itemView.getParent()).measure(0, 0);
                        subItemHeight = ((RecyclerView)itemView.getParent()).getMeasuredHeight();
                    }
                    // Moves the list up over 300 ms; hideInputPanel later slides it back.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(listView, View.TRANSLATION_Y, 0, listTranslation);
                    animator.setDuration(300);
                    animator.start();
                }
            }

            // Only the video's owner or the comment's author gets the delete menu; the selection
            // fields are filled before it opens.
            @Override
            public void onCommentLongClick(long commentId, int position, int childPosition, long uid, RecommendCommentInfo mySubcomment) {
                if (work.getUid() == loginInfo.getUserId() || uid == loginInfo.getUserId()) {
                    deleteCommentId = commentId;
                    parentPosition = position;
                    ShortVideoCommentManager.this.childPosition = childPosition;
                    selectedComment = mySubcomment;
                    showDeleteDialog();
                }
            }

            // Opens the profile screen for the member id and records the tap.
            @Override
            public void onAvatarClick(int memberId) {
                Intent intent = new Intent(activity, CardActivity.class);
                intent.putExtra("id", memberId);
                activity.startActivity(intent);
                trackCommentClick(memberId);
            }
        });
        listView.setAdapter(commentAdapter);
        blankView.setOnClickListener(clickListener);
        blankInputView.setOnClickListener(clickListener);

        findView(R.id.v_close_comment).setOnClickListener(clickListener);
        commentContainer.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        faceButton.setOnClickListener(clickListener);

        // Emoji picks are appended as emoji text; the delete key is sent to the input as a key
        // event.
        emojiView.setupPager(activity.getSupportFragmentManager(), new EmojiActionListener() {
            @Override
            public void onEmojiInfoClick(EmojiInfo emoji) {
            }

            @Override
            public void onEmojiClick(int type, String content) {
                // An emoji is added only while at least 7 characters of room remain. Example: 92
                // typed leaves 7 and is allowed; 93 is refused with a toast.
                if (maxInputLength - (inputText == null ? 0 : inputText.length()) >= 7) {
                    inputEdit.append(MessageUtils.toEmojiText(content));
                } else {
                    Utils.showToast(StringUtils.getString(R.string.short_video_comment_manager_line_218_match_1));
                }
            }

            @Override
            public void onDeleteClick() {
                // A DEL key-down makes the EditText delete the character before the cursor, as the
                // keyboard's backspace does.
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });

        emojiView.setVisibility(View.GONE);
    }

    /**
     * Records a profile click on the comment page with the member id and the video's id.
     */
    private void trackCommentClick( int memberId) {
        EventTracker.track(AnalyticsEventBuilder.create()
                .withCategory(ModuleType.ShortVideo)
                .withPage(PageType.CommentPage)
                .withAction(TrackAction.UserProfile)
                .withType(TrackType.Click)
                .addParam("uid", memberId)
                .addParam("videoId", work.getRid())
                .getEvent());
    }

    /**
     * False before initView, when the container is still null.
     */
    public boolean isCommentVisible() {
        return commentContainer != null && commentContainer.getVisibility() == View.VISIBLE;
    }
}
