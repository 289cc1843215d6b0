/*
 * Shows one ranking list, chosen by category and subcategory, loaded 20 entries at a time: the
 * first three entries go into a list header and the rest into the adapter. onResume, pull-down
 * refresh and scrolling to the footer all call requestData with a refresh_type label, which posts
 * a request-code 999 task through the host activity. messageHandler hands the reply to
 * handleResponse, which reports the returned ids, resets or extends items, and splits items
 * between the header and the adapter. The loading, startIndex and pendingRefresh fields keep a
 * single request pending, and a first-page request made meanwhile takes the place of the pending
 * one. handleResponse uses the header, footer, adapter and refresh layout that initViews creates.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.blankj.utilcode.util.ColorUtils;
import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfos;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.RankingListAnchorHeader;
import com.alsania.view.RankingListUserHeader;

import app.adapter.AnchorRankAdapter;
import app.army.BindingFragment;
import common.ResponseKeys;

import stats.RankStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import app.task.RequestTask;

public class RankingListFragment extends BindingFragment implements
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, AbsListView.OnScrollListener {


    private int category;
    private int subcategory;
    private int startIndex = 0;
    private boolean hasMore = true;
    private BaseActivity activity;
    /**
     * Holds the application context of the host activity, used for sending tasks and showing
     * toasts.
     */
    private Context context;
    private boolean loading = false;
    /**
     * refresh_type of a first-page request asked for while another request was pending. The
     * pending response is then discarded and this request is sent in its place.
     */
    private String pendingRefresh;
    private final List<RankListInfos> items = new ArrayList<>();
    private RankingListAnchorHeader header;
    /**
     * Holds the last state from onScrollStateChanged. Paging is triggered only while this is not
     * idle.
     */
    private int scrollState;
    private LoadMoreFooter footerHelper;
    private View footerView;
    private AnchorRankAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private ListView listView;

    /**
     * onDestroy sets this field to null, so a reply delivered afterwards is ignored by the check
     * below. Exceptions thrown while handling a reply are caught and printed, so they do not leave
     * handleMessage.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (messageHandler == null) {
                return;
            }
            try {
                handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a JSON array of ids from the page: user ids when category is 30, room ids otherwise.
     * A null or empty page gives "[]". The refresh_type selects the enter, dropdown or pull-up
     * report, each split by category 30 into a user or an anchor variant. Any other refresh_type
     * reports nothing.
     */
    private void reportRankList(String refresh_type, ArrayList<RankListInfos> rankListInfos) {
        JSONArray jsonArray = new JSONArray();
        if (rankListInfos != null && rankListInfos.size() > 0) {
            if (category == 30) {
                for (int i = 0; i < rankListInfos.size(); i++) {
                    jsonArray.put(rankListInfos.get(i).getInfo().getUid());
                }
            } else {
                for (int i = 0; i < rankListInfos.size(); i++) {
                    jsonArray.put(rankListInfos.get(i).getInfo().getRoomid());
                }
            }
        }
        String idList = jsonArray.toString();
        if ("enter_refresh".equals(refresh_type)) {
            if (category == 30) {
                RankStats.reportUserEnterRefresh(category, subcategory, idList);
            } else {
                RankStats.reportAnchorEnterRefresh(category, subcategory, idList);
            }
        } else if ("dropdown_refresh".equals(refresh_type)) {
            if (category == 30) {
                RankStats.reportUserDropdownRefresh(category, subcategory, idList);
            } else {
                RankStats.reportAnchorDropdownRefresh(category, subcategory, idList);
            }
        } else if ("pull_up_loading".equals(refresh_type)) {
            if (category == 30) {
                RankStats.reportUserPullUpLoading(category, subcategory, idList);
            } else {
                RankStats.reportAnchorPullUpLoading(category, subcategory, idList);
            }
        }
    }

    /**
     * Asks for 20 entries from startIndex. While a request is pending the call is dropped, not
     * queued, unless it asks for the first page, which is sent once the pending response arrives.
     * Request code 999 must match the case in handleResponse.
     */
    private void requestData(String refresh_type) {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> map = new HashMap<>();
            RequestTask r = new RequestTask(999, map);
            map.put("startindex", startIndex);
            map.put("recordnum", 20);
            map.put("category", category);
            map.put("subcategory", subcategory);
            // Each request also carries the app's version name.
            map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            map.put("refresh_type", refresh_type);
            activity.addTask(r, context, messageHandler);
        } else if (startIndex == 0) {
            // Only the latest first-page request is kept, so a second one overwrites the first
            // one's refresh_type.
            pendingRefresh = refresh_type;
        }
    }

    public static RankingListFragment newInstance(int category, int subcategory) {
        RankingListFragment fragment = new RankingListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        fragment.setArguments(args);
        return fragment;
    }

    public void handleResponse(Object... responses) {
        // loading is cleared before the pendingRefresh check so that the replacement requestData
        // call below is actually sent.
        loading = false;
        if (pendingRefresh != null) {
            String refreshType = pendingRefresh;
            pendingRefresh = null;
            startIndex = 0;
            requestData(refreshType);
            return;
        }
        // The refresh animation ends only for a reply that is used, not for one replaced by a
        // pending first-page request.
        refreshLayout.finishRefresh();
        int action = ((Integer) responses[0]).intValue();
        HashMap<?, ?> response = (HashMap<?, ?>) responses[1];
        if (response != null) {
            int statusCode = ((Integer) response.get(ResponseKeys.StatusCode)).intValue();
            String message = (String) response.get(ResponseKeys.Message);
            switch (action) {
                case 999:
                    if (statusCode == 0) {
                        ArrayList<RankListInfos> items = (ArrayList<RankListInfos>) response
                                .get("items");
                        // Reporting happens before the null check, so a missing list is still
                        // reported as "[]" under the refresh_type that the response map carries.
                        reportRankList((String) response.get("refresh_type"), items);
                        // A missing list sets the footer to state 2 but leaves items, startIndex
                        // and hasMore as they were.
                        if (items == null) {
                            footerHelper.setLoadState(2);
                            return;
                        }
                        if (startIndex == 0) {
                            this.items.clear();
                        }
                        // From startIndex 0, a page of 20 gives 20 with hasMore true. A following
                        // page of 13 gives 33, hasMore false and footer state 2.
                        startIndex += items.size();
                        if (items.size() < 20) {
                            hasMore = false;
                            footerHelper.setLoadState(2);
                        } else {
                            hasMore = true;
                        }
                        this.items.addAll(items);

                        List<RankListInfos> subList1 = null;
                        List<RankListInfos> subList2 = null;
                        // Both parts are subList views backed by items. With 23 entries, the
                        // header gets entries 0 to 2 and the adapter gets 3 to 22. With 3 or fewer
                        // entries, the header gets all of them and the adapter receives null.
                        if (this.items.size() > 3) {
                            subList1 = this.items.subList(0, 3);
                            subList2 = this.items.subList(3, this.items.size());
                        } else {
                            subList1 = this.items;
                        }
                        header.bindRankList(subList1, category);
                        adapter.setItems(subList2);
                    } else {
                        Utils.showToast(context, message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // startIndex is reset before requestData so that, while a request is pending, the
        // pull-down is kept as pendingRefresh rather than dropped.
        startIndex = 0;
        requestData("dropdown_refresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        startIndex = 0;
        // Every resume reloads the first page with enter_refresh. If a request is pending,
        // requestData keeps this one in pendingRefresh instead.
        requestData("enter_refresh");
    }

    @Override
    public void onDestroy() {
        // Clearing the handler field makes handleMessage ignore replies that arrive after
        // destruction.
        messageHandler = null;
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subcategory = bundle.getInt("subcategory");
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        emptyView = findView(R.id.view_title);
        emptyView.setVisibility(View.GONE);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_notification_follow);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(activity, ColorUtils.getColor(R.color.ranking_list_tab_refresh_color)));
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) findView(R.id.lv_notification_follow);

        // Category 30 uses the user header and every other category uses the anchor header. The
        // header is added above the items, so list positions start after it.
        if (category == 30) {
            header = new RankingListUserHeader(activity);
        } else {
            header = new RankingListAnchorHeader(activity);
        }
        header.setRoomInfo(category, subcategory);
        listView.addHeaderView(header);

        footerHelper = new LoadMoreFooter(activity);
        footerView = footerHelper.getFooterView();

        adapter = new AnchorRankAdapter(activity, items, category, subcategory);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment,
                null);
    }

    @Override
    public void onReady() {
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Requests the next page with pull_up_loading only while the user is scrolling and the
        // last visible row is the footer, for example 12 + 9 - 1 equals 21 - 1.
        if ((scrollState != SCROLL_STATE_IDLE)
                && (firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
            if (hasMore && !loading) {
                requestData("pull_up_loading");
            }
        }
        // 列表向上滚动时显示标题栏背景
        if (listView.getChildAt(0) != null) {
            // The first child is the topmost visible row. A negative top means that row is partly
            // scrolled off, which shows emptyView; any other top hides emptyView.
            if (listView.getChildAt(0).getTop() < 0) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            // 回到顶部时隐藏
            emptyView.setVisibility(View.GONE);
        }
    }
}
