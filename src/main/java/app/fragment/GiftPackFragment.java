/*
 * Shows a room's gift packs in a pull-to-refresh list that loads 20 records per page. initViews
 * reads roomid from the arguments built by newInstance, wires the footer, adapter and scroll
 * listener, and calls startRefreshing. onHeaderRefresh resets startIndex and calls requestPacks.
 * requestPacks records the offset it asked for in requestedIndex and posts a request-code 20017
 * task, and messageHandler passes the reply to handleResponse. handleResponse compares
 * requestedIndex with startIndex to replace a reply that a refresh has made stale.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hilive.live.R;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.GiftPackAdapter;
import app.army.BindingFragment;
import common.ResponseKeys;

import java.util.ArrayList;
import java.util.HashMap;

import app.task.RequestTask;
import app.report.FansReporter;

/**
 * 背包列表
 */
public class GiftPackFragment extends BindingFragment implements PullToRefreshView.OnHeaderRefreshListener {


    private PullToRefreshView refreshView;
    private ListView listView;
    private int roomId;
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Holds startIndex as it was when the pending request was sent. A mismatch in handleResponse
     * means a refresh reset the offset in the meantime.
     */
    private int requestedIndex = 0;
    private LoadMoreFooter footerHelper;
    private View footerView;
    /**
     * Holds the accumulated packs, which are handed to the adapter through setGifts after each
     * successful page.
     */
    private final ArrayList<ShowGiftPack> packs = new ArrayList<>();
    private GiftPackAdapter adapter;
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    public static GiftPackFragment newInstance(int roomId, int anchorId) {
        GiftPackFragment fragment = new GiftPackFragment();
        Bundle args = new Bundle();
        args.putInt("roomid", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignored while a request is pending. The footer gets state 0 for the first page and 1 for
     * later pages, and the request asks for 20 records from startIndex for roomId.
     */
    private void requestPacks() {
        if (!loading) {
            loading = true;
            requestedIndex = startIndex;
            if (startIndex == 0) {
                footerHelper.setLoadState(0);
            } else {
                footerHelper.setLoadState(1);
            }
            HashMap<Object, Object> map = new HashMap<>();
            RequestTask r = new RequestTask(20017, map);
            map.put("recordNum", Integer.valueOf(20));
            map.put("startIndex", Integer.valueOf(startIndex));
            map.put("roomid", Integer.valueOf(roomId));
            getHostActivity().addTask(r, getActivity(), messageHandler);
        }
    }

    private void handleResponse(Object... responses) {
        Utils.dismissProgress(null);
        // For example, a page from offset 40 is pending when a pull-down sets startIndex to 0, so
        // 40 differs from 0 and that reply is dropped. A refresh during a pending first page keeps
        // both values at 0, and that reply is used.
        if (requestedIndex != startIndex) {
            // The offset changed while this page was pending; request the current offset instead.
            loading = false;
            requestPacks();
            return;
        }
        // The header is reset only for a reply that is used.
        refreshView.resetHeader();
        loading = false;
        int action = ((Integer) responses[0]).intValue();
        HashMap<?, ?> response = (HashMap<?, ?>) responses[1];
        if (response != null) {
            int statueCode = ((Integer) response.get(ResponseKeys.StatusCode)).intValue();
            String message = (String) response.get(ResponseKeys.Message);
            switch (action) {
                case 20017:
                    if (statueCode == 0) {
                        ArrayList<ShowGiftPack> rankingLists = (ArrayList<ShowGiftPack>) response
                                .get("giftpack");
                        // A null or empty page ends paging. On a first-page reload the existing
                        // packs are cleared.
                        if (rankingLists == null || rankingLists.isEmpty()) {
                            hasMore = false;
                            if (startIndex == 0) {
                                packs.clear();
                            }
                        } else {
                            if (startIndex == 0) {
                                packs.clear();
                            }
                            packs.addAll(rankingLists);
                            // From startIndex 0, a page of 20 gives startIndex 20 with hasMore
                            // true, and a next page of 5 gives 25 with hasMore false.
                            startIndex += rankingLists.size();
                            hasMore = rankingLists.size() >= 20;
                        }
                        if (hasMore) {
                            footerHelper.setLoadState(0);
                        } else {
                            footerHelper.setLoadState(2);
                        }
                        // The adapter gets packs after every successful reply, including when a
                        // first-page reload has just emptied it.
                        adapter.setGifts(packs);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-zero status shows the server message and leaves packs and paging
                        // unchanged.
                        Utils.showToast(getActivity(), message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // While a request is pending, requestPacks does nothing here. The pending reply then
        // either serves this refresh, if it was a first page, or is replaced by a first-page
        // request.
        startIndex = 0;
        requestPacks();
    }

    @Override
    protected void initViews() {
        roomId = getArguments().getInt("roomid");
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
        listView = (ListView) findView(R.id.lv_gift_pack);

        footerHelper = new LoadMoreFooter(getActivity());
        footerView = footerHelper.getFooterView();
        listView.addFooterView(footerView);

        adapter = new GiftPackAdapter(getHostActivity(), roomId);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Requests the next page only while the user is scrolling and the last visible row
                // is the footer. For example, 15 + 6 - 1 equals 21 - 1.
                if ((scrollState != SCROLL_STATE_IDLE)
                        && ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))) {
                    if (hasMore && !loading) {
                        requestPacks();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }
        });

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startRefreshing();
        FansReporter.reportGiftPackShow(roomId);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_gift_packet, null);
    }

    @Override
    public void onReady() {

    }
}
