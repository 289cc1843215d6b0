/*
 * Shows a pull-to-refresh, paged list of rooms. A header refresh resets paging and asks for the
 * first page, and scrolling to the end of the list while it is moving asks for the next page.
 * Requests go through the host activity's task queue, and their results return through the handler
 * to handleTaskResult. That method replaces or appends rooms, updates the paging state and footer,
 * and reports the received room ids to RoomStatsTracker. The loading flag allows one request at a
 * time, and a refresh asked for during a load waits in refreshPending until that load returns.
 */
package app.ui.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshAnchorView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.army.BindingFragment;
import app.net2.ApiUrls;
import app.util2.StatusBarHelper;
import stats.RoomStatsTracker;
import app.task.RequestTask;
import app.adapter.RoomListAdapter;

/**
 * 关注
 */

public class FollowFragment extends BindingFragment implements PullToRefreshAnchorView.HeaderRefreshListener, AbsListView.OnScrollListener {

    /**
     * Page size sent as recordNum; a page shorter than this marks the end of the list.
     */
    private static final int load_number = 20;
    private ListView listView;
    private PullToRefreshAnchorView refreshLayout;
    private View footerView;
    private LoadMoreFooter footerLoader;
    /**
     * Offset of the next page: the number of rooms received since the last reset to 0.
     */
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set when a header refresh arrives while a request is in flight; the next result is then
     * dropped and a fresh first page is requested.
     */
    private boolean refreshPending = false;
    /**
     * False until the first header refresh, so the first load is reported as "enter_refresh" and
     * later ones as "dropdown_refresh".
     */
    private boolean entered = false;
    private View statusBar;
    /**
     * Last value from onScrollStateChanged; onScroll ignores callbacks while it is idle, so paging
     * starts only during a touch scroll or fling.
     */
    private int scrollState;
    private RoomListAdapter adapter;
    /**
     * Rooms from every page since the last reset; cleared when a page for startIndex 0 arrives.
     */
    private final ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls the field, so messages delivered after destruction are ignored.
            if (handler == null) return;
            try{
                // what carries the request code and obj the result map; any exception while
                // handling is caught and printed instead of leaving the message loop.
                handleTaskResult(msg.what, msg.obj, msg.arg1);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Collects the page's room ids into a JSON array and sends them to the tracker event that
     * matches refreshType; a null or empty list still sends an empty array, and an unknown type
     * sends nothing.
     */
    private void reportExposure(String refreshType, ArrayList<ShowRoomBean> rooms) {
        JSONArray array = new JSONArray();
        if (null!=rooms && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                array.put(rooms.get(i).getRoomid());
            }
        }
        String rids = array.toString();
        if ("enter_refresh".equals(refreshType)) {
            RoomStatsTracker.reportEnterRefresh(2, rids);
        } else if ("dropdown_refresh".equals(refreshType)) {
            RoomStatsTracker.reportDropdownRefresh(2, rids);
        } else if ("pull_up_loading".equals(refreshType)) {
            RoomStatsTracker.reportPullUpLoading(2, rids);
        }
    }

    /**
     * Returns at once while a request is outstanding; otherwise sets loading, which only
     * handleTaskResult clears.
     */
    private void loadRooms(String refreshType) {
        if (loading) {
            return;
        }
        loading = true;
        // A first-page request keeps footer state 0; follow-up pages switch it to state 1.
        if (startIndex == 0) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(1);
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        params.put("tag_id", 2);
        params.put("startIndex", startIndex);
        params.put("recordNum", load_number);
        params.put("refresh_type", refreshType);
        // Request code 20009 is matched by the switch in handleTaskResult.
        RequestTask req = new RequestTask(20009, params);
        getHostActivity().addTask(req, getHostActivity(), handler);
    }

    public static FollowFragment newInstance() {
        FollowFragment fragment = new FollowFragment();
        return fragment;
    }

    /**
     * args are msg.what, msg.obj and msg.arg1 from the handler; only the first two are read.
     */
    private void handleTaskResult(Object... args) {
        Utils.dismissProgress(null);
        loading = false;
        // A deferred refresh wins: this result is discarded, paging restarts at 0, and resetHeader
        // is skipped so the header keeps refreshing until the new result arrives.
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            loadRooms("dropdown_refresh");
            Utils.onRequestFinished(getActivity());
            return;
        }
        refreshLayout.resetHeader();
        Integer what = (Integer) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (null != map) {
            int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
            switch (what) {
                // rooms by tag
                case 20009: {
                    if (statusCode == 0) {
                        ArrayList<ShowRoomBean> roomList = (ArrayList<ShowRoomBean>) map.get("entities");
                        // The event type is read back from the result map, not from the request.
                        String refreshType = (String) map.get("refresh_type");
                        reportExposure(refreshType, roomList);
                        // Example: a first page of 20 replaces the list, sets hasMore true and
                        // startIndex 20; a next page of 7 appends, sets hasMore false and
                        // startIndex 27.
                        if (startIndex == 0) {
                            rooms.clear();
                        }
                        if (null != roomList && !roomList.isEmpty()) {
                            rooms.addAll(roomList);
                            if (roomList.size() < load_number) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += roomList.size();
                        } else {
                            hasMore = false;
                        }

                        // The footer goes back to state 0 while the list is empty or more pages
                        // remain, and shows state 2 once the last page has arrived.
                        if (rooms == null || rooms.size() == 0) {
                            footerLoader.setState(0);
                        } else {
                            if (hasMore) {
                                footerLoader.setState(0);
                            } else {
                                footerLoader.setState(2);
                            }
                        }

                    } else {
                        Utils.showToast(getActivity(), msg);
                    }
                    // The adapter is attached on the first result, after initViews has already
                    // added the footer.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                    }
                    adapter.setRooms(rooms);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Reached for a null map and for other request codes too.
        Utils.onRequestFinished(getActivity());
    }

    public void refreshStatusBar() {
        if (statusBar != null) {
            StatusBarHelper.setStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.home_vest_follow_fragment_layout, null);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;

        // entered is read before being set, so only the very first refresh gets "enter_refresh".
        loadRooms(entered ? "dropdown_refresh" : "enter_refresh");
        entered = true;
    }

    @Override
    public void onDestroy() {

        handler = null;
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // True when the last visible position is the last item, which is the footer; e.g. first
        // 10, visible 11, total 21 gives 10 + 11 - 1 = 20 = 21 - 1.
        if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (hasMore && !loading) {
                loadRooms("pull_up_loading");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    protected void initViews() {
        statusBar = findView(R.id.v_status_bar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.getStatusBarHeight());
        statusBar.setLayoutParams(layoutParams);
        StatusBarHelper.setStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);

        refreshLayout = (PullToRefreshAnchorView) findView(R.id.refresh_activity);
        refreshLayout.setHeaderBgColor(getResources().getColor(R.color.color_light_white));
        listView = (ListView) findView(R.id.lv_store_content);
        footerLoader = new LoadMoreFooter(getActivity());
        footerView = footerLoader.getView();
        adapter = new RoomListAdapter(getActivity(), 2);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        refreshLayout.setOnHeaderRefreshListener(this);
        // Apart from onScroll, loadRooms is reached only from onHeaderRefresh, so the first page
        // depends on this header refresh.
        refreshLayout.startRefreshing();
    }
}
