/*
 * Shows one user's fans as a paged list and lets the viewer change their relation to a fan from a
 * row. onCreate reads the target id from the intent extras and calls init, which sets up the
 * title, adapter, footer and scroll paging. Both onHeaderRefresh, the registered refresh listener,
 * and the scroll listener call loadFans, and its request 10015 is answered in refresh. There the
 * page is merged into fans, startIndex moves on by the rows received, and hasMore records whether
 * a full page came back. The loading flag lets one page request out at a time and also holds back
 * followUser, whose reply updates the row it saved.
 */
package com.alsania.ui.relation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import app.adapter.RelationPraseAdapter;

import app.util2.AppPrefs;

import app.net2.ApiUrls;

import app.task.RequestTask;
import app.task.TaskHelper;

public class RelationFansActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private TextView titleView;
    private ListView listView; //粉丝列表
    /**
     * Last state from onScrollStateChanged; onScroll asks for a page only while this is not
     * SCROLL_STATE_IDLE, so paging follows a scroll or fling in progress.
     */
    private int scrollState;
    /**
     * Passed to the adapter in init; refresh clears it for a reply at offset 0, appends later
     * pages, then has the adapter redraw.
     */
    private final List<FriendInfo> fans = new ArrayList<>(); //粉丝实体类
    private RelationPraseAdapter adapter;
    private Bundle bundle;
    private LoadMoreFooter footer;
    private View footerView;
    private int friendId;
    private int userId; // 用户自己的Id
    /**
     * Offset sent with the next page request, equal to the rows received since the last reset to
     * 0; after pages of 20 and 20 it is 40.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    /**
     * Goes false once a reply holds fewer than pageSize rows or no list; loadFans then sends
     * nothing until onHeaderRefresh sets it true again.
     */
    private boolean hasMore = true;
    private PullToRefreshView refreshView;
    /**
     * True from the moment loadFans sends a request until refresh runs for any reply; while true,
     * further page requests and followUser are skipped.
     */
    private boolean loading = false;
    /**
     * Row index saved by followUser, so the reply in refresh knows which entry of fans to update.
     */
    private int position; //关注时候的position
    public int currentType;

    /**
     * Only message 1, posted by refresh after a page is appended, redraws the list; other what
     * values are ignored.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    private void loadFans(int fuid, int startIndex, int recordnum) {
        if (hasMore && !loading) {
            loading = true;
            // A request for offset 0 sets footer state 0 and a later page sets state 1, before any
            // reply arrives.
            if (startIndex == 0) {
                footer.setState(0);
            } else {
                footer.setState(1);
            }
            HashMap<Object, Object> values = new HashMap<>();
            values.put("fuid", fuid);
            values.put("type", 2);
            values.put("startindex", startIndex);
            values.put("recordnum", recordnum);
            // refresh tells this reply apart by the code 10015 it receives as its first parameter.
            RequestTask task = new RequestTask(10015, values);
            addTask(task, this);
        }
    }

    /**
     * Runs at the end of every refresh, including one with a null result, so the footer is reset
     * from hasMore (state 0 if true, else 2) and the list redrawn whatever the reply was.
     */
    private void updateFooter() {
        if (hasMore) {
            footer.setState(0);
        } else {
            footer.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    public void followUser(int relation, int fuid, int position) {
        // The position is stored even when the request is skipped because a page is loading.
        this.position = position;
        if (!loading) {
            HashMap<Object, Object> values = new HashMap<>();
            values.put("fuid", fuid);
            values.put("type", relation);
            // The relation passed in goes out as the type; the reply comes back to refresh under
            // 10052.
            RequestTask task = new RequestTask(10052, values);
            addTask(task, getApplicationContext());
        }
    }

    @Override
    public void init() {
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new BackClickListener());

        // Equal ids mean the viewer is looking at their own fans, which picks the title and the
        // adapter's last argument.
        if (AppPrefs.loadLoginInfo(this).getUserId() == friendId) {
            titleView.setText(R.string.my_fans);
            adapter = new RelationPraseAdapter(this, fans, this, true);
        } else {
            adapter = new RelationPraseAdapter(this, fans, this, false);
            titleView.setText(R.string.ta_fans);
        }
        footer = new LoadMoreFooter(this);
        footerView = footer.getView();
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_fan_relation);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_relation_fan_rank);
        // The footer is added before setAdapter, which older Android releases require for footer
        // views.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RelationFansActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!(RelationFansActivity.this.scrollState == SCROLL_STATE_IDLE)) {
                    // Fires when the last visible position is the last item, i.e. first + visible
                    // == total; with 20 fans plus the footer, first 15 and visible 6 give 20 == 20
                    // and load the next page.
                    if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                        loadFans(friendId, startIndex, pageSize);

                    }
                }
            }
        });

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // If a page is still loading, the offset is kept and loadFans returns early, but hasMore
        // is still forced back to true.
        if (!loading) {
            startIndex = 0;
        }
        hasMore = true;
        loadFans(friendId, startIndex, pageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_fans_tab);
        setLightMode();
        bundle = this.getIntent().getExtras();
        // The intent must carry extras; a missing "id" yields 0 from getInt.
        friendId = bundle.getInt("id");
        if (bundle.containsKey("currentType")) {
            currentType = bundle.getInt("currentType");
        }
        if (bundle.containsKey("userId")) {
            userId = bundle.getInt("userId");
        }
        // init must run before startRefreshing, because it creates refreshView and the footer that
        // the load path uses.
        init();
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
        // Cleared first, so any reply, even a failed one, lets the next page or follow request go
        // out.
        loading = false;
        TaskHelper.release(this);
        refreshView.resetHeader();
        // params[0] is the request code and params[1] is the result map, which may be null.
        int what = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            switch (what) {
                case 10015:
                    if (statusCode == ApiUrls.SUCCESS_CODE) {
                        // A reply for offset 0 replaces the rows, which is how a pull refresh
                        // drops the old list.
                        if (startIndex == 0) {
                            fans.clear();
                        }
                        List<FriendInfo> result_fans = (List<FriendInfo>) result.get("friends");
                        if (result_fans != null) {
                            fans.addAll(result_fans);
                            // A short page marks the end: pages of 20 and then 7 leave startIndex
                            // at 27 and hasMore false.
                            if (result_fans.size() < pageSize) {
                                footer.setState(2);
                                hasMore = false;
                            } else {
                                footer.setState(0);
                                hasMore = true;
                            }
                            startIndex += result_fans.size();
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            footer.setState(2);
                            hasMore = false;
                        }
                    } else {
                        Utils.showMessage(this, message);
                    }
                    break;
                case 10052:
                    // -770 is handled like a successful follow
                    if (statusCode == ApiUrls.SUCCESS_CODE || statusCode == -770) {
                        // Updates only the row whose index followUser saved, setting its relation
                        // to 3.
                        fans.get(position).setRelation(3);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showMessage(this, message);
                    }
                    break;
            }
        }
        updateFooter();
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.btn_nav_left:
                    RelationFansActivity.this.finish();
                    break;
            }

        }
    }
}
