/*
 * Shows the logged-in user's notifications of type "praisephoto" one page at a time, in a
 * pull-to-refresh list with a load-more footer. Pulling the header resets the offset and calls
 * loadMore. Scrolling to the end of the list while it is moving also calls loadMore, and each call
 * sends one request tagged 10018 through addTask. The response arrives in refresh, which appends
 * the page to items, moves startIndex on, sets hasMore and clears loading; finishRefresh then
 * updates the header, the footer and the adapter.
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
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.PraiseNotificationAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class PariseNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private PraiseNotificationAdapter adapter;

    private ListView listView;
    private PullToRefreshView refreshView;

    /**
     * Last scroll state reported by the listener. onScroll loads more only when this is not idle,
     * so onScroll calls made while the list is at rest start no request.
     */
    private int scrollState;
    private LoadMoreFooter loadingFooter;
    private View footerView;
    /**
     * Shared with the adapter, so it is changed in place and never replaced.
     */
    private final List<FriendInfo> items = new ArrayList<FriendInfo>();
    /**
     * Offset of the next page. It grows by the size of each page received, so after pages of 20
     * and 7 rows it is 27.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    /**
     * Set from sending a request until refresh runs. loadMore returns at once while it is set, so
     * no second request goes out while one is pending.
     */
    private boolean loading = false;

    private Button backButton;
    private TextView titleView;



    /**
     * Runs after every response, whatever its outcome. The footer gets status 0 while more pages
     * may exist and 2 once paging has ended, and the adapter redraws from items.
     */
    private void finishRefresh() {
        refreshView.resetHeader();

        if (hasMore) {
            loadingFooter.setStatus(0);
        } else {
            loadingFooter.setStatus(2);
        }

        adapter.notifyDataSetChanged();
    }

    private void loadMore() {
        if (hasMore == false || loading == true) {
            return;
        }

        loading = true;

        // The first page sets footer status 0 and later pages set status 1, so only a follow-up
        // page changes the footer while it loads.
        if (startIndex == 0) {
            loadingFooter.setStatus(0);
        } else {
            loadingFooter.setStatus(1);
        }

        HashMap<Object, Object> map = new HashMap<Object, Object>();

        map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        map.put("type", "praisephoto");

        addTask(new RequestTask(10018, map), this);
    }

    @Override
    public void addTask(RequestTask task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void init() {

        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView =  (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.prase_me));
        backButton.setOnClickListener(backClickListener);

        loadingFooter = new LoadMoreFooter(PariseNotificationActivity.this);
        footerView = loadingFooter.getFooterView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);

        adapter = new PraiseNotificationAdapter(PariseNotificationActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PariseNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: 20 rows plus the footer give totalItemCount 21. With firstVisibleItem
                // 15 and 6 visible rows, the last visible index is 15 + 6 - 1 = 20, which equals
                // 21 - 1, so the footer is showing and the next page is requested.
                if (PariseNotificationActivity.this.scrollState != SCROLL_STATE_IDLE) {
                    if (firstVisibleItem
                            + visibleItemCount - 1 == totalItemCount - 1) {
                        loadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // While a request is pending the offset is kept, and loadMore then returns at its loading
        // guard, so the pull only turns paging back on.
        if (!loading) {
            startIndex = 0;
        }
        hasMore = true;
        loadMore();
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        setLightMode();
        init();
        // init must run first because it assigns refreshView.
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

    @SuppressWarnings({"unchecked"})
    @Override
    public void refresh(Object... params) {

        // Cleared before any check, so a null or failed result still lets later scrolls and pulls
        // send a request.
        loading = false;
        int key = ((Integer) params[0]).intValue();
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int statusCode = ((Integer) result.get(ApiUrls.STATUS_CODE_KEY)).intValue();
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (key == 10018) {
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    // An offset of 0 means a first page or a refresh, so the old rows are dropped
                    // before the new ones are added.
                    if (startIndex == 0)
                        items.clear();
                    List<FriendInfo> list = (List<FriendInfo>) result.get("friends");
                    if (list != null) {
                        items.addAll(list);
                        // A short page ends paging: 20 rows keep hasMore true and 7 rows set it
                        // false. On a failure status hasMore stays as it was and only a toast is
                        // shown.
                        hasMore = list.size() >= pageSize;
                        startIndex += list.size();
                    } else {
                        hasMore = false;
                    }

                }else {
                    Utils.showToast(this, message);
                }
            }
        }
        finishRefresh();
        TaskHelper.finishTask(this);

    }

    /**
     *nav头部返回点击
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
            }
        }
    };

}
