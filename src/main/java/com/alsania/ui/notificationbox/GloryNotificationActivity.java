/*
 * Shows a paged list of GloryNewsInfo rows for the logged-in user. loadNextPage queues task 10019
 * with the user id, the offset startIndex, 20 rows and type "glory". refresh reads the "systems"
 * list from the reply, replaces or extends items, moves startIndex forward and redraws through
 * updateListView. Scrolling to the footer pages forward, and a pull refresh starts again at offset
 * 0. The "type" intent extra only picks the title.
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
import com.alsania.domain.GloryNewsInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.GloryNewsAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class GloryNotificationActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {
    private TextView titleView;
    private Button backButton;

    private ListView listView;
    private PullToRefreshView refreshView;
    private GloryNewsAdapter adapter;
    private View footerView;
    private LoadMoreFooter loadMoreFooter;
    private int scrollState;
    /**
     * Value of the "type" extra from the launching intent. It is read in onCreate before init,
     * which uses it to pick the title.
     */
    private String type;
    private int currentType;

    private final List<GloryNewsInfo> items = new ArrayList<GloryNewsInfo>();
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
        // The footer is in state 0 while more pages may come and in state 2 once a short or
        // missing page ends paging.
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
            data.put("fuid", AppPrefs.loadLoginInfo(this)
                    .getUserId());
            data.put("startindex", startIndex);
            data.put("recordnum", pageSize);
            // The request always asks for "glory", whatever the type extra said.
            data.put("type", "glory");
            RequestTask task = new RequestTask(10019, data);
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
        // Only "system" and "glory" set a title. Any other value, null included, leaves the title
        // text from the layout.
        if ("system".equals(type)) {
            titleView.setText(getResources().getString(
                    R.string.system_notification_act_title));
        } else if ("glory".equals(type)) {
            titleView.setText(getResources().getString(
                    R.string.glory_notification_act_title));
        }
        backButton.setOnClickListener(backClickListener);

        loadMoreFooter = new LoadMoreFooter(this);
        footerView = loadMoreFooter.getView();

        refreshView = findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);

        listView = findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);
        adapter = new GloryNewsAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                GloryNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The last visible index equals the last item index, footer included, so the
                // footer is on screen; loadNextPage checks hasMore and loading before sending.
                if (GloryNotificationActivity.this.scrollState != SCROLL_STATE_IDLE
                        && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The offset is kept while a load is out, because resetting it would make that reply count
        // as a first page and clear the list. loadNextPage then sends nothing until the reply
        // arrives.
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
        type = getIntent().getStringExtra("type");
        Bundle bundle = getIntent().getExtras();
        // The containsKey check leaves currentType at its default 0 when the extra is absent.
        if (bundle != null && bundle.containsKey("currentType")) {
            currentType = bundle.getInt("currentType");
        }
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
            if (taskId == 10019) {
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    // Offset 0 marks a fresh load, so the old rows are dropped just before the new
                    // ones are added.
                    if (startIndex == 0) {
                        items.clear();
                    }
                    @SuppressWarnings("unchecked")
                    List<GloryNewsInfo> newItems = (List<GloryNewsInfo>) jBdata
                            .get("systems");
                    if (newItems != null) {
                        items.addAll(newItems);
                        // Example: 20 rows from offset 0 give startIndex 20 and hasMore true; 5
                        // more rows give 25 and hasMore false.
                        hasMore = newItems.size() >= pageSize;
                        startIndex += newItems.size();
                    } else {
                        // A missing list ends paging without moving the offset.
                        hasMore = false;
                    }
                } else {
                    // On an error code the rows, offset and hasMore are untouched, so a later pull
                    // or scroll retries.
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
