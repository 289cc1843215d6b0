/*
 * Shows a paged list of activity entries under two segments, with pull-to-refresh and load-more on
 * scroll. A refresh or segment change resets offset to 0 and calls requestActivities, which queues
 * request 10040 on the host activity with the type, start index and page size. The reply arrives
 * as a Message on handler, which packs it into an array for handleResult. handleResult merges the
 * page into the activities list that the adapter also holds, advances offset, sets hasMore, then
 * updateView redraws header, footer and adapter. The loading flag keeps one request in flight, and
 * a delayed startRefreshing in initViews starts the first load.
 */
package app.army;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ActivityListAdapter;
import app.net2.ApiUrls;
import app.util2.ResourceUtils;

import com.hilive.live.R;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.TheActivityInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.task.RequestTask;

public class ActivityListFragment extends BindingFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private static final Map<String, String> typeNames = new HashMap<>();
    private BaseActivity hostActivity;
    private Context context;
    private TextView notificationCountView;
    EnCustomSegmentView segmentView;


    /**
     * 1 for segment index 0 and 2 for index 1; sent as the "type" parameter and passed to the
     * adapter as its mode.
     */
    private int listType = 1;
    private ListView listView;
    private ActivityListAdapter adapter;
    private List<TheActivityInfo> activities = new ArrayList<>();
    /**
     * Rows loaded so far, sent as "startindex"; after two full pages of 20 it is 40.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Becomes false once a reply brings fewer than pageSize rows or no list at all; the scroll
     * listener only loads more while it is true.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * The request awaited. A refresh cancels it, so its reply is dropped.
     */
    private RequestTask pendingTask;
    /**
     * Last state from onScrollStateChanged; onScroll ignores calls made while idle, so adapter
     * changes alone never start a load.
     */
    private int scrollState;
    private PullToRefreshView refreshView;
    private LoadMoreFooter footerHelper;
    private View footerView;
    Button backButton;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so replies that arrive after destruction stop here.
            if (handler == null) return;
            int type = msg.what;
            // handleResult reads index 0 as the request id and index 1 as the result map.
            Object[] results = {type, msg.obj, msg.arg1};
            handleResult(results);
        }
    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_activity_list_left) {
                hostActivity.finish();
            }
        }
    };
    private EnCustomSegmentView.SegmentSelectListener segmentListener = new EnCustomSegmentView.SegmentSelectListener() {
        @Override
        public void onSegmentSelected(int index) {
            // Picking the segment already shown does nothing; otherwise listType is set before the
            // refresh starts, so the next request carries the new type.
            switch (index) {
                case 0:
                    if (listType != 1) {
                        listType = 1;
                        refreshView.startRefreshing();
                    }
                    break;
                case 1:
                    if (listType != 2) {
                        listType = 2;
                        refreshView.startRefreshing();
                    }
                    break;
            }
        }
    };


    /**
     * Footer state 0 while more pages exist, 2 once the list is exhausted; the adapter mode
     * follows listType so rows render for the current segment.
     */
    private void updateView() {
        refreshView.resetHeader();
        if (hasMore) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(2);
        }
        adapter.setMode(listType);
        adapter.notifyDataSetChanged();
    }


    private void requestActivities() {
        // Only one request is awaited at a time. handleResult clears loading on every reply,
        // including failures.
        if (loading) return;
        loading = true;
        // The footer shows a different state for a first page (offset 0) than for a follow-up
        // page.
        if (offset == 0) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(1);
        }
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", listType);
        params.put("startindex", offset);
        params.put("recordnum", pageSize);
        // The id 10040 is what handleResult matches to recognise this reply.
        pendingTask = new RequestTask(10040, params);
        hostActivity.addTask(pendingTask, context, handler);
    }


    /**
     * Shows the shared total notification count as a badge, hidden when the total is null.
     */
    @Override
    public void onReady() {
        String num = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (num == null) {
            notificationCountView.setVisibility(View.GONE);
        } else {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(num);
        }
    }
    /**
     * loading is cleared first and updateView runs at the end on every path, even for a null map,
     * another request id or an error code. Example: with offset 20 and pageSize 20, a page of 20
     * rows makes offset 40 and keeps hasMore true; a page of 7 makes offset 27 and sets hasMore
     * false. An error code shows the server message as a toast and leaves the rows unchanged.
     */
    public void handleResult(Object... results) {
        loading = false;
        int type = (Integer) results[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) results[1];
        if (map != null) {
            int code = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) map.get(ApiUrls.MESSAGE_KEY);
            if (type == 10040) {
                if (code == ApiUrls.SUCCESS_CODE) {
                    // Only a first-page reply clears the list, so a refresh swaps the rows in one
                    // step when its data arrives.
                    if (offset == 0) {
                        activities.clear();
                    }
                    List<TheActivityInfo> newActivities = (List<TheActivityInfo>) map.get("activitys");
                    if (newActivities != null) {
                        activities.addAll(newActivities);
                        if (newActivities.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        offset += newActivities.size();
                    } else {
                        hasMore = false;
                    }
                } else {
                    Utils.showToast(context, message);
                }
            }
        }
        updateView();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Restarts from the first page. The current rows stay until the reply arrives; a request
        // still awaited is cancelled, so its reply does not land on the new tab or page.
        if (loading) {
            pendingTask.cancel();
            loading = false;
        }
        offset = 0;
        requestActivities();
    }

    /**
     * Stores the host activity and its application context; the adapter and every request use the
     * application context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    /**
     * Clearing handler makes late replies stop at the null check in handleMessage before the list
     * is cleared.
     */
    @Override
    public void onDestroy() {
        handler = null;
        ResourceUtils.clearList(activities);
        super.onDestroy();
    }


    /**
     * Looks up and wires the views. Segment 0 is selected to match the initial listType of 1, and
     * the footer is added before setAdapter. After 200 ms the first refresh is started through the
     * handler.
     */
    @Override
    protected void initViews() {
        backButton = (Button) findView(R.id.btn_activity_list_left);
        notificationCountView = (TextView) findView(R.id.tv_activity_list_notification_num);
        backButton.setOnClickListener(backClickListener);

        String[] segmentNames = {getString(R.string.all_activity_list), getString(R.string.my_activity_list)};
        segmentView = (EnCustomSegmentView) findView(R.id.cs_activity_list_top_segment);
        segmentView.setSegments(segmentNames, segmentListener, 0);

        footerHelper = new LoadMoreFooter(hostActivity);
        footerView = footerHelper.getFooterView();
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity_list);
        refreshView.setOnHeaderRefreshListener(this);

        listView = (ListView) findView(R.id.lv_activity_list);
        listView.addFooterView(footerView);
        adapter = new ActivityListAdapter(context, activities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ActivityItemClickListener());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == SCROLL_STATE_IDLE) return;
                // True only when the last visible row is the last row, footer included; for
                // example, first 30, visible 11, total 41 gives 40 == 40.
                if (firstVisibleItem + visibleItemCount - 1 != totalItemCount - 1) return;
                if (hasMore && !loading) {
                    requestActivities();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                scrollState = state;
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);

        backButton.setBackgroundResource(R.drawable.custom_navi_left);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_list_content, null);
        return contentView;
    }

    private class ActivityItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }


}
