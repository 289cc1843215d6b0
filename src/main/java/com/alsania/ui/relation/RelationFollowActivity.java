/*
 * Lists, one page at a time, the users a given user follows, and lets the viewer follow one of
 * them from a row. onCreate reads the target id and calls init, which sets the title and adapter
 * by comparing that id with the logged-in user, then adds the footer and scroll paging.
 * onHeaderRefresh and the scroll listener both call loadFollows, and replies arrive in refresh
 * under code 10015, where follows grows and startIndex advances by the rows received. A follow
 * reply updates the row whose index followUser stored. The loading flag keeps a single page
 * request out at a time.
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

import app.adapter.RelationPraiseAdapter;

import app.util2.AppPrefs;

import app.net2.ApiUrls;

import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * This uses the same paging scheme as the fans screen. The list request sends type 1, and the
 * follow action goes through request 10118.
 */
public class RelationFollowActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private Button backButton;
    private TextView titleView;
    private ListView listView;
    /**
     * Set by onScrollStateChanged; scroll paging runs only while this is not SCROLL_STATE_IDLE.
     */
    private int scrollState;
    private LoadMoreFooter footer;
    /**
     * Given to the adapter in init; refresh clears it on a reply for offset 0 and appends later
     * pages.
     */
    private final List<FriendInfo> follows = new ArrayList<FriendInfo>();
    private RelationPraiseAdapter adapter;
    private Bundle bundle;
    private View footerView;
    private int friendId;
    private int userId;
    /**
     * Rows received since the last reset to 0, sent as startindex; two full pages make it 40.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    /**
     * False after a short or empty reply, which stops loadFollows until a pull refresh sets it
     * true.
     */
    private boolean hasMore = true;
    private PullToRefreshView refreshView;
    /**
     * True from sending a page request until refresh runs; it blocks further page requests and
     * followUser.
     */
    private boolean loading = false;
    /**
     * Row index of the last follow action, read back when its reply arrives.
     */
    private int position;

    /**
     * Redraws the list for message 1, which refresh posts after appending a page.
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

    private void loadFollows(int fuid, int startIndex, int recordnum) {
        if (hasMore && !loading) {
            loading = true;
            // Offset 0 sets footer state 0 and any later offset sets state 1.
            if (startIndex == 0) {
                footer.setState(0);
            } else {
                footer.setState(1);
            }
            HashMap<Object, Object> values = new HashMap<Object, Object>();
            values.put("fuid", fuid);
            values.put("type", 1);
            values.put("startindex", startIndex);
            values.put("recordnum", recordnum);
            RequestTask task = new RequestTask(10015, values);
            addTask(task, this);
        }
    }

    public void followUser(int relation, int fuid, int position) {
        // Saved before the loading check, so it changes even if no request is sent.
        this.position = position;
        if (!loading) {
            HashMap<Object, Object> values = new HashMap<Object, Object>();
            values.put("fuid", fuid);
            values.put("type", relation);
            RequestTask task = new RequestTask(10118, values);
            addTask(task, getApplicationContext());
        }
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new BackClickListener());
        titleView = (TextView) findViewById(R.id.tv_nav_title);

        // Matching ids mean the viewer's own follow list: the title and the adapter's last
        // argument follow from it.
        if (AppPrefs.loadLoginInfo(this).getUserId() == friendId) {
            titleView.setText(R.string.my_follow);
            adapter = new RelationPraiseAdapter(this, follows, this, true);
        } else {
            titleView.setText(R.string.ta_follow);
            adapter = new RelationPraiseAdapter(this, follows, this, false);
        }

        footer = new LoadMoreFooter(this);
        footerView = footer.getView();

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_follow);
        listView = (ListView) findViewById(R.id.lv_relation_follow_rank);
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setAdapter(adapter);
        // The list is still empty here; rows appear once the first page reply is appended.
        adapter.notifyDataSetChanged();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RelationFollowActivity.this.scrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (!(RelationFollowActivity.this.scrollState == SCROLL_STATE_IDLE)) {
                    // The last visible position equals the last item, footer row included; e.g.
                    // first 14, visible 7, total 21 gives 20 == 20 and loads a page.
                    if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                        loadFollows(friendId, startIndex, pageSize);
                    }
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A request already out keeps its offset and loadFollows returns early; hasMore is forced
        // true either way.
        if (!loading) {
            startIndex = 0;
        }
        hasMore = true;
        loadFollows(friendId, startIndex, pageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_follow_tab);
        setLightMode();
        bundle = this.getIntent().getExtras();
        // Extras must be present; "id" defaults to 0 if absent.
        friendId = bundle.getInt("id");
        if (bundle.containsKey("userId")) {
            userId = bundle.getInt("userId");
        }
        // init runs before startRefreshing because it creates refreshView, the footer and the
        // adapter.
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
        // Cleared for every reply, failed or null, so paging and follows can go on.
        loading = false;
        refreshView.resetHeader();
        TaskHelper.release(this);
        int what = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        // A null result only clears loading and resets the header; the footer keeps the state
        // loadFollows gave it.
        if (result != null) {
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            switch (what) {
                case 10015:
                    if (statusCode == ApiUrls.SUCCESS_CODE) {
                        // A reply at offset 0 starts the list over, dropping earlier rows.
                        if (startIndex == 0) {
                            follows.clear();
                        }
                        List<FriendInfo> result_fans = (List<FriendInfo>) result.get("friends");
                        if (result_fans != null) {
                            follows.addAll(result_fans);
                            // Fewer rows than pageSize marks the end: 20 then 5 leave startIndex
                            // at 25 and hasMore false.
                            if (result_fans.size() < pageSize) {
                                footer.setState(2);
                                hasMore = false;
                            } else {
                                footer.setState(0);
                                hasMore = true;
                            }
                            // Advanced by the actual row count, so a short page moves the offset
                            // only that far.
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
                case 10118:
                    // The server message is shown for every follow reply, success or not; only
                    // success updates the row.
                    Utils.showMessage(this, message);
                    if (statusCode == ApiUrls.SUCCESS_CODE) {
                        // Sets dance_relation 1 on the row whose index followUser saved.
                        follows.get(position).setDance_relation(1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    RelationFollowActivity.this.finish();
                    break;
            }
        }
    }
}
