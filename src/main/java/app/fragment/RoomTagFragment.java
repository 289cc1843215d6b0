/*
 * Shows a paged list of rooms for one tag id, with a poster header and a footer that reflects load
 * state, and reports each page's room ids to RoomStatsTracker under the refresh source that caused
 * it. requestRooms sends a request through the host activity with this fragment's handler. The
 * reply comes back as a Message, and handleResult merges the page into rooms, advances startIndex
 * and updates the adapter, footer and pull header. Pull-down, scroll-to-end, becoming visible and
 * a stale return in onResume all lead to requestRooms, and the loading flag keeps one request in
 * flight at a time. A shared HallPlayerManager is given the list view and asked to update its
 * player after scrolling stops, after replies and on visibility changes.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.hall.CategoryRoomListView;

import app.army.BindingFragment;
import app.adapter.RoomPosterAdapter;
import app.net2.ApiUrls;
import app.util.AppConstants;
import stats.RoomStatsTracker;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RoomTagFragment extends BindingFragment implements
        PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    /**
     * Source names are sent as refresh_type and matched in reportRoomIds: pull-down uses the drop
     * source, scroll-to-end the pull source, and the stale-resume path the enter source.
     */
    private static final String STAT_SOURCE_ENTER = "enter_refresh";
    private static final String STAT_SOURCE_PULL = "pull_up_loading";
    private static final String STAT_SOURCE_DROP = "dropdown_refresh";
    /**
     * Offset of the next page. Each non-empty reply adds its size, so it equals the number of
     * rooms loaded since the last reset to 0.
     */
    private int startIndex = 0;
    /**
     * Becomes false once a page returns fewer than 20 rooms or none, which stops scroll-triggered
     * paging.
     */
    private boolean hasMore = true;
    /**
     * Set when a request is sent and cleared in handleResult; while it is true, requestRooms sends
     * nothing.
     */
    private boolean loading = false;
    private final ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    private PullToRefreshView refreshView;
    private CategoryRoomListView roomListView;
    private RoomPosterAdapter roomAdapter;
    private LoadMoreFooter footer;
    private View headerView;
    private BaseActivity hostActivity;
    private int tagId;
    private boolean visibleToUser;
    /**
     * Time the last request was sent, compared in onResume against the hall stay expiry.
     */
    private long lastLoadTime;
    private HallPlayerManager presenter;
    /**
     * Last scroll state; 0 is AbsListView's idle state, and onScroll pages only when the list is
     * not idle.
     */
    private int scrollState;
    private boolean refreshShowing = false;
    /**
     * Messages carry the request code in what and the reply map in obj. After onDestroy sets
     * handler to null, any message still delivered is dropped, and exceptions from handleResult
     * are printed, not rethrown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a JSON array of room ids in list order; a null or empty list gives an empty array.
     * Only the three known sources are reported, and any other source is ignored.
     */
    private void reportRoomIds(String source, ArrayList<ShowRoomBean> rooms) {
        JSONArray roomsArray = new JSONArray();
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                ShowRoomBean room = rooms.get(i);
                roomsArray.put(room.getRoomid());
            }
        }
        String roomsString = roomsArray.toString();
        if ("enter_refresh".equals(source)) {
            RoomStatsTracker.reportEnterRefresh(tagId, roomsString);
        } else if ("dropdown_refresh".equals(source)) {
            RoomStatsTracker.reportDropdownRefresh(tagId, roomsString);
        } else if ("pull_up_loading".equals(source)) {
            RoomStatsTracker.reportPullUpLoading(tagId, roomsString);
        }
    }

    /**
     * The tag id is stored under "id", which initViews reads back.
     */
    public static RoomTagFragment newInstance(int tagId) {
        RoomTagFragment fragment = new RoomTagFragment();
        Bundle args = new Bundle();
        args.putInt("id", tagId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends one page request of 20 rooms at startIndex, with footer status 0 for the first page
     * and 1 for later pages. While a request is already loading nothing is sent, and a pull-down
     * only has its header reset at once.
     */
    private void requestRooms(String source) {
        if (!loading) {
            loading = true;
            lastLoadTime = System.currentTimeMillis();
            if (startIndex == 0) {
                footer.setStatus(0);
            } else {
                footer.setStatus(1);
            }
            HashMap<Object, Object> map = new HashMap<>();
            map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            map.put("tag_id", tagId);
            map.put("startIndex", startIndex);
            map.put("recordNum", 20);
            map.put("refresh_type", source);
            RequestTask task = new RequestTask(20009, map);
            hostActivity.addTask(task, hostActivity, handler);
        } else if ("dropdown_refresh".equals(source)) {
            refreshView.resetHeader();
        }
    }

    private void checkPresenterState() {
        presenter.updatePlayer();
    }

    private void checkPresenterStateDelayed() {
        presenter.updatePlayer();
    }

    /**
     * The header is reset after one second only when a pull-down reply was the first page, that
     * is, when startIndex minus the page size is 0. Example: a first page of 20 moves startIndex
     * from 0 to 20, and 20 - 20 = 0; a second page of 20 gives 40 - 20 = 20, so refreshShowing
     * becomes false.
     */
    public void updateHeaderState(int roomsSize, String source) {
        if (source.equals(STAT_SOURCE_DROP) && (startIndex - roomsSize == 0)) {
            refreshShowing = true;
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.resetHeader();
                }
            }, 1000);
        } else {
            refreshShowing = false;
        }
    }

    /**
     * args follow the handler's order: request code, reply map, arg1. A null map only resets the
     * header.
     */
    private void handleResult(Object... args) {
        Utils.dismissProgressDialog(null);
        loading = false;
        int retCode;
        int requestCode = (Integer) (args)[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map != null) {
            retCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) map.get(ApiUrls.MESSAGE_KEY);
            if (requestCode == 20009) {
                if (retCode == 0) {
                    // Posters are set only with the first page.
                    if (startIndex == 0) {
                        JSONArray posters = (JSONArray) map.get("posters");
                        this.roomListView.setUpHeaderDates(posters);
                    }
                    @SuppressWarnings("unchecked")
                    ArrayList<ShowRoomBean> roomLists = (ArrayList<ShowRoomBean>) map.get("entities");
                    // The source comes from the reply map and drives both reporting and the header
                    // decision.
                    String source = (String) map.get("refresh_type");
                    reportRoomIds(source, roomLists);
                    // A first-page reply replaces the list rather than appending to it.
                    if (startIndex == 0) {
                        rooms.clear();
                    }
                    if (roomLists != null && !roomLists.isEmpty()) {
                        rooms.addAll(roomLists);
                        // A full page of 20 means more may follow; for example, 13 rooms set
                        // hasMore to false and the footer to status 2.
                        hasMore = roomLists.size() >= 20;
                        startIndex += roomLists.size();
                    } else {
                        hasMore = false;
                    }
                    if (hasMore) {
                        footer.setStatus(0);
                    } else {
                        footer.setStatus(2);
                    }
                    // Positions are renumbered 0..n-1 over the whole list after every reply, so
                    // appended rooms continue from the earlier ones.
                    for (int i = 0; i < rooms.size(); i++) {
                        rooms.get(i).setPosition(i);
                    }
                    roomAdapter.setRooms(rooms);
                    roomAdapter.notifyDataSetChanged();
                    updateHeaderState(roomLists != null ? roomLists.size() : 0, source);
                } else {
                    Utils.showToast(hostActivity, message);
                    // On an error the drop source is passed, so the header is still reset after a
                    // second when startIndex is 0.
                    updateHeaderState(0, STAT_SOURCE_DROP);
                }
                if (handler != null) {
                    // The player is updated 1.4 s after every reply to this request code, whether
                    // it succeeded or not.
                    handler.postDelayed(() -> checkPresenterStateDelayed(), 1400);
                }
            }
        } else {
            refreshView.resetHeader();
        }
        Utils.finishLoading(hostActivity);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull during a load keeps the current offset; requestRooms then only resets the header.
        if (!loading) {
            startIndex = 0;
        }
        requestRooms(STAT_SOURCE_DROP);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes pending replies and delayed player updates, then nulls the handler so late
            // messages are ignored.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        roomListView.resume();
        super.onResume();
        // If the debug overlay flag is set and the hall stay expiry has passed since the last
        // request, the list reloads from offset 0 and returns to the top. The flag is cleared in
        // either case.
        if (visibleToUser) {
            if (ShowSelfApp.debugOverlay && lastLoadTime != 0) {
                if (System.currentTimeMillis() - lastLoadTime >= AppConstants.getHallStayExpireSeconds() * 1000L) {
                    startIndex = 0;
                    requestRooms(STAT_SOURCE_ENTER);
                    // toggling stack-from-bottom scrolls the list back to the top
                    if (!roomListView.isStackFromBottom()) {
                        roomListView.setStackFromBottom(true);
                    }
                    roomListView.setStackFromBottom(false);
                }
                ShowSelfApp.debugOverlay = false;
            }
            if (roomListView != null) {
                presenter.setListView(roomListView);
            }
            // The player update runs 200 ms after resume.
            handler.postDelayed(() -> checkPresenterState(), 200);
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Pages only during a touch scroll or fling. Example: first 10, 8 visible and total 18
        // give a last index of 17 = 18 - 1, so the next page is requested if hasMore is true and
        // nothing is loading.
        if (scrollState != 0) {
            int lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            if (lastVisibleIndex == totalItemCount - 1 && hasMore && !loading) {
                requestRooms(STAT_SOURCE_PULL);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // The player is updated once the list is idle.
        if (scrollState == 0) {
            if (presenter != null) {
                presenter.updatePlayer();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared player is stopped whenever this fragment stops.
        presenter.stop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
        // Becoming visible resets the offset to 0 and starts the pull header refresh. The view and
        // presenter checks allow this call before initViews has run.
        if (isVisibleToUser) {
            if (refreshView != null) {
                this.startIndex = 0;
                refreshView.startRefreshing();
            }
            if (roomListView != null) {
                presenter.setListView(roomListView);
            }
            if (presenter != null) {
                presenter.updatePlayer();
            }
        } else {
            if (presenter != null) {
                // A page that becomes hidden resets the shared player.
                presenter.resetPlayer();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.frag_room_tag_layout, null);
    }

    @Override
    protected void initViews() {
        // The host must be a BaseActivity, because requests and error toasts go through it.
        hostActivity = (BaseActivity) getActivity();
        tagId = getArguments().getInt("id");
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
        roomListView = (CategoryRoomListView) findView(R.id.lv_store_content);
        footer = new LoadMoreFooter(hostActivity);
        headerView = footer.getView();
        roomAdapter = new RoomPosterAdapter(hostActivity, tagId);
        roomListView.setFooterAndAdapter(headerView, roomAdapter);
        refreshView.setRefreshAnim("lottie/refresh.json");
        roomListView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // If the fragment was marked visible before its views existed, the refresh starts here.
        if (visibleToUser) {
            refreshView.startRefreshing();
        }
        // The player manager is the shared instance returned by getInstance.
        presenter = HallPlayerManager.getInstance();
    }

}
