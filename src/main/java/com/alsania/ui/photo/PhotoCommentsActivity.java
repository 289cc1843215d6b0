/*
 * Shows a paged list of comments on a photo and lets the user add a comment to the photo or reply
 * to an existing comment. onCreate reads the extras, then init builds the list with its load-more
 * footer, the pull-to-refresh header and the hidden input bar. Opening the screen or pulling the
 * header reaches onHeaderRefresh, which resets the offset and calls loadComments; scrolling onto
 * the last row while moving requests the next page. sendComment posts either photo-level fields or
 * reply fields, chosen by replyToPhoto, which showCommentInput and showReplyInput set before
 * showing the input. Every reply arrives in refresh, which clears the shared loading flag and ends
 * with onLoadFinished to reset the header and footer.
 */
package com.alsania.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.adapter.PhotoCommentAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class PhotoCommentsActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {
    private Button navLeftButton;
    private TextView rightMoreText;

    /**
     * Backing list shared with the adapter. refresh clears it for the first page and appends later
     * pages, and its size is returned as "commentNum" when the screen closes.
     */
    private final List<ActivityMessageInfo> comments = new ArrayList<ActivityMessageInfo>();
    private PhotoCommentAdapter commentAdapter;
    private LoadMoreFooter loadingFooter;
    private View footerView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LinearLayout inputLayout;
    private EditText commentEdit;
    private Button submitButton;
    /**
     * Last state reported by the list's scroll listener; onScroll ignores callbacks while it is
     * idle.
     */
    private int scrollState;
    private final int maxLength = 50;
    /**
     * Offset of the next page: grows by the size of each page received and is reset to 0 by the
     * header refresh.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    private int commentType = 0;
    private int photoId = 0;
    private int fromUid = 0;
    private int currentType;
    private String replyNickname = "";
    private final String defaultText = "";
    private final int placeholderId = 0;
    /**
     * One in-flight guard shared by page loads and posts: loadComments and sendComment both skip
     * when it is set, and refresh clears it whatever the reply.
     */
    private boolean loading = false;
    /**
     * Turns false once a page comes back shorter than pageSize or without a message list; it gates
     * scroll-triggered loads and picks the footer state.
     */
    private boolean hasMore = true;
    private int replyPhotoId = 0;
    private int replyFromUid = 0;
    private int replyToUid = 0;
    private String photoOwnerNickname = "";
    private String imageUrl = "";
    /**
     * True after showCommentInput (comment on the photo itself), false after showReplyInput;
     * sendComment picks its field set from it.
     */
    private boolean replyToPhoto = true;
    private ScheduledExecutorService scheduler;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                Intent intent = new Intent();
                // Hands the current comment count back under "commentNum" with result code 202
                // before closing.
                intent.putExtra("commentNum", comments.size());
                setResult(202, intent);
                finish();
            } else if (id == R.id.tv_nav_right_more) {
                showCommentInput();
            } else if (id == R.id.bn_photo_comment_submit) {
                sendComment();
            }
        }
    };

    private void showCommentInput() {
        // Leaves any earlier reply mode, so the next send targets the photo owner; the hint joins
        // the prompt text with the owner's nickname.
        replyToPhoto = true;
        inputLayout.setVisibility(View.VISIBLE);
        commentEdit.setHint(StringUtils.getString(R.string.photo_comments_activity_line_340_match_1) + photoOwnerNickname);
        commentEdit.setFocusable(true);

        // A new single-thread scheduler is created each time the input is opened, and shut down
        // once its one task has run.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
        // The submit button gets its listener only here and in showReplyInput, so it does nothing
        // until the input has been opened.
        submitButton.setOnClickListener(clickListener);
    }

    private void onLoadFinished() {
        refreshView.resetHeader();
        // Footer state 0 while more pages may exist, 2 once the list is exhausted.
        if (hasMore)
            loadingFooter.setState(0);
        else
            loadingFooter.setState(2);
        // Runs after every reply, posts included, so the adapter always redraws from the shared
        // list.
        commentAdapter.notifyDataSetChanged();
    }

    private void loadComments() {
        if (loading)
            return;
        loading = true;
        // Footer state 0 for the first page and 1 for later ones; with startIndex 40 the footer
        // shows state 1 and the request asks for 20 records from offset 40.
        if (startIndex == 0)
            loadingFooter.setState(0);
        else
            loadingFooter.setState(1);
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("pid", photoId);
        map.put("type", commentType);
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        // refresh recognises the page reply by this id.
        RequestTask task = new RequestTask(10050, map);
        addTask(task, this);
    }

    private void sendComment() {
        // Same rule as the new-comment screen: the text is trimmed, then must be 1 to 50
        // characters.
        String content = commentEdit.getText().toString().trim();
        if (content.length() <= 0) {
            Utils.showToastRes(this, R.string.content_cannot_benull);
            return;
        }

        if (content.length() > maxLength) {
            Utils.showToastRes(this, R.string.content_toomuch);
            return;
        }

        // When a request is already pending nothing is sent and the typed text stays, but the
        // keyboard is still hidden below.
        if (!loading) {
            loading = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            // In photo mode both fuid and buid are the photo owner's id; in reply mode the stored
            // reply ids are used and type is always 0.
            if (replyToPhoto) {
                map.put("pid", photoId);
                map.put("type", commentType);
                map.put("fuid", fromUid);
                map.put("buid", fromUid);
                map.put("bnickname", photoOwnerNickname);
            } else {
                map.put("pid", replyPhotoId);
                map.put("type", 0);
                map.put("fuid", replyFromUid);
                map.put("buid", replyToUid);
                map.put("bnickname", replyNickname);
            }
            map.put("auid", AppPrefs.loadLoginInfo(this).getUserId());
            map.put("anickname", AppPrefs.loadLoginInfo(this).getUserName());
            map.put("note", content);

            RequestTask task = new RequestTask(10051, map);
            addTask(task, this);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
    }

    /**
     * Stores the target photo id, both user ids and the nickname that sendComment posts in reply
     * mode, then opens the input the same way showCommentInput does, with the reply nickname in
     * the hint.
     */
    public void showReplyInput(int replyPhotoId, int replyUid, int replyBUid,
                               String nickname) {
        replyToPhoto = false;
        this.replyPhotoId = replyPhotoId;
        this.replyFromUid = replyUid;
        this.replyToUid = replyBUid;
        this.replyNickname = nickname;

        inputLayout.setVisibility(View.VISIBLE);
        commentEdit.setHint(StringUtils.getString(R.string.photo_comments_activity_line_340_match_1) + replyNickname);
        commentEdit.setFocusable(true);

        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
        submitButton.setOnClickListener(clickListener);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;
        private CharSequence lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            lastText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int len = s.length();
            selectionStart = commentEdit.getSelectionStart();
            selectionEnd = commentEdit.getSelectionEnd();
            // Removes the last typed character once the limit is exceeded
            if (lastText.length() > maxLength) {
                // For a plain caret this removes the one character just before it, bringing 51
                // characters back to 50; setText then resets the caret, so the saved selection end
                // is applied afterwards.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                commentEdit.setText(s);
                commentEdit.setSelection(tempSelection);
            }
        }
    };

    @Override
    public void addTask(RequestTask task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void init() {
        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.notification_discuss);

        commentEdit = (EditText) findViewById(R.id.et_photo_comment);
        inputLayout = (LinearLayout) findViewById(R.id.ll_et_photo_comment);
        submitButton = (Button) findViewById(R.id.bn_photo_comment_submit);
        commentEdit.addTextChangedListener(textWatcher);

        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        rightMoreText = (TextView) findViewById(R.id.tv_nav_right_more);

        inputLayout.setVisibility(View.GONE);
        rightMoreText.setText(R.string.add_commont);
        rightMoreText.setVisibility(View.VISIBLE);
        navLeftButton.setOnClickListener(clickListener);
        rightMoreText.setOnClickListener(clickListener);

        loadingFooter = new LoadMoreFooter(this);
        footerView = loadingFooter.getFooterView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_photo_comment);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_photo_comment);
        listView.addFooterView(footerView);
        // photoId, fromUid and commentType are already filled because onCreate reads the extras
        // before calling init.
        commentAdapter = new PhotoCommentAdapter(this, comments, photoId,
                fromUid, commentType);
        listView.setAdapter(commentAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PhotoCommentsActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Layout-driven scroll callbacks arrive while idle; skipping them keeps page loads
                // tied to real scrolling.
                if (scrollState == SCROLL_STATE_IDLE)
                    return;
                // The count includes the footer row, so loading starts when the footer becomes the
                // last visible row; for example first 5 plus 10 visible gives 14, which matches a
                // total of 15.
                int lastIndex = firstVisibleItem + visibleItemCount - 1;
                if (lastIndex == totalItemCount - 1) {
                    if (hasMore && !loading) {
                        loadComments();
                    }
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!loading) {
            // The offset is reset only when nothing is pending; loadComments then returns early
            // anyway if a request is still running.
            startIndex = 0;
        }
        loadComments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_comments_act);
        setLightMode();
        // Extras are null-checked, and each missing key leaves its field at the default 0 or "".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("pid"))
                photoId = extras.getInt("pid");
            if (extras.containsKey("fuid"))
                fromUid = extras.getInt("fuid");
            if (extras.containsKey("type"))
                commentType = extras.getInt("type");
            if (extras.containsKey("fnickname"))
                photoOwnerNickname = extras.getString("fnickname");
            if (extras.containsKey("imageurl"))
                imageUrl = extras.getString("imageurl");
            if (extras.containsKey("currentType"))
                currentType = extras.getInt("currentType");
        }
        init();
        // Starts the first load as soon as the screen is built.
        refreshView.startRefreshing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // A first back press while the input is open only hides the input; otherwise the count
            // is returned and the screen closes.
            if (inputLayout.getVisibility() == View.VISIBLE) {
                inputLayout.setVisibility(View.GONE);
                return false;
            } else {
                Intent intent = new Intent();
                intent.putExtra("commentNum", comments.size());
                setResult(202, intent);
                finish();
                return false;
            }
        }
        // Reached by repeated back events (repeat count above 0); the same result is set, then the
        // base key handling runs.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                & (keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent();
            intent.putExtra("commentNum", comments.size());
            setResult(202, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list each time the screen comes back from being stopped.
        refreshView.startRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // The task is removed and the guard cleared before the result is parsed, so a new request
        // can start even when the result is null.
        TaskHelper.removeTask(this);
        loading = false;
        int id = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];

        if (result != null) {
            int code = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            switch (id) {
                case 10050:
                    if (code == ApiUrls.SUCCESS_CODE) {
                        // A first page replaces the list and later pages are appended. With
                        // pageSize 20, a page of 20 keeps hasMore true and moves startIndex to 20;
                        // a following page of 7 sets hasMore false and startIndex 27.
                        if (startIndex == 0) {
                            comments.clear();
                        }
                        List<ActivityMessageInfo> infos = (List<ActivityMessageInfo>) result.get("messages");
                        if (infos != null) {
                            comments.addAll(infos);
                            hasMore = (infos.size() >= pageSize);
                            startIndex += infos.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
                case 10051:
                    // Either way the input is cleared and hidden. On status 0 the list is reloaded
                    // from the top so the new comment appears, otherwise the server message is
                    // shown.
                    if (((Integer) result.get(ApiUrls.STATUS_CODE_KEY)).intValue() == 0) {
                        String title = getResources().getString(R.string.notification_discuss);
                        Utils.showToast(this,
                                String.format("%s" + getString(R.string.success),
                                        title));
                        commentEdit.setText("");
                        inputLayout.setVisibility(View.GONE);
                        refreshView.startRefreshing();
                    } else {
                        commentEdit.setText("");
                        inputLayout.setVisibility(View.GONE);
                        Utils.showToast(this, (String) result.get(ApiUrls.MESSAGE_KEY));
                    }
                    break;
                // Status 0 reloads the list; any other status shows the server message.
                case 10065:
                    if (code == 0)
                        refreshView.startRefreshing();
                    else {
                        Utils.showToast(this, message);
                    }
                    break;
            }
        }
        onLoadFinished();
    }
}
