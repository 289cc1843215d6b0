package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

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

import app.adapter.RankExpandableAdapter;
import app.army.BindingFragment;
import app.net2.ApiUrls;

import stats.RankStats;
import app.task.RequestTask;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Shows one ranking list for a category/subcategory pair. The top three entries go to a header
 * view and the rest to an expandable list that loads 20 entries per page.
 */
public class RankListFragment extends BindingFragment implements
    OnRefreshListener, AbsListView.OnScrollListener{

    private int category;
    private int subcategory;
    private RankingListGiftHeader header;
    private LoadMoreFooter footerHelper;
    private RankExpandableAdapter adapter;
    private int scrollState;
    private View footerView;
    private ExpandableListView listView;
    private SmartRefreshLayout refreshLayout;
    private Context context;
    private View backToTopView;
    private BaseActivity baseActivity;
    private final boolean canLoadMore = false;
    private boolean hasMore = true;
    private int startIndex = 0;
    private final ArrayList<RankListInfos> rankList = new ArrayList<RankListInfos>();
    /**
     * Receives the request results on the thread this Handler was created on.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // The field is nulled in onDestroy, so responses that arrive after destruction are
            // dropped here.
            if (handler == null) {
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
     * These arguments are read back in initViews; they are not applied at construction time.
     */
    public static RankListFragment newInstance(int category, int subcategory) {
        final RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * response[0] is the request tag, response[1] the status map and response[2] is passed but not
     * read.
     */
    public void handleResponse(Object... response) {
        refreshLayout.u();
        int tag = (Integer) response[0];
        HashMap<String, Object> statusMap = (HashMap<String, Object>) response[1];
        if (statusMap == null) {
            return;
        }
        int statusCode = (Integer) statusMap.get(ApiUrls.STATUS_CODE_KEY);
        String message = (String) statusMap.get(ApiUrls.MESSAGE_KEY);
        switch (tag) {
            // This tag matches the one given to RequestTask in requestRankList.
            case 999:
                // A status code of 0 means success; any other code shows the server message as a
                // toast.
                if (statusCode == 0) {
                    ArrayList<RankListInfos> returnList = (ArrayList<RankListInfos>) statusMap
                        .get("items");
                    String refreshType = (String) statusMap.get("refresh_type");
                    // Stats are reported before the null check, so a null page still reports an
                    // empty id array "[]".
                    reportRankStats(refreshType, returnList);
                    if (returnList == null) {
                        footerHelper.setState(2);
                        return;
                    }
                    // A page shorter than the requested 20 is taken as the last one. A full page
                    // keeps paging on, even if nothing follows it.
                    if (returnList.size() < 20) {
                        hasMore = false;
                        footerHelper.setState(2);
                    } else {
                        hasMore = true;
                    }
                    // startIndex is reset to 0 by onResume and onRefresh, so a first-page response
                    // replaces the list and later pages append.
                    if (startIndex == 0) {
                        rankList.clear();
                    }
                    rankList.addAll(returnList);
                    startIndex += returnList.size();
                    List<RankListInfos> headData;
                    List<RankListInfos> lvData;
                    // Example: 25 entries give the header entries 0-2 and the list the other 22.
                    // With 3 or fewer, the header gets all of them and the list gets null. Both
                    // are views backed by rankList, not copies.
                    if (rankList.size() > 3) {
                        headData = rankList.subList(0, 3);
                        lvData = rankList.subList(3, rankList.size());
                    } else {
                        headData = rankList;
                        lvData = null;
                    }
                    header.setData(headData);
                    adapter.updateGroups(lvData, subcategory);
                } else {
                    Utils.showToast(context, message);
                }
                break;
        }
    }

    /**
     * Flattens each group's id and then its sub-list ids, in order. Example: [A{B,C}, D] gives
     * [A,B,C,D]. An unrecognised refreshType reports nothing.
     */
    private void reportRankStats(String refreshType, ArrayList<RankListInfos> rankList) {
        JSONArray rankList2 = new JSONArray();
        if (rankList != null && rankList.size() > 0) {
            for (int i = 0; i < rankList.size(); i++) {
                // Category 35 ranks rooms, so room ids are reported instead of user ids
                if (category == 35) {
                    rankList2.put(rankList.get(i).getInfo().getRoomid());
                }else {
                    rankList2.put(rankList.get(i).getInfo().getUid());
                }
                ArrayList<RankListInfo> subList = rankList.get(i).getSubList();
                if(subList != null && subList.size() > 0){
                    for (int j = 0; j < subList.size(); j++) {
                        if (category == 35) {
                            rankList2.put(subList.get(j).getRoomid());
                        }else {
                            rankList2.put(subList.get(j).getUid());
                        }
                    }
                }
            }
        }

        String userList = rankList2.toString();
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
     * startIndex must be set before this call because it is sent as the page offset. refresh_type
     * is read back from the response to pick the stats event.
     */
    private void requestRankList(String refreshType) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex", startIndex);
        // Must stay equal to the page-size check in handleResponse, or paging ends early or never
        // ends.
        params.put("recordnum", 20);
        params.put("category", category);
        params.put("subcategory", subcategory);
        params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        params.put("refresh_type", refreshType);
        RequestTask task = new RequestTask(999, params);
        baseActivity.addTask(task, context, handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Makes handleMessage ignore any response still in flight.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Starting again from offset 0 makes the response replace the list instead of appending to
        // it.
        startIndex = 0;
        adapter.notifyDataSetChanged();
        requestRankList("dropdown_refresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page.
        startIndex = 0;
        requestRankList("enter_refresh");
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // scrollState 0 is SCROLL_STATE_IDLE, so loading only triggers while the user is scrolling
        // and the last item is visible.
        if (scrollState != 0 && (firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1
            && hasMore) {
            requestRankList("pull_up_loading");
        }
        if (listView.getChildAt(0) != null) {
            // The back-to-top view appears once the first visible child is scrolled partly above
            // the top.
            if (listView.getChildAt(0).getTop() < 0) {
                backToTopView.setVisibility(View.VISIBLE);
            } else {
                backToTopView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subcategory = bundle.getInt("subcategory");
        // Only subcategories 1 and 2 are accepted. Any other value falls back to 1.
        if (subcategory > 2 || subcategory < 1) {
            subcategory = 1;
        }
        baseActivity = (BaseActivity) getActivity();
        context = baseActivity.getApplicationContext();
        refreshLayout = (SmartRefreshLayout) findView(R.ViewIds.refresh_notification_follow);
        DefaultPullToRefreshHeader refreshHeader = new DefaultPullToRefreshHeader(activity,
            ColorUtils.getColor(R.color.ranking_list_tab_refresh_color));
        refreshLayout.O(refreshHeader);
        refreshLayout.I(this);
        backToTopView = findView(R.ViewIds.view_title);
        backToTopView.setVisibility(View.GONE);

        listView = (ExpandableListView) findView(R.ViewIds.lv_notification_follow);
        header = new RankingListGiftHeader(baseActivity);
        header.setStatParams(category,subcategory);
        listView.addHeaderView(header);
        footerHelper = new LoadMoreFooter(baseActivity);
        footerView = footerHelper.getView();
        adapter = new RankExpandableAdapter(baseActivity, rankList, subcategory, category);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnScrollListener(this);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v,
                                        int groupPosition,
                                        long id) {
                // Only subcategory 1 groups can expand. Returning true consumes the click, so the
                // list does not toggle the group.
                if (subcategory == 1) {
                    if (rankList.get(groupPosition).getSubList() == null
                        || rankList.get(groupPosition).getSubList().size() <= 0) {
                        return true;
                    }
                    // The expanded state is read before the list toggles it, so the arrow shows
                    // the state the group is about to leave.
                    if (parent.isGroupExpanded(groupPosition)) {
                        v.findViewById(R.ViewIds.iv_anchor_rank_arrow)
                            .setBackgroundResource(R.drawable.expandable_arrows_sel);
                    } else {
                        v.findViewById(R.ViewIds.iv_anchor_rank_arrow)
                            .setBackgroundResource(R.drawable.expandable_arrows_dissel);
                    }
                    return false;
                } else {
                    return true;
                }
            }
        });

    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.userrank_list_fragment, null);
    }

    @Override
    public void onReady() {
    }
}
