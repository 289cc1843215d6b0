/*
 * Lists trend notifications in pages of 20, with pull-to-refresh and load-more, and lets the user
 * answer a trend or open a user's card. A page request is RequestTask 10122 at startIndex and a
 * status update is 10123. Both results come back through refresh, which clears the loading flag,
 * merges the page or restarts the refresh, and updates the footer. The scroll listener, the header
 * refresh and refresh share startIndex, hasMore and loading. Both request methods return early
 * while loading is true, so only one request is outstanding at a time.
 */
package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.DancerPartnerTrend;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net2.ApiUrls;

import app.adapter.DancerTrendAdapter;

import app.util2.AppPrefs;

import app.task.RequestTask;
import app.task.TaskHelper;

public class DancerPartnerNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private Button backButton;
    private TextView titleView;
    private PullToRefreshView refreshView;
    private final List<DancerPartnerTrend> trends = new ArrayList<>();
    private DancerTrendAdapter adapter;
    private ListView listView;
    private View footerView;
    private LoadMoreFooter footerHelper;
    /**
     * Last state reported by onScrollStateChanged; onScroll starts a load only while this is not
     * idle.
     */
    private int scrollState;
    /**
     * Offset of the next page. Each returned page advances it by its size, and a header refresh
     * resets it to 0 when no request is in flight.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;

    /**
     * Each clickable child reads its trend from the tag stored under R.id.btn_action. btn_enable
     * always sends status 1, while btn_disable sends status 2 only for category 1 and does nothing
     * otherwise. The two avatars open CardActivity for the trend's fuid or other_id.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DancerPartnerTrend trend = (DancerPartnerTrend) v.getTag(R.id.btn_action);
            int category = trend.getCategory();
            switch (v.getId()) {
                case R.id.btn_enable:
                    updateTrendStatus(trend.getFuid(), trend.getTrend_id(), 1);
                    break;
                case R.id.btn_disable:
                    if (category == 1) {
                        updateTrendStatus(trend.getFuid(), trend.getTrend_id(), 2);
                    }
                    break;
                case R.id.iv_avatar:
                    Intent intent = new Intent(getApplicationContext(), CardActivity.class);
                    intent.putExtra("id", trend.getFuid());
                    startActivity(intent);
                    break;
                case R.id.iv_small_avatar:
                    Intent intent1 = new Intent(getApplicationContext(), CardActivity.class);
                    intent1.putExtra("id", trend.getOther_id());
                    startActivity(intent1);
                    break;
            }
        }
    };

    @Override
    public void init() {
        backButton = findViewById(R.id.btn_nav_left);
        titleView = findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.dp_activity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        footerHelper = new LoadMoreFooter(this);
        footerView = footerHelper.getView();
        refreshView = findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);


        listView = findViewById(R.id.lv_system_notification);
        // The footer is added before setAdapter, because ListView on older platforms accepts
        // footers only before an adapter is set.
        listView.addFooterView(footerView);

        adapter = new DancerTrendAdapter(getApplicationContext(), trends, itemClickListener);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstItem, int visibleCount, int totalCount) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    // True when the last visible row is the last row; the footer counts in
                    // totalCount, so it is that last row. For example, first 15, visible 6 and
                    // total 21 gives 20 == 20.
                    boolean loadMore = firstItem + visibleCount - 1 == totalCount - 1;
                    if (loadMore) {
                        loadTrends();
                    }
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // startIndex is reset only when no request is in flight, and hasMore is set back either
        // way. loadTrends then returns early if loading is still true.
        if (!loading) {
            startIndex = 0;
        }
        hasMore = true;
        loadTrends();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        init();
        // Starts the header refresh only after init has registered this activity as its listener.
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
        // loading is cleared and the header reset before the result is read, so both happen even
        // when data is null.
        loading = false;
        TaskHelper.finishTask(this);
        refreshView.resetHeader();
        int taskId = (Integer) params[0];
        HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];
        if (data != null) {
            int code = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) data.get(ApiUrls.MESSAGE_KEY);
            switch (taskId) {
                case 10122:
                    if (code == ApiUrls.SUCCESS_CODE) {
                        // A page at offset 0 replaces the list, and later pages append. hasMore
                        // stays true only for a full page. For example, 20 items move startIndex
                        // from 0 to 20 and keep paging, while 7 items set it to 27 and stop.
                        if (startIndex == 0) {
                            trends.clear();
                        }
                        List<DancerPartnerTrend> items = (List<DancerPartnerTrend>) data.get("trends");
                        if (items != null) {
                            trends.addAll(items);
                            hasMore = items.size() >= pageSize;
                            startIndex += items.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        Utils.showMessage(this, message);
                    }
                    break;
                case 10123:
                    if (code == ApiUrls.SUCCESS_CODE) {
                        // A successful status change reloads from the top by restarting the
                        // refresh header.
                        refreshView.startRefreshing();
                    } else {
                        Utils.showMessage(getApplicationContext(), message);
                    }
                    break;
            }
        }
        updateListState();
    }

    private void loadTrends() {
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        // The footer shows state 0 for the first page and state 1 for later pages.
        if (startIndex == 0) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(1);
        }
        HashMap<Object, Object> requestData = new HashMap<Object, Object>();
        // The page request carries the logged-in user's id, whereas updateTrendStatus sends the
        // trend's fuid.
        requestData.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        requestData.put("startindex", startIndex);
        requestData.put("recordnum", pageSize);
        addTask(new RequestTask(10122, requestData),
                this);
    }

    private void updateTrendStatus(int otherId, int trendId, int status) {
        // Shares the loading flag with page loads, so a tap while a page is loading is dropped.
        if (loading) {
            return;
        }
        loading = true;
        HashMap<Object, Object> requestData = new HashMap<Object, Object>();
        requestData.put("fuid", otherId);
        requestData.put("trend_id", trendId);
        requestData.put("type", status);

        addTask(new RequestTask(10123, requestData),
                this);
    }

    /**
     * The footer goes to state 2 once hasMore is false and to state 0 otherwise. The adapter is
     * notified because trends was changed in place.
     */
    private void updateListState() {
        if (hasMore) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(2);
        }
        adapter.notifyDataSetChanged();
    }
}
