/*
 * Shows a paged list of GiftInfo rows for the logged-in user. loadNextPage queues task 10020 with
 * the user id, the offset startIndex, 20 rows and type 0. refresh takes the reply: it replaces or
 * extends items, moves startIndex forward by the rows received and redraws through updateListView.
 * Scrolling to the footer asks for the next page, and a pull refresh starts over at offset 0. Both
 * go through loadNextPage, whose loading and hasMore checks keep at most one request out at a
 * time.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GiftInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.GiftNotificationAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class GiftNotificationActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {
    private TextView titleView;
    private Button backButton;

    private ListView listView;
    private PullToRefreshView refreshView;
    private GiftNotificationAdapter adapter;
    private View footerView;
    private LoadMoreFooter loadMoreFooter;
    private int scrollState;

    private final List<GiftInfo> items = new ArrayList<GiftInfo>();
    /**
     * Offset of the next page. After each successful reply it equals the number of rows held, and
     * 0 means the next reply replaces the list.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;


    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_nav_left) {
                finish();
            }
        }
    };

    private void updateListView() {
        refreshView.resetHeader();
        // The footer is in state 0 while more pages may come and in state 2 once the end is
        // reached.
        if (hasMore) {
            loadMoreFooter.setState(0);
        } else {
            loadMoreFooter.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadNextPage() {
        if (hasMore && !loading) {
            loading = true;
            // A first page uses footer state 0 and later pages use state 1.
            if (startIndex == 0) {
                loadMoreFooter.setState(0);
            } else {
                loadMoreFooter.setState(1);
            }
            final HashMap<Object, Object> data = new HashMap<Object, Object>();
            // fuid is the user id from the stored login info, read again for every request.
            data.put("fuid", AppPrefs.loadLoginInfo(this)
                    .getUserId());
            data.put("startindex", startIndex);
            data.put("recordnum", pageSize);
            data.put("type", 0);
            RequestTask task = new RequestTask(10020, data);
            addTask(task, this);
        }
    }

    @Override
    public void addTask(RequestTask task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void init() {
        backButton = findViewById(R.id.btn_nav_left);
        titleView = findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.gift_notification_act_title));
        backButton.setOnClickListener(backClickListener);

        loadMoreFooter = new LoadMoreFooter(this);
        footerView = loadMoreFooter.getView();

        refreshView = findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);

        listView = findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);
        adapter = new GiftNotificationAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                GiftNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The last visible index equals the last item index, footer included, so the
                // footer is on screen; loadNextPage decides whether anything is sent.
                if (GiftNotificationActivity.this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The offset is kept while a load is out, because resetting it would make that reply count
        // as a first page and clear the list. The pull then sends nothing, since loadNextPage sees
        // loading.
        if (!loading) {
            startIndex = 0;
        }
        hasMore = true;
        loadNextPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        init();
        // Called after init, because refreshView exists only once init has run.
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
        loading = false;
        Integer taskId = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> jBdata = (HashMap<String, Object>) params[1];
        if (jBdata != null) {
            int statusCode = (Integer) jBdata.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) jBdata.get(ApiUrls.MESSAGE_KEY);
            if (taskId == 10020) {
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    // Offset 0 marks a fresh load, so the old rows are dropped just before the new
                    // ones are added.
                    if (startIndex == 0) {
                        items.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<GiftInfo> newItems = (List<GiftInfo>) jBdata
                            .get("gifts");
                    if (newItems != null) {
                        items.addAll(newItems);
                        // Example: 20 rows from offset 0 give startIndex 20 and hasMore true; 7
                        // more rows give 27 and hasMore false.
                        hasMore = newItems.size() >= pageSize;
                        startIndex += newItems.size();
                    } else {
                        hasMore = false;
                    }
                } else {
                    // On an error code the rows, offset and hasMore stay as they were, so a later
                    // pull or scroll retries the same page.
                    Utils.showMessageText(this, msg);
                }
            }
        }

        // Runs for every reply, so the header closes and the footer matches hasMore even after a
        // failure.
        updateListView();

        TaskHelper.finishTask(this);
    }
}
