/*
 * Lists the logged-in user's system notifications page by page, in a pull-to-refresh list with a
 * load-more footer. The "type" intent extra only picks the title; the request always asks for type
 * "system". Pulling the header and scrolling to the end both go through loadMore, which sends a
 * request tagged 10019. refresh takes the "systems" list from the response, appends it to items
 * and updates the paging state, and finishRefresh then redraws the header, footer and adapter.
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
import com.alsania.domain.SystemNewsInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.SystemNewsAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * 系统通知
 *
 */
public class SystemNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private SystemNewsAdapter adapter;

    private ListView listView;
    private PullToRefreshView refreshView;

    private int scrollState;
    private LoadMoreFooter loadingFooter;
    private View footerView;
    /**
     * Passed to the adapter in init and changed in place, so the adapter sees each added page.
     */
    private final List<SystemNewsInfo> items = new ArrayList<SystemNewsInfo>();
    private int startIndex = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;

    private Button backButton;
    private TextView titleView;
    /**
     * Read from the intent in onCreate before init runs, because init uses it to choose the title.
     */
    private String type;
    /**
     * Stays 0 when the intent has no "currentType" extra.
     */
    private int currentType;   // 默认为0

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
        // The guard stops a new page request when paging has ended or a request is still pending,
        // so scroll events that fire in quick succession send only one request.
        if (hasMore == false || loading == true) {
            return;
        }

        loading = true;

        // Footer status 0 for the first page and 1 for later pages.
        if (startIndex == 0) {
            loadingFooter.setStatus(0);
        } else {
            loadingFooter.setStatus(1);
        }

        HashMap<Object, Object> map = new HashMap<Object, Object>();

        map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        // Sent as "system" for both title variants.
        map.put("type", "system");

        addTask(new RequestTask(10019, map), this);

    }

    @Override
    public void addTask(RequestTask task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void init() {


        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView =  (TextView) findViewById(R.id.tv_nav_title);
        // Any other type, including a missing extra, leaves the title text set by the layout.
        if ("system".equals(type)){
            titleView.setText(getResources().getString(R.string.system_notification_act_title));
        }else if ("glory".equals(type)){
            titleView.setText(getResources().getString(R.string.glory_notification_act_title));
        }
        backButton.setOnClickListener(backClickListener);
        loadingFooter = new LoadMoreFooter(SystemNotificationActivity.this);
        footerView = loadingFooter.getFooterView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);

        adapter = new SystemNewsAdapter(SystemNotificationActivity.this, items);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                SystemNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires only while the list is moving and its last visible row is the last row,
                // which is the footer. Example: 40 rows plus the footer give totalItemCount 41;
                // with firstVisibleItem 35 and 6 visible rows, 35 + 6 - 1 = 40 matches, so the
                // page at offset 40 is requested.
                if (SystemNotificationActivity.this.scrollState != SCROLL_STATE_IDLE) {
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
        // A pull during a pending request keeps the offset, and loadMore then exits at its loading
        // guard; hasMore is still reset to true.
        if (!loading) {
            startIndex = 0;
        }
        hasMore = true;
        loadMore();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        // Must come before init, which reads type to set the title.
        type = getIntent().getStringExtra("type");
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("currentType")){
            this.currentType = bundle.getInt("currentType");
        }
        init();
        // init has to run first so that refreshView is set.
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
        // Cleared first so that a null result, a failure or a response with another key does not
        // block later requests.
        loading = false;
        int key = ((Integer) params[0]).intValue();
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int statusCode = ((Integer) result.get(ApiUrls.STATUS_CODE_KEY)).intValue();
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (key == 10019) {
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    // Offset 0 means the page starts the list again, so the earlier rows are
                    // removed first.
                    if (startIndex == 0)
                        items.clear();
                    List<SystemNewsInfo> list = (List<SystemNewsInfo>) result.get("systems");
                    if (list != null) {
                        items.addAll(list);
                        // Fewer than 20 rows mark the last page. A missing list also ends paging,
                        // while a failure status only shows the server message.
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
