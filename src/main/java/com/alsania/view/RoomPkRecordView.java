/*
 * Builds the PK-record panel for a BottomDialog: a pull-to-refresh ExpandableListView that loads
 * records page by page. requestRecords queues RequestTask 20106 through the hosting BaseActivity,
 * and the reply arrives on this view's Handler. The Handler forwards msg.what and msg.obj to
 * handleResponse, which appends the page, advances startIndex and sets the footer state. A header
 * refresh resets startIndex to 0, so the next reply replaces the list. Scrolling to the last row
 * while the list is moving asks for the next page.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import app.adapter.PkListAdapter;
import app.net2.ApiUrls;

import com.hilive.live.R;
import com.alsania.show.bean.RoomPkHeadBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.task.RequestTask;

public class RoomPkRecordView implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private final Context context;
    private final BottomDialog hostDialog;
    private final int roomId;
    private PullToRefreshView refreshView;
    private ExpandableListView listView;
    private PkListAdapter adapter;
    private View rootView;

    /**
     * This is the offset sent as startindex. When it is 0, the reply replaces the list instead of
     * being appended.
     */
    private int startIndex;
    private final int pageSize = 20;
    private boolean hasMore;
    private boolean loading;
    private int scrollState;
    private LoadMoreFooter loadMoreFooter;
    /**
     * PkListAdapter is built with this list and is passed it again through setHeads after each
     * successful type-0 reply.
     */
    private final ArrayList<RoomPkHeadBean> records = new ArrayList<>();
    //请求类型
    private int requestType;
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }

            try {
                // what carries the request code and obj the result map. handleResponse reads only
                // these first two parameters.
                handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                // An exception from handleResponse, such as a failed cast, is printed instead of
                // being thrown out of handleMessage.
                e.printStackTrace();
            }
        }

    };

    public RoomPkRecordView(Context context, BottomDialog hostDialog, int roomId) {
        this.context = context;
        this.hostDialog = hostDialog;
        this.roomId = roomId;
    }

    private void requestRecords(int requestType) {
        HashMap<Object, Object> maps = new HashMap<Object, Object>();
        maps.put("startindex", startIndex);
        maps.put("recordnum", pageSize);
        maps.put("roomId", roomId);
        maps.put("type", requestType);
        final RequestTask task = new RequestTask(20106, maps);
        ((BaseActivity) context).addTask(task, context, handler);
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.show_pk_record_dialog, null);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_notification_follow);
        listView = (ExpandableListView) rootView.findViewById(R.id.lv_notification_follow);
        startIndex = 0;
        loadMoreFooter = new LoadMoreFooter((Activity) context);
        listView.addFooterView(loadMoreFooter.getView());
        listView.setOnScrollListener(this);
        adapter = new PkListAdapter(context, records);
        listView.setAdapter(adapter);
        // The default indicator is removed, and an arrow in each group row is swapped by the click
        // listener below.
        listView.setGroupIndicator(null);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startRefreshing();
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // The check sees the state before the toggle: an expanded group is about to
                // collapse, so it gets the down arrow. Returning false lets the list perform the
                // toggle itself.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    view.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.room_pk_record_arrow_dowm);
                } else {
                    view.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.room_pk_record_arrow_up);
                }
                return false;
            }
        });
        return rootView;
    }

    public void handleResponse(Object... params) {
        // The header and loading flag are reset for every reply, including a null result, so
        // another request can follow.
        refreshView.resetHeader();
        loading = false;
        int requestCode = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            switch (requestCode) {
                case 20106://pk记录
                    if (statusCode == 0) {
                        if (requestType == 0) {
                            ArrayList<RoomPkHeadBean> roomPkList = (ArrayList<RoomPkHeadBean>) result.get("roomPkList");
                            // A startIndex of 0 marks a refresh, so the old rows are dropped
                            // before the page is added.
                            if (startIndex == 0)
                                records.clear();
                            if (roomPkList == null || roomPkList.isEmpty()) {
                                hasMore = false;
                            } else {
                                records.addAll(roomPkList);
                                // For example, a full page of 20 keeps hasMore true and moves
                                // startIndex from 0 to 20, and a page of 8 ends paging.
                                hasMore = roomPkList.size() >= pageSize;
                                startIndex += roomPkList.size();
                            }
                        }
                        if (hasMore) {
                            loadMoreFooter.setState(LoadMoreFooter.STATE_MORE);
                        } else {
                            loadMoreFooter.setState(LoadMoreFooter.STATE_END);
                        }
                        if (requestType == 0)
                            adapter.setHeads(records);
                    } else {
                        Utils.showToast(context, message);
                        loadMoreFooter.setState(LoadMoreFooter.STATE_END);
                    }
                    break;
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            return;
        }
        loading = true;
        // A refresh restarts at offset 0 and jumps to the top of the list.
        startIndex = 0;
        listView.setSelection(0);
        requestRecords(requestType);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loading is triggered only while the list is being dragged or is flinging.
        if (scrollState != SCROLL_STATE_IDLE) {
            // The test is true when the last visible position is the last item. For example, first
            // 15 plus 6 visible gives 20, which matches a total of 21, and the total includes the
            // footer row.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                // The loading flag prevents a second request for the same page while scroll events
                // keep arriving.
                if (hasMore && !loading) {
                    loading = true;
                    requestRecords(requestType);
                } else if (!hasMore) {
                    loadMoreFooter.setState(LoadMoreFooter.STATE_END);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
}
