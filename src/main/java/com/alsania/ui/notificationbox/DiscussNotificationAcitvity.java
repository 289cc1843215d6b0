/*
 * Lists comment notifications in pages of 20, with pull-to-refresh and load-more. A header refresh
 * clears the list and requests offset 0. Scrolling to the bottom while the list is moving requests
 * the next page at the current list size. Both use RequestTask 10064, whose result arrives in
 * refresh, which appends to comments, hands them to the adapter and stops paging after a short
 * page.
 */
package com.alsania.ui.notificationbox;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.CommentInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net2.ApiUrls;

import app.adapter.CommentAdapter;

import app.task.RequestTask;
import app.task.TaskHelper;

public class DiscussNotificationAcitvity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private Button backButton;
    /**
     * Created in onCreate before init, because init attaches it to the back button; a null
     * listener there would leave the button inert.
     */
    private BackClickListener backListener;
    private TextView titleView;
    private ListView listView;
    private LoadMoreFooter footerHelper;
    private View footerView;
    private final List<CommentInfo> comments = new ArrayList<CommentInfo>();
    private CommentAdapter adapter;
    private final int pageSize = 20;
    private int scrollState;
    private boolean hasMore = true;
    private boolean loading = false;

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(backListener);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.notification_my_discuss);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_discuss);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_notification_discuss);
        footerHelper = new LoadMoreFooter(this);
        footerView = footerHelper.getView();
        listView.addFooterView(footerView);
        adapter = new CommentAdapter(this, comments);
        listView.setAdapter(adapter);
        refreshView.startRefreshing();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstItem, int visibleCount, int totalCount) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    // True when the last visible index equals the last index, counting the footer;
                    // for example, first 10, visible 11 and total 21 gives 20 == 20.
                    boolean loadMore = firstItem + visibleCount - 1 == totalCount - 1;
                    if (loadMore) {
                        if (!hasMore || loading) {
                            return;
                        }

                        // The offset is comments.size(), so it relies on comments holding exactly
                        // the items that earlier pages returned.
                        loadComments(comments.size(), pageSize);

                        footerHelper.setState(1);
                    }
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The list is cleared at once, before the response arrives. This request does not check
        // loading.
        comments.clear();
        hasMore = true;
        loadComments(0, pageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_notification);
        backListener = new BackClickListener();
        init();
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
        refreshView.resetHeader();
        TaskHelper.finishTask(this);
        // loading is cleared before the result is read, so it is cleared even when data is null.
        loading = false;
        int taskId = (Integer) params[0];
        HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];

        if (data != null) {
            int code = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) data.get(ApiUrls.MESSAGE_KEY);
            switch (taskId) {
                case 10064:

                    if (code == 0) {
                        List<CommentInfo> items = (List<CommentInfo>) data
                                .get("comments");
                        // When the list is missing, the no-message toast is shown and the method
                        // returns before setComments, leaving hasMore unchanged.
                        if (items == null) {
                            footerHelper.setState(2);
                            Utils.showMessageRes(this, R.string.no_message);
                            return;
                        }
                        // A page shorter than 20 stops paging; for example, 12 items set hasMore
                        // false and the footer to state 2, while 20 items leave paging on.
                        if (items.size() < pageSize) {
                            hasMore = false;
                            footerHelper.setState(2);
                        }
                        comments.addAll(items);
                        adapter.setComments(comments);
                    } else {
                        Utils.showMessage(this, message);
                    }
                    break;
                case 10065:
                    // A successful 10065 result reloads the list from the top by restarting the
                    // refresh header.
                    if (code == 0) {
                        refreshView.startRefreshing();
                    } else {
                        Utils.showMessage(this, message);
                    }
                    break;
            }
        }
    }

    private void loadComments(int index, int num) {
        // loading is set here; the scroll listener checks it before calling, and onHeaderRefresh
        // calls this without checking it.
        loading = true;
        HashMap<Object, Object> requestData = new HashMap<Object, Object>();
        requestData.put("startindex", index);
        requestData.put("recordnum", num);

        addTask(new RequestTask(10064, requestData),
                getApplicationContext());
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                finish();
            }
        }
    }
}
