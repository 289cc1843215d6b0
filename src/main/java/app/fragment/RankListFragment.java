/*
 * Shows a server rank list in pages of up to 20 rows, in one of two layouts picked by the fragment
 * arguments: a plain list, or an expandable gift ranking whose first three entries sit in a
 * header. onResume and pull-down refresh reset startIndex to 0 and request again. Scrolling to the
 * last row while the list is moving asks for the next page. Requests go out through the host
 * activity with the shared handler, which routes each reply to handleResult or handleResponse by
 * mode. Those methods append the page, advance startIndex, stop paging on a short page and report
 * the row ids to stats, and both modes share the loading and hasMore flags.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.blankj.utilcode.util.ColorUtils;
import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.RankingListGiftHeader;

import app.army.BindingFragment;
import app.adapter.PkRankAdapter;
import app.adapter.RankExpandableAdapter;
import app.net2.ApiUrls;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import common.ResponseKeys;
import app.task.RequestTask;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import stats.RankStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Paged rank list: each request asks for 20 rows from startIndex, and every response reports a
 * stats event for the refresh type that caused it. newInstance(category, subcategory) shows the
 * expandable gift ranking instead: the top three entries go to a header view and the rest to an
 * expandable list.
 */
public class RankListFragment extends BindingFragment implements OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Refresh types sent as refresh_type in each request and read back from the reply map, where
     * they choose which stats event is reported.
     */
    private static final String REFRESH_TYPE_ENTER = "enter_refresh";
    private static final String REFRESH_TYPE_DROPDOWN = "dropdown_refresh";
    private static final String REFRESH_TYPE_PULL_UP = "pull_up_loading";

    private Context context;
    private BaseActivity hostActivity;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private PkRankAdapter adapter;
    private View footerView;

    private LoadMoreFooter loadMoreFooter;

    private int category;
    private int subcategory;
    private int position;

    private View titleView;

    /**
     * Offset of the next page: it grows by each page's size and returns to 0 on resume or
     * pull-down refresh, which also makes the next reply replace the rows instead of appending to
     * them.
     */
    private int startIndex = 0;

    /**
     * Set when a request is sent and cleared when a reply is handled; the scroll and refresh
     * handlers check it so that no second page load starts while one is pending.
     */
    private boolean loading = false;
    /**
     * Becomes false once a page shorter than 20 rows arrives, which stops scroll-triggered loading
     * until a full page comes back.
     */
    private boolean hasMore = true;
    /**
     * Last state from onScrollStateChanged; scroll loading only fires while this is not idle, so a
     * layout pass that already shows the last row does not start a load.
     */
    private int scrollState;

    private final List<RankListInfos> items = new ArrayList<>();

    /**
     * Set by newInstance(category, subcategory): the expandable gift ranking with a header.
     */
    private boolean expandable;
    private RankingListGiftHeader header;
    private LoadMoreFooter footerHelper;
    private RankExpandableAdapter expandableAdapter;
    private ExpandableListView expandableListView;
    private View backToTopView;
    private BaseActivity baseActivity;
    private final boolean canLoadMore = false;
    /**
     * Rows of the expandable mode: indexes 0 to 2 feed the header and the rest become expandable
     * groups, so group position g maps to rankList index g + 3.
     */
    private final ArrayList<RankListInfos> rankList = new ArrayList<RankListInfos>();

    /**
     * Plain-list mode; position is handed on to PkRankAdapter.
     */
    public static RankListFragment newInstance(int category, int subcategory, int position) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expandable mode; no position is stored because the expandable path never reads one.
     */
    public static RankListFragment newInstance(int category, int subcategory) {
        final RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        args.putBoolean("expandable", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment stays in plain-list mode.
        expandable = getArguments() != null && getArguments().getBoolean("expandable");
    }

    @Override
    protected View createContentView() {
        if (expandable) {
            return View.inflate(getActivity(), R.layout.userrank_list_fragment, null);
        }
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    @Override
    public void onReady() {
    }

    @Override
    protected void initViews() {
        // Expandable mode reads its own arguments and wires its own views, so none of the
        // plain-list fields below get set.
        if (expandable) {
            initExpandableViews();
            return;
        }
        Bundle arguments = getArguments();
        category = arguments.getInt("category");
        subcategory = arguments.getInt("subcategory");
        position = arguments.getInt("position");
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();


        titleView = findView(R.id.view_title);
        // Hidden until the list scrolls past its first row; onScroll toggles it.
        titleView.setVisibility(View.GONE);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_notification_follow);
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(activity, ColorUtils.getColor(R.color.ranking_list_tab_refresh_color));
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) findView(R.id.lv_notification_follow);
        loadMoreFooter = new LoadMoreFooter(hostActivity);
        footerView = loadMoreFooter.getView();
        adapter = new PkRankAdapter(hostActivity, items, category, subcategory, position);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnScrollListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from the first page, so the reply replaces the list rather than
        // adding to it.
        startIndex = 0;
        if (expandable) {
            requestRankList("enter_refresh");
            return;
        }
        requestList(REFRESH_TYPE_ENTER);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        if (expandable) {
            onExpandableScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            return;
        }
        // Example: 20 rows plus the footer give totalItemCount 21; with firstVisibleItem 14 and
        // visibleItemCount 7, 14 + 7 - 1 = 20 equals 21 - 1, so the footer is in view and the next
        // page is requested.
        if (scrollState != SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1) && hasMore && !loading) {
            requestList(REFRESH_TYPE_PULL_UP);
        }

        // A negative top on the first visible child means the list has scrolled past its start,
        // which shows the title view.
        if (null != listView.getChildAt(0)) {
            if (listView.getChildAt(0).getTop() < 0) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            // A reply map with unexpected types fails a cast inside the handlers and is caught
            // here instead of reaching the message loop.
            try {
                if (expandable) {
                    handleResponse(msg.what, msg.obj, msg.arg1);
                    return;
                }
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests 20 rows from startIndex for this category and subcategory, plus the app version
     * name and refresh type; tag 999 is how handleResult recognises the reply.
     */
    private void requestList(String refreshType) {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("startindex", startIndex);
            map.put("recordnum", 20);
            map.put("category", category);
            map.put("subcategory", subcategory);
            map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            map.put("refresh_type", refreshType);
            RequestTask requestTask = new RequestTask(999, map);
            hostActivity.addTask(requestTask, context, handler);
        }
    }

    public void handleResult(Object... paramVarArgs) {
        // Cleared first, so even a null or failed reply lets the next request go out.
        loading = false;
        refreshLayout.finishRefresh();
        int tag = (Integer) paramVarArgs[0];
        @SuppressWarnings("unchecked") HashMap<String, Object> map = (HashMap<String, Object>) paramVarArgs[1];
        if (null == map) {
            return;
        }
        int code = (Integer) map.get(ResponseKeys.STATUS_CODE_KEY);
        String msg = (String) map.get(ResponseKeys.MESSAGE_KEY);
        switch (tag) {
            case 999:
                if (code == 0) {
                    ArrayList<RankListInfos> data = (ArrayList<RankListInfos>) map.get("items");

                    String refreshType = (String) map.get("refresh_type");
                    // Reported before the null check, so a reply without items still sends an
                    // event with an empty id array.
                    reportRefresh(refreshType, data);

                    if (data == null) {
                        loadMoreFooter.setState(2);
                        return;
                    }
                    // startIndex is 0 only for the first page after entering or a pull-down
                    // refresh, so that reply replaces the old rows.
                    if (startIndex == 0) {
                        items.clear();
                    }
                    startIndex += data.size();
                    // Example: startIndex 40 with 12 rows back gives startIndex 52, hasMore false
                    // and the footer in state 2.
                    if (data.size() < 20) {
                        hasMore = false;
                        loadMoreFooter.setState(2);
                    } else {
                        hasMore = true;
                    }
                    items.addAll(data);
                    adapter.setData(items);
                } else {
                    Utils.showToast(context, msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A page load in flight would answer with a later page, so this refresh is skipped.
        if (loading) {
            refreshLayout.finishRefresh();
            return;
        }
        startIndex = 0;
        if (expandable) {
            expandableAdapter.notifyDataSetChanged();
            requestRankList("dropdown_refresh");
            return;
        }
        requestList(REFRESH_TYPE_DROPDOWN);
    }

    /**
     * Puts the room id of every row in this page into a JSON array string and sends it with the
     * event that matches refreshType; any other type sends nothing.
     */
    private void reportRefresh(String refreshType, ArrayList<RankListInfos> data) {
        JSONArray jsonArray = new JSONArray();
        if (data != null && data.size() > 0) {
            for (int index = 0; index < data.size(); index++) {
                jsonArray.put(data.get(index).getInfo().getRoomid());
            }
        }
        String listData = jsonArray.toString();
        if (REFRESH_TYPE_ENTER.equals(refreshType)) {
            RankStats.reportEnterRefresh(category, subcategory, listData);
        } else if (REFRESH_TYPE_DROPDOWN.equals(refreshType)) {
            RankStats.reportDropdownRefresh(category, subcategory, listData);
        } else if (REFRESH_TYPE_PULL_UP.equals(refreshType)) {
            RankStats.reportPullUpLoading(category, subcategory, listData);
        }
    }

    /**
     * Expandable-mode counterpart of handleResult: the same paging rules apply, but rows go into
     * rankList and are split between the gift header and the expandable adapter.
     */
    public void handleResponse(Object... response) {
        loading = false;
        refreshLayout.finishRefresh();
        int tag = (Integer) response[0];
        HashMap<String, Object> statusMap = (HashMap<String, Object>) response[1];
        if (statusMap == null) {
            return;
        }
        int statusCode = (Integer) statusMap.get(ApiUrls.STATUS_CODE_KEY);
        String message = (String) statusMap.get(ApiUrls.MESSAGE_KEY);
        switch (tag) {
            case 999:
                if (statusCode == 0) {
                    ArrayList<RankListInfos> returnList = (ArrayList<RankListInfos>) statusMap
                        .get("items");
                    String refreshType = (String) statusMap.get("refresh_type");
                    reportRankStats(refreshType, returnList);
                    if (returnList == null) {
                        footerHelper.setState(2);
                        return;
                    }
                    if (returnList.size() < 20) {
                        hasMore = false;
                        footerHelper.setState(2);
                    } else {
                        hasMore = true;
                    }
                    if (startIndex == 0) {
                        rankList.clear();
                    }
                    rankList.addAll(returnList);
                    startIndex += returnList.size();
                    List<RankListInfos> headData;
                    List<RankListInfos> lvData;
                    // Example: 25 rows put indexes 0 to 2 in the header and 3 to 24 (22 groups) in
                    // the list; with 3 or fewer rows all of them go to the header and the list
                    // gets null. Both sublists are views backed by rankList.
                    if (rankList.size() > 3) {
                        headData = rankList.subList(0, 3);
                        lvData = rankList.subList(3, rankList.size());
                    } else {
                        headData = rankList;
                        lvData = null;
                    }
                    header.setData(headData);
                    expandableAdapter.updateGroups(lvData, subcategory);
                } else {
                    Utils.showToast(context, message);
                }
                break;
        }
    }

    /**
     * Flattens each entry and its sub-entries into one JSON id array in list order, then sends the
     * enter, dropdown or pull-up event; category 35 uses the room variant of each event.
     */
    private void reportRankStats(String refreshType, ArrayList<RankListInfos> rankList) {
        JSONArray rankIds = new JSONArray();
        if (rankList != null && rankList.size() > 0) {
            for (int i = 0; i < rankList.size(); i++) {
                // Category 35 ranks rooms, so room ids are reported instead of user ids
                if (category == 35) {
                    rankIds.put(rankList.get(i).getInfo().getRoomid());
                }else {
                    rankIds.put(rankList.get(i).getInfo().getUid());
                }
                // Sub-entries follow their parent, so the ids keep the order of the expanded list.
                ArrayList<RankListInfo> subList = rankList.get(i).getSubList();
                if(subList != null && subList.size() > 0){
                    for (int j = 0; j < subList.size(); j++) {
                        if (category == 35) {
                            rankIds.put(subList.get(j).getRoomid());
                        }else {
                            rankIds.put(subList.get(j).getUid());
                        }
                    }
                }
            }
        }

        String userList = rankIds.toString();
        if ("enter_refresh".equals(refreshType)) {
            if (category == 35) {
                RankStats.reportEnterRoom(category,subcategory,userList);
            } else {
                RankStats.reportEnterUser(category,subcategory,userList);
            }
        } else if ("dropdown_refresh".equals(refreshType)) {
            if (category == 35) {
                RankStats.reportDropdownRoom(category,subcategory,userList);
            } else {
                RankStats.reportDropdownUser(category,subcategory,userList);
            }
        } else if ("pull_up_loading".equals(refreshType)) {
            if (category == 35) {
                RankStats.reportPullUpRoom(category,subcategory,userList);
            } else {
                RankStats.reportPullUpUser(category,subcategory,userList);
            }
        }
    }

    /**
     * Same request body and tag as requestList, sent through the activity reference of the
     * expandable mode.
     */
    private void requestRankList(String refreshType) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex", startIndex);
        params.put("recordnum", 20);
        params.put("category", category);
        params.put("subcategory", subcategory);
        params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        params.put("refresh_type", refreshType);
        loading = true;
        RequestTask task = new RequestTask(999, params);
        baseActivity.addTask(task, context, handler);
    }

    /**
     * The expandable gift ranking's views: header, expandable list and footer.
     */
    private void initExpandableViews() {
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subcategory = bundle.getInt("subcategory");
        // Only subcategories 1 and 2 are kept; any other value becomes 1.
        if (subcategory > 2 || subcategory < 1) {
            subcategory = 1;
        }
        baseActivity = (BaseActivity) getActivity();
        context = baseActivity.getApplicationContext();
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_notification_follow);
        DefaultPullToRefreshHeader refreshHeader = new DefaultPullToRefreshHeader(activity,
            ColorUtils.getColor(R.color.ranking_list_tab_refresh_color));
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(this);
        backToTopView = findView(R.id.view_title);
        backToTopView.setVisibility(View.GONE);

        expandableListView = (ExpandableListView) findView(R.id.lv_notification_follow);
        header = new RankingListGiftHeader(baseActivity);
        header.setStatParams(category,subcategory);
        // The header takes the first list position, above all groups.
        expandableListView.addHeaderView(header);
        footerHelper = new LoadMoreFooter(baseActivity);
        footerView = footerHelper.getView();
        expandableAdapter = new RankExpandableAdapter(baseActivity, rankList, subcategory, category);
        expandableListView.addFooterView(footerView);
        expandableListView.setAdapter(expandableAdapter);
        // The built-in indicator is removed; onGroupClick swaps the arrow inside each group view
        // instead.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnScrollListener(this);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v,
                                        int groupPosition,
                                        long id) {
                // Only subcategory 1 expands groups; returning true consumes the click so the
                // group stays closed.
                if (subcategory == 1) {
                    // groupPosition + 3 skips the three entries shown in the header; a group with
                    // no sub-entries is never expanded.
                    if (rankList.get(groupPosition + 3).getSubList() == null
                        || rankList.get(groupPosition + 3).getSubList().size() <= 0) {
                        return true;
                    }
                    // The check runs before the list toggles the group, so a group that is about
                    // to collapse gets the sel arrow and one about to expand gets the dissel
                    // arrow.
                    if (parent.isGroupExpanded(groupPosition)) {
                        v.findViewById(R.id.iv_anchor_rank_arrow)
                            .setBackgroundResource(R.drawable.expandable_arrows_sel);
                    } else {
                        v.findViewById(R.id.iv_anchor_rank_arrow)
                            .setBackgroundResource(R.drawable.expandable_arrows_dissel);
                    }
                    // Returning false lets ExpandableListView expand or collapse the group.
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    private void onExpandableScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 0 is SCROLL_STATE_IDLE; this is the same end-of-list test as in the plain list, but
        // totalItemCount here also counts the header.
        if (scrollState != 0 && (firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1
            && hasMore && !loading) {
            requestRankList("pull_up_loading");
        }
        if (expandableListView.getChildAt(0) != null) {
            if (expandableListView.getChildAt(0).getTop() < 0) {
                backToTopView.setVisibility(View.VISIBLE);
            } else {
                backToTopView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Replies still queued after this point find the field null in handleMessage and are
        // dropped there.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
