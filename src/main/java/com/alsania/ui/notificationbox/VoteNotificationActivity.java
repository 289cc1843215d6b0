/*
 * Shows a paged list of the logged-in user's notifications of type "showoff4act". Tapping a row
 * opens CardActivity for that row's user. Pulling the header and scrolling to the end both call
 * loadMore, which sends a request tagged 10018. refresh accepts only responses with that key,
 * appends the "friends" list to items and moves the offset on. finishRefresh then resets the
 * header, sets the footer from hasMore and redraws. The items list is shared by the adapter and
 * the click listener, so row positions map straight to items.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.FriendNotificationAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class VoteNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private FriendNotificationAdapter adapter;

    private ListView listView;
    private PullToRefreshView refreshView;

    /**
     * Updated by onScrollStateChanged. onScroll requests a page only while this is not idle.
     */
    private int scrollState;
    private LoadMoreFooter loadingFooter;
    private View footerView;
    /**
     * Shared with the adapter and with FriendClickListener, and changed in place only.
     */
    private final List<FriendInfo> items = new ArrayList<FriendInfo>();
    /**
     * Offset of the next page. After a full page of 20 it becomes 20, so the next request starts
     * there.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    /**
     * Blocks loadMore from the moment a request is sent until refresh handles its reply.
     */
    private boolean loading = false;

    private Button backButton;
    private TextView titleView;


    /**
     * Runs after every reply. The footer shows status 0 while hasMore is true and 2 once it is
     * false.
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
        // Returns when paging has ended or a request is still pending, so repeated scroll events
        // cannot stack requests.
        if (hasMore == false || loading == true) {
            return;
        }

        loading = true;

        // Footer status 0 for the first page and 1 for each later page.
        if (startIndex == 0) {
            loadingFooter.setStatus(0);
        } else {
            loadingFooter.setStatus(1);
        }

        HashMap<Object, Object> map = new HashMap<Object, Object>();

        map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        map.put("type", "showoff4act");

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
        titleView.setText(getResources().getString(R.string.vote_notification_act_title));
        backButton.setOnClickListener(backClickListener);

        loadingFooter = new LoadMoreFooter(VoteNotificationActivity.this);
        footerView = loadingFooter.getFooterView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);

        adapter = new FriendNotificationAdapter(VoteNotificationActivity.this, items);
        listView.setAdapter(adapter);

        // The footer row is also clickable, so the listener has to filter positions.
        listView.setOnItemClickListener(new FriendClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                VoteNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Requests the next page when the last visible row is the footer during a scroll.
                // Example: 20 rows plus the footer give totalItemCount 21; firstVisibleItem 16
                // with 5 visible rows gives 16 + 5 - 1 = 20, matching 21 - 1.
                if (VoteNotificationActivity.this.scrollState != SCROLL_STATE_IDLE) {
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
        // A pull while a request is pending leaves the offset alone, and loadMore then returns at
        // its loading guard.
        if (!loading) {
            startIndex = 0;
        }
        hasMore = true;
        loadMore();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        init();
        // refreshView is assigned in init, so init must run before this call.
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
        // Cleared before anything else, so a null result or an error still lets the next pull or
        // scroll send a request.
        loading = false;
        int key = ((Integer) params[0]).intValue();
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int statusCode = ((Integer) result.get(ApiUrls.STATUS_CODE_KEY)).intValue();
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (key == 10018) {
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    // With offset 0 the reply is a fresh first page, so earlier rows are removed
                    // to avoid listing them twice.
                    if (startIndex == 0)
                        items.clear();
                    List<FriendInfo> list = (List<FriendInfo>) result.get("friends");
                    if (list != null) {
                        items.addAll(list);
                        // Example: a reply of 20 rows keeps hasMore true and moves the offset from
                        // 0 to 20; a reply of 5 rows moves it from 20 to 25 and ends paging.
                        hasMore = list.size() >= pageSize;
                        startIndex += list.size();
                    } else {
                        hasMore = false;
                    }
                }else {
                    // On a failure status the list and the paging state stay unchanged and the
                    // server message is shown.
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

    /**
     * 列表item 点击
     */
    private class FriendClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (items != null && items.size() > 0) {
                // The footer sits at position items.size(); with 20 rows a tap at position 20
                // falls outside the list and is ignored.
                if (position < items.size()) {
                    FriendInfo friendInfo = items.get(position);
                    Intent intent = new Intent();
                    intent.setClass(VoteNotificationActivity.this, CardActivity.class);
                    // The row's uid is passed under the extra key "id".
                    intent.putExtra("id", friendInfo.getUid());
                    startActivity(intent);
                }

            }

        }

    }

}
