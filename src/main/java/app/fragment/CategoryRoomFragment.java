/*
 * Shows one category's rooms as a list with header posters and in-list posters, loads them page by
 * page through request tasks, and drives a live preview in a visible row. A pull-down, first
 * visibility, a resume after a long stay, or a bus event sets startIndex to zero and calls
 * refresh. The reply comes back through uiHandler into handleResponse, which merges rooms, sets
 * the footer, reports the page and calls onRefreshDone. The loading flag is checked by every
 * request path and cleared by handleResponse, so requests run one at a time. The shared
 * HallPlayerManager gets this list view and updates its player after data arrives, when scrolling
 * stops or when the web dialog closes.
 */
package app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.hilive.live.R;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.WebDialog;
import com.alsania.view.hall.CategoryRoomListView;

import app.adapter.RoomListAdapter;
import app.army.BindingFragment;
import app.army.LiveShowFragment;
import app.event.BottomIconEvent;
import app.live.request.FloatMessageEvent;
import app.net2.ApiUrls;
import app.util.AppConstants;
import app.util2.GrayscaleUtils;
import app.util2.UrlIntentUtil;
import tracking.HallEventReporter;
import stats.RoomStatsTracker;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRoomFragment extends BindingFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    /**
     * Last state from onScrollStateChanged; zero is AbsListView's idle state, and onScroll never
     * loads more while idle.
     */
    private int scrollState;
    /**
     * Set by setUserVisibleHint; initViews and onResume start loading or playback only when it is
     * true.
     */
    private boolean visibleToUser;
    private Context appContext;
    private BaseActivity baseActivity;
    private View headerView;
    private RoomListAdapter roomAdapter;
    private LoadMoreFooter footerView;
    private PullToRefreshView refreshView;
    private CategoryRoomListView roomListView;
    private HallPlayerManager hallManager;
    private int tagId;
    /**
     * Offset sent with each page request. At zero the next reply replaces the list and rebuilds
     * the posters; otherwise the reply is appended and the offset grows by the page size.
     */
    private int startIndex = 0;
    /**
     * True when the last page held at least 10 rooms, the page size every request asks for.
     */
    private boolean hasMore = false;
    /**
     * Set when a request is sent and cleared by handleResponse; refresh and loadMore send nothing
     * while it is set.
     */
    private boolean loading = false;
    /**
     * Rooms gathered across pages and handed to the adapter after each successful reply.
     */
    private final ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    /**
     * Time of the last refresh request or pause; onResume compares it with the hall stay expiry.
     */
    private long lastRefreshTime = 0;
    /**
     * Set by onRefreshDone for a first page from an enter or pull-down refresh. handleResponse
     * then waits 1400 ms instead of 100 ms before updating the player, which is longer than the
     * 1000 ms header reset.
     */
    private boolean refreshing = false;
    private WebDialog webDialog;
    /**
     * Context values from the latest successful refresh reply, attached to intents opened from
     * in-list posters.
     */
    private HashMap<String, String> contextMap;
    private RelativeLayout rootLayout;
    /**
     * Handler given to addTask with each request; handleResponse reads msg.what as the request
     * type and msg.obj as the parsed map.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls uiHandler, so messages that arrive later are dropped.
            if (CategoryRoomFragment.this.uiHandler == null) {
                return;
            }
            // A reply that fails to cast or parse, such as a map without a status code, is printed
            // and dropped instead of thrown on the main thread.
            try {
                CategoryRoomFragment.this.handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Click handler for the in-list posters set up from posters2; each poster view carries its
     * JSON object as its tag.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            // A true return from the login check ends the click without opening the poster's
            // target.
            if (LoginListDialogActivity.startActivity(CategoryRoomFragment.this.baseActivity, true)) {
                return;
            }
            JSONObject poster = (JSONObject) v.getTag();
            Intent intent = null;
            try {
                HallEventReporter.reportPosterClick(poster.optString("action"));
                // The poster's action string becomes an intent built with mode 1; contextMap is
                // attached only when it has entries.
                intent = UrlIntentUtil.buildIntentWithMode(poster.optString("action"), CategoryRoomFragment.this.baseActivity, 1);
                if (CategoryRoomFragment.this.contextMap != null && CategoryRoomFragment.this.contextMap.size() > 0) {
                    intent.putExtra("contextMap", CategoryRoomFragment.this.contextMap);
                }
            } catch (Exception e) {
                // If building the intent fails, intent stays null and nothing is started.
                e.printStackTrace();
            }
            if (intent != null) {
                UrlIntentUtil.startActivity(CategoryRoomFragment.this.baseActivity, intent);
            }
        }
    };

    /**
     * Posted after each refresh reply, so the preview follows the rows that were just bound.
     */
    private void refreshPlayerAgain() {
        this.hallManager.updatePlayer();
    }

    /**
     * Stores the category id under "id"; initViews reads it back from the arguments.
     */
    public static CategoryRoomFragment newInstance(int mTagId) {
        CategoryRoomFragment newInstance = new CategoryRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", mTagId);
        newInstance.setArguments(bundle);
        return newInstance;
    }

    /**
     * Puts one page's room ids into a JSON array string and sends it to the tracker method that
     * matches the refresh type. An unknown type sends nothing; a null or empty page sends "[]".
     */
    private void reportRoomList(String refreshType, ArrayList<ShowRoomBean> rooms) {
        JSONArray jsonArray = new JSONArray();
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                jsonArray.put(rooms.get(i).getRoomid());
            }
        }
        String room_list = jsonArray.toString();
        if ("enter_refresh".equals(refreshType)) {
            RoomStatsTracker.reportEnterRefresh(this.tagId, room_list);
        } else if ("dropdown_refresh".equals(refreshType)) {
            RoomStatsTracker.reportDropdownRefresh(this.tagId, room_list);
        } else if ("pull_up_loading".equals(refreshType)) {
            RoomStatsTracker.reportPullUpLoading(this.tagId, room_list);
        }
    }

    /**
     * Asks for 10 rooms from startIndex as request type 20018 and sets footer status 1, doing
     * nothing while another request runs.
     */
    private void loadMore() {
        if (!this.loading) {
            this.loading = true;
            this.footerView.setStatus(1);
            HashMap<Object, Object> hm = new HashMap<>();
            hm.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            hm.put("startIndex", this.startIndex);
            hm.put("recordNum", 10);
            RequestTask task = new RequestTask(20018, hm);
            this.baseActivity.addTask(task, this.baseActivity, this.uiHandler);
        }
    }

    /**
     * Sends request 20009 for 10 rooms of this category from startIndex. It carries the refresh
     * type, which handleResponse reads back from the parsed map to report and finish the page.
     */
    private void refresh(String refreshType) {
        if (!this.loading) {
            this.loading = true;
            this.footerView.setStatus(0);
            // Marks when the list was last fetched, for the expiry check in onResume.
            this.lastRefreshTime = System.currentTimeMillis();
            HashMap<Object, Object> hm = new HashMap<>();
            hm.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            hm.put("tag_id", this.tagId);
            hm.put("startIndex", this.startIndex);
            hm.put("recordNum", 10);
            hm.put("refresh_type", refreshType);
            RequestTask task = new RequestTask(20009, hm);
            this.baseActivity.addTask(task, this.baseActivity, this.uiHandler);
        } else if ("dropdown_refresh".equals(refreshType)) {
            this.refreshView.resetHeader();
        }
    }

    /**
     * Wired in initViews; when scrolling stops, the preview moves to whichever row is now visible.
     */
    private void onScrollIdle() {
        this.hallManager.updatePlayer();
    }

    /**
     * Click on the corner image; its tag holds the URL that the web dialog loads.
     */
    private void onPosterClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            showDialog((String) v.getTag());
        }
    }

    private void updatePlayerDelayed() {
        this.hallManager.updatePlayer();
    }

    /**
     * Dismiss callback of the web dialog, which lets the preview play again.
     */
    private void onWebDialogDismiss(DialogInterface dialog) {
        setInteractive(true);
    }

    /**
     * While the web dialog is up the hall's preview player is stopped; it plays again once the
     * dialog closes.
     */
    private void setInteractive(boolean interactive) {
        if (interactive) {
            this.hallManager.updatePlayer();
        } else {
            this.hallManager.stop();
        }
    }

    /**
     * Runs on the main thread for each finished request: args[0] is the request type and args[1]
     * the parsed map. Only type 20009 is processed. A null map resets the pull-down header, and
     * the progress indicator is dismissed for every reply.
     */
    private void handleResponse(Object... args) {
        this.loading = false;
        int requestType = ((Integer) args[0]).intValue();
        HashMap<String, Object> parseDataMap = (HashMap) args[1];
        if (parseDataMap != null) {
            // The status code is read before the type check, so every reply map has to carry it.
            int statusCode = ((Integer) parseDataMap.get(ApiUrls.STATUS_CODE_KEY)).intValue();
            String statusMessage = (String) parseDataMap.get(ApiUrls.MESSAGE_KEY);
            if (requestType == 20009) {
                if (statusCode == 0) {
                    this.contextMap = (HashMap) parseDataMap.get("contextMap");
                    // Only a first page sets up the header posters and the in-list posters.
                    if (this.startIndex == 0) {
                        JSONArray jsonArray = (JSONArray) parseDataMap.get("posters");
                        this.roomListView.setUpHeaderDates(jsonArray);
                        JSONArray jsonArray2 = (JSONArray) parseDataMap.get("posters2");
                        if (jsonArray2 != null) {
                            int middlePosterIndex = 2;
                            if (parseDataMap.get("middlePosterIndex") != null) {
                                // The server's index is halved and then one is added: a
                                // middlePosterIndex of 6 gives 4, 4 gives 3, and a missing value
                                // keeps 2. Results above 3 set middlePosterMode to 0, all others
                                // to 1.
                                middlePosterIndex = (((Integer) parseDataMap.get("middlePosterIndex")).intValue() / 2) + 1;
                            }
                            this.roomAdapter.setPosters(jsonArray2, middlePosterIndex);
                            this.roomAdapter.setClickListener(this.itemClickListener);
                            this.roomListView.middlePosterMode = middlePosterIndex > 3 ? 0 : 1;
                        }
                    }
                    ArrayList<ShowRoomBean> tempRooms = (ArrayList) parseDataMap.get("entities");
                    String refresh_type2 = (String) parseDataMap.get("refresh_type");
                    reportRoomList(refresh_type2, tempRooms);
                    // An empty or missing page ends paging but keeps the rooms already shown, even
                    // on a first page.
                    if (tempRooms == null || tempRooms.isEmpty()) {
                        this.hasMore = false;
                    } else {
                        // A first page with rooms replaces the old list before appending.
                        if (this.startIndex == 0) {
                            this.rooms.clear();
                        }
                        this.rooms.addAll(tempRooms);
                        this.startIndex += tempRooms.size();
                        // Example: 10 rooms from index 0 move startIndex to 10 and keep hasMore
                        // true, while 7 rooms make it false.
                        this.hasMore = tempRooms.size() >= 10;
                    }
                    // Footer status 0 while more pages may follow, 2 once paging has ended.
                    if (this.hasMore) {
                        this.footerView.setStatus(0);
                    } else {
                        this.footerView.setStatus(2);
                    }
                    this.roomAdapter.setRooms(this.rooms);
                    this.roomAdapter.notifyDataSetChanged();
                    // Passes the page size so onRefreshDone can tell whether this was the first
                    // page.
                    onRefreshDone(tempRooms != null ? tempRooms.size() : 0, refresh_type2, true);
                } else {
                    Utils.showToast(this.baseActivity, statusMessage);
                    // A non-zero status shows the server's message and finishes with size 0, still
                    // using the refresh type from the map.
                    onRefreshDone(0, (String) parseDataMap.get("refresh_type"), false);
                }
                if (this.uiHandler != null) {
                    // Waits 1400 ms after a first-page enter or pull-down refresh and 100 ms
                    // otherwise, using the refreshing flag that onRefreshDone has just set.
                    this.uiHandler.postDelayed(() -> refreshPlayerAgain(), this.refreshing ? 1400L : 100L);
                }
            }
        } else {
            this.refreshView.resetHeader();
        }
        Utils.dismissProgress(this.baseActivity);
    }

    /**
     * Opens the URL in a new web dialog and stops the preview until the dialog is dismissed.
     */
    private void showDialog(String url) {
        this.webDialog = new WebDialog(this.baseActivity, dialog -> onWebDialogDismiss(dialog));
        this.webDialog.loadUrlAndShow(url);
        setInteractive(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView mPullToRefreshGrid) {
        if (!this.loading) {
            this.startIndex = 0;
        }
        refresh("dropdown_refresh");
    }

    /**
     * handleResponse has already added size to startIndex, so startIndex minus size is zero only
     * for a first page. For example, a first page of 10 gives 10 - 10 = 0, while a second page
     * gives 20 - 10 = 10.
     */
    public void onRefreshDone(int size, final String refreshType, boolean isSucc) {
        if (this.startIndex - size == 0) {
            this.roomListView.requestFocus();
            this.roomListView.setSelection(0);
        }
        // For a first page from an enter or pull-down refresh, refreshing is set and, for
        // pull-down only, the header is reset after 1000 ms. Every other case clears refreshing.
        if ((refreshType.equals("dropdown_refresh") || refreshType.equals("enter_refresh")) && this.startIndex - size == 0) {
            this.refreshing = true;
            this.refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshType.equals("dropdown_refresh")) {
                        CategoryRoomFragment.this.refreshView.resetHeader();
                    }
                }
            }, 1000L);
        } else {
            this.refreshing = false;
        }
        // Focus is requested only so setSelection(0) takes effect, and it is always cleared again.
        this.roomListView.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebDialog webDialog = this.webDialog;
        if (webDialog != null && webDialog.isShowing()) {
            this.webDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HallPlayerManager.getInstance().register();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_new_category_room, null);
    }

    @Override
    protected void initViews() {
        GrayscaleUtils.grayscaleIfStatus1(findView(R.id.rl_category));
        this.tagId = getArguments().getInt("id");
        this.baseActivity = (BaseActivity) getActivity();
        this.appContext = this.baseActivity.getApplicationContext();
        this.refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
        this.roomListView = (CategoryRoomListView) findView(R.id.lv_store_content_cr);
        this.footerView = new LoadMoreFooter(this.baseActivity);
        this.headerView = this.footerView.getView();
        this.roomAdapter = new RoomListAdapter(this.baseActivity, this.tagId);
        this.rootLayout = (RelativeLayout) findView(R.id.rl_category);
        // The kept corner event comes at the register and goes into rootLayout.
        EventBus.getDefault().register(this);
        this.roomListView.init(this.headerView, this.roomAdapter, new CategoryRoomListView.OnListEventListener() {
            @Override
            public void onLoadMore() {
                // Paging from the list's own callback goes through refresh with type
                // pull_up_loading, so it sends request 20009 at the current startIndex.
                if (CategoryRoomFragment.this.hasMore && !CategoryRoomFragment.this.loading) {
                    CategoryRoomFragment.this.refresh("pull_up_loading");
                }
            }

            @Override
            public void onBottomIconUpdate(boolean isStackFromBottom) {
                ViewPager viewPager;
                // Posts the bottom icon event only when the parent is a LiveShowFragment whose
                // pager shows its first page.
                if ((CategoryRoomFragment.this.getParentFragment() instanceof LiveShowFragment) && (viewPager = ((LiveShowFragment) CategoryRoomFragment.this.getParentFragment()).viewPager) != null && viewPager.getCurrentItem() == 0) {
                    EventBus.getDefault().post(new BottomIconEvent(BottomIconEvent.BottomIconEventType.UPDATE_BOTTOM_ICON, isStackFromBottom));
                }
            }
        });
        this.refreshView.setRefreshAnim("lottie/refresh.json");
        this.refreshView.setOnHeaderRefreshListener(this);
        // A visibility hint that comes before the views exist starts no refresh in
        // setUserVisibleHint, so the refresh starts here instead.
        if (this.visibleToUser) {
            resetList();
        }
        this.hallManager = HallPlayerManager.getInstance();
        this.roomListView.setOnScrollStateIdleListener(() -> onScrollIdle());
    }

    @Override
    public void onDestroy() {
        this.uiHandler = null;
        this.hallManager.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetFloatMessage(FloatMessageEvent msg) {
        showCornerImage(msg.data, this.rootLayout, 134, view -> onPosterClick(view));
    }

    @Override
    public void onPause() {
        this.roomListView.pauseBanner();
        this.lastRefreshTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    public void onResume() {
        this.roomListView.resumeBanner();
        super.onResume();
        if (this.visibleToUser) {
            // Reloads from index 0 only when debugOverlay is set and the last fetch or pause is
            // older than the expiry. With an expiry of 300 s, a pause 400000 ms ago triggers it;
            // debugOverlay is then cleared either way.
            if (ShowSelfApp.debugOverlay && this.lastRefreshTime != 0) {
                if (System.currentTimeMillis() - this.lastRefreshTime >= AppConstants.getHallStayExpireSeconds() * 1000L) {
                    this.startIndex = 0;
                    refresh("enter_refresh");
                    if (!this.roomListView.isStackFromBottom()) {
                        this.roomListView.setStackFromBottom(true);
                    }
                    this.roomListView.setStackFromBottom(false);
                }
                ShowSelfApp.debugOverlay = false;
            }
            if (this.roomListView != null) {
                // Points the shared manager at this list again, since another list may have taken
                // it over.
                this.hallManager.setListView(this.roomListView);
            }
            if (this.uiHandler != null) {
                this.uiHandler.postDelayed(() -> updatePlayerDelayed(), 100L);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem + visibleItemCount - 1 equals totalItemCount - 1 when the last item is
        // on screen; for example, first 5 and count 6 with total 11 gives 10 on both sides.
        if (this.scrollState != 0 && firstVisibleItem + visibleItemCount + (-1) == totalItemCount - 1 && this.hasMore && !this.loading) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        this.scrollState = state;
    }

    /**
     * Scrolls to the top and zeroes the offset before starting the refresh view.
     */
    public void resetList() {
        this.roomListView.setSelection(0);
        this.startIndex = 0;
        this.refreshView.startRefreshing();
    }

    @Override
    public void onStop() {
        // Leaving the screen releases the preview stream.
        super.onStop();
        this.hallManager.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(CategoryRoomFragmentItem msg) {
        String key = msg.getKey();
        if (key.equals("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER")) {
            if (msg.getValue().booleanValue()) {
                this.roomListView.pauseBanner();
            } else {
                this.roomListView.resumeBanner();
            }
        } else if (key.equals("CATEGORY_ROOM_FRAGMENT_REFRESH")) {
            resetList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (this.refreshView != null) {
                this.startIndex = 0;
                this.refreshView.startRefreshing();
            }
            if (this.roomListView != null) {
                this.hallManager.setListView(this.roomListView);
            }
            if (this.hallManager != null) {
                this.hallManager.updatePlayer();
            }
        } else if (this.hallManager != null) {
            this.hallManager.resetPlayer();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onReady() {
    }
}
