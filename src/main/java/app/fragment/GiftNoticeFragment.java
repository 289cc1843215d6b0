/*
 * Shows a room's gift notices in a pull-to-refresh list that loads 20 records per page. initViews
 * reads roomid and anchor_uid from the arguments built by newInstance and wires the footer,
 * adapter and scroll listener. It then calls autoRefresh, whose onRefresh sends the first request.
 * requestNotices posts a request-code 20014 task through the host activity, and messageHandler
 * passes the reply to handleResponse, which fills notices, advances startIndex and sets hasMore.
 * The loading, startIndex and refreshPending fields are shared by these callbacks: they keep one
 * request pending at a time, and a pull-down during a later-page load restarts from the first
 * page.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.GiftNotice;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import app.army.BindingFragment;
import common.ResponseKeys;
import app.list.adapter.GiftNoticeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.task.RequestTask;
import app.report.FansReporter;

/**
 * 礼物通知列表
 */
public class GiftNoticeFragment extends BindingFragment implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {


    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private int roomId;
    private int anchorUid;
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    private boolean refreshPending = false;
    private LoadMoreFooter footerHelper;
    private View footerView;
    private GiftNoticeAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it is cleared and appended in place and
     * notifyDataSetChanged then redraws from it.
     */
    private final ArrayList<GiftNotice> notices = new ArrayList<>();
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the fragment.
     * Each reply's what (the request code) and obj (the response map) are forwarded to
     * handleResponse.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    public static GiftNoticeFragment newInstance(int roomId, int anchorId) {
        GiftNoticeFragment fragment = new GiftNoticeFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        args.putInt("anchor_uid", anchorId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing while a request is pending, because loading is cleared only in handleResponse.
     * The footer is set to state 0 for the first page and 1 for later pages, and the request asks
     * for 20 records from startIndex for roomId.
     */
    private void requestNotices() {
        if (!loading) {
            loading = true;
            if (startIndex == 0) {
                footerHelper.setLoadState(0);
            } else {
                footerHelper.setLoadState(1);
            }
            HashMap<Object, Object> map = new HashMap<>();
            RequestTask r = new RequestTask(20014, map);
            map.put("recordNum", Integer.valueOf(20));
            map.put("startIndex", Integer.valueOf(startIndex));
            map.put("roomid", Integer.valueOf(roomId));
            getHostActivity().addTask(r, getActivity(), messageHandler);
        }
    }

    private void handleResponse(Object... responses) {
        Utils.dismissProgress(null);
        if (refreshPending) {
            // A later-page reply that was pending when a refresh began is dropped; the first page
            // is requested instead.
            refreshPending = false;
            loading = false;
            requestNotices();
            return;
        }
        // The refresh animation ends only for a reply that is used. While a dropped reply is
        // replaced, the header keeps refreshing until the first-page reply arrives.
        refreshLayout.finishRefresh();
        loading = false;
        int action = ((Integer) responses[0]).intValue();
        HashMap<?, ?> response = (HashMap<?, ?>) responses[1];
        // A null response map leaves the list, hasMore and the footer as they were.
        if (response != null) {
            int statueCode = ((Integer) response.get(ResponseKeys.StatusCode)).intValue();
            String message = (String) response.get(ResponseKeys.Message);
            switch (action) {
                case 20014:
                    if (statueCode == 0) {
                        ArrayList<GiftNotice> rankingLists = (ArrayList<GiftNotice>) response
                                .get("giftnotice");
                        // A missing or empty page stops paging but keeps the current notices, even
                        // on a first-page reload. Paging stays open only after a full page: from
                        // startIndex 0, pages of 20 and then 7 give startIndex 20 and then 27, and
                        // hasMore becomes false after the second page.
                        if (rankingLists == null || rankingLists.isEmpty()) {
                            hasMore = false;
                        } else {
                            if (startIndex == 0) {
                                notices.clear();
                            }
                            notices.addAll(rankingLists);
                            hasMore = rankingLists.size() >= 20;
                            startIndex += rankingLists.size();
                        }
                        if (hasMore) {
                            footerHelper.setLoadState(0);
                        } else {
                            footerHelper.setLoadState(2);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status shows the server message and leaves the list and
                        // paging state unchanged.
                        Utils.showToast(getActivity(), message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // If a later page is pending, the flag makes its reply be discarded and replaced by a
        // first-page request. If a first page is already pending, the requestNotices call below is
        // ignored and that pending reply serves this refresh.
        if (loading && startIndex != 0) {
            refreshPending = true;
        }
        startIndex = 0;
        requestNotices();
    }

    @Override
    protected void initViews() {

        roomId = getArguments().getInt("roomid");
        anchorUid = getArguments().getInt("anchor_uid");
        listView = (ListView) findView(R.id.lv_store_content);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_activity);

        footerHelper = new LoadMoreFooter(getActivity());
        footerView = footerHelper.getFooterView();
        listView.addFooterView(footerView);

        adapter = new GiftNoticeAdapter(notices, getActivity(), anchorUid, roomId);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads the next page only while the user is scrolling and the last visible row is
                // the last row, the footer. For example, firstVisibleItem 15, visibleItemCount 6
                // and totalItemCount 21 give 20 on both sides.
                if ((scrollState != SCROLL_STATE_IDLE)
                        && ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))) {
                    if (hasMore && !loading) {
                        requestNotices();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }
        });

        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(activity));
        refreshLayout.setOnRefreshListener(this);
        // Starts the pull-down animation and triggers onRefresh, which sends the first request.
        refreshLayout.autoRefresh();
        FansReporter.reportGiftNoticeShow(roomId);

    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_gift_notice, null);
    }

    @Override
    public void onReady() {

    }
}
