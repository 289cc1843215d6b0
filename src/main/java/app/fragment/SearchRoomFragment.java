/*
 * Lets the user search rooms by keyword, showing a recommendation list until a search runs and
 * keeping a stored search history. Requests go out through the host activity with this fragment's
 * handler, and handleResult applies the reply for either the recommendation request or the search
 * request. The searching flag selects the mode: it decides what pull-to-refresh reloads, whether
 * scrolling to the end loads another search page, and which click event is tracked. One request is
 * in flight at a time. A new search asked for while one is loading is marked pending and sent when
 * that reply arrives, and the reply itself is discarded.
 */
package app.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.view.MSearchHistoryView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.army.BindingFragment;
import app.adapter.RecommendAdapter;
import app.adapter.SearchRecommendAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.analytics.AnalyticsTracker;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SearchRoomFragment extends BindingFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Offset of the next search page. It also picks footer status 0 or 1 and decides whether a
     * search reply replaces the results or appends to them.
     */
    private int searchStartIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Keyword of the current search; later pages reuse it even if the input box has changed since.
     */
    private String searchKeyword;
    /**
     * Set when a new search is requested while a reply is pending; handleResult then runs that
     * search in place of the reply.
     */
    private boolean searchPending = false;
    /**
     * Becomes true after a search request is sent and false after a recommendation request; it
     * selects the mode for refresh, paging and click tracking.
     */
    private boolean searching = false;
    /**
     * Recommendations and search results are kept in separate lists, so a search does not
     * overwrite the recommendation list.
     */
    private final ArrayList<ShowRoomInfo> recommendRooms = new ArrayList<>();
    private final ArrayList<ShowRoomInfo> searchRooms = new ArrayList<>();
    private PullToRefreshView refreshView;
    private ListView resultList;
    private LoadMoreFooter footer;
    private View footerView;
    private TextView searchLabel;
    private EditText keywordInput;
    private RecommendAdapter recommendAdapter;
    private SearchRecommendAdapter searchAdapter;
    private RelativeLayout historyLayout;
    private MSearchHistoryView historyView;
    private ImageView clearHistoryButton;
    private Button backButton;
    /**
     * Loaded from AppPrefs in initViews.
     */
    private List<String> historyKeywords = new ArrayList<>();

    /**
     * Click handler shared by each row of one adapter. It reads the ShowRoomInfo from the clicked
     * view's tag, tracks the click and enters the room with that room's context map and this
     * listener's entry type; a view with no tag, or a tag of another type, does nothing.
     */
    private class RoomClickListener implements View.OnClickListener {
        private final int sourceType;

        /**
         * true selects the SEARCH_RESULT entry code and false selects SEARCH_RECOMMENDATION;
         * initViews passes true for recommendAdapter and false for searchAdapter.
         */
        private RoomClickListener(boolean isRecommendSource) {
            if (isRecommendSource) {
                sourceType = RoomEntryHelper.EntryType.SEARCH_RESULT.getCode();
            } else {
                sourceType = RoomEntryHelper.EntryType.SEARCH_RECOMMENDATION.getCode();
            }
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                if (tag instanceof ShowRoomInfo) {
                    ShowRoomInfo roomInfo = (ShowRoomInfo) tag;
                    trackRoomEvent(roomInfo.roomid);
                    RoomEntryHelper.enterRoomWithContext(getHostActivity(), roomInfo.roomid, roomInfo.contextMap, sourceType);
                }
            }
        }
    }

    /**
     * The event depends on the searching flag at click time, not on which adapter the row came
     * from.
     */
    private void trackRoomEvent(int rid) {
        if (searching) {
            AnalyticsTracker.trackSearchRoomClick(rid);
        } else {
            AnalyticsTracker.trackRecommendRoomClick(rid);
        }
    }

    /**
     * Ids go into a JSON array in list order, and the array is empty for a null or empty list.
     * Search replies are tracked as a first page or as more results according to isAppend, and any
     * other source is not tracked.
     */
    private void trackRoomIds(List<ShowRoomInfo> rooms, String source, boolean isAppend) {
        JSONArray roomsArray = new JSONArray();
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                ShowRoomInfo room = rooms.get(i);
                roomsArray.put(room.roomid);
            }
        }
        String roomsString = roomsArray.toString();
        if ("enter_refresh".equals(source)) {
            AnalyticsTracker.trackRecommendRooms(roomsString);
        } else if ("search_refresh".equals(source)) {
            if (isAppend) {
                AnalyticsTracker.trackSearchMoreRooms(roomsString);
            } else {
                AnalyticsTracker.trackSearchRooms(roomsString);
            }
        }
    }

    /**
     * Requests the recommendation list. searching is cleared only when the request is actually
     * sent.
     */
    private void loadRecommendations() {
        if (!loading) {
            loading = true;
            if (searchStartIndex == 0) {
                footer.setStatus(0);
            } else {
                footer.setStatus(1);
            }
            HashMap<Object, Object> map = new HashMap<>();
            map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            RequestTask task = new RequestTask(200069, map);
            getHostActivity().addTask(task, getHostActivity(), handler);
            searching = false;
        }
    }

    @SuppressWarnings("unchecked")
    private void handleResult(Object... args) {
        // The pull header is reset and loading is cleared for every reply, even one that is then
        // dropped.
        refreshView.resetHeader();
        loading = false;
        if (searchPending) {
            // A search asked for while this reply was pending runs now; this reply is dropped.
            searchPending = false;
            searchStartIndex = 0;
            searchRooms();
            return;
        }
        int retCode;
        int requestCode = (Integer) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map != null) {
            retCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            final String message = (String) map.get(ApiUrls.MESSAGE_KEY);
            switch (requestCode) {
                case 20010: {
                    if (retCode == 0) {
                        ArrayList<ShowRoomInfo> roomList = (ArrayList<ShowRoomInfo>) map.get("rooms");
                        // isAppend is read before the offset grows, so the first page counts as a
                        // new search. The reply is tracked even when it is not then shown.
                        trackRoomIds(roomList, "search_refresh", searchStartIndex != 0);
                        // Results are applied only while in search mode; after a recommendation
                        // request has been sent they are dropped.
                        if (searching) {
                            if (searchStartIndex == 0) {
                                searchRooms.clear();
                            }
                            searchLabel.setText(StringUtils.getString(R.string.search_room_fragment_line_266_match_1));
                            if (roomList != null && !roomList.isEmpty()) {
                                searchRooms.addAll(roomList);
                                // Example: 20 rooms keep hasMore true and move the offset to 20; 7
                                // rooms set hasMore to false and the footer to status 2.
                                hasMore = roomList.size() >= 20;
                                searchStartIndex += roomList.size();
                            } else {
                                hasMore = false;
                            }
                            if (hasMore) {
                                footer.setStatus(0);
                            } else {
                                footer.setStatus(2);
                            }
                            // recommendAdapter is built on recommendRooms. A search reply sets it
                            // as the list's adapter when it is not already set, and points it at
                            // searchRooms.
                            if (resultList.getAdapter() == null || ((HeaderViewListAdapter) resultList.getAdapter()).getWrappedAdapter() != recommendAdapter) {
                                resultList.setAdapter(recommendAdapter);
                            }
                            recommendAdapter.setRooms(searchRooms);
                        }
                    } else {
                        Utils.showToast(getActivity(), message);
                    }
                    break;
                }
                case 200069: {
                    if (retCode == 0) {
                        ArrayList<ShowRoomInfo> roomList = (ArrayList<ShowRoomInfo>) map.get("rooms");
                        trackRoomIds(roomList, "enter_refresh", false);
                        // The recommendation list is replaced and shown only when the reply has
                        // rooms, so an empty reply keeps the old list. The footer goes to status 2
                        // in both cases.
                        if (roomList != null && roomList.size() > 0) {
                            recommendRooms.clear();
                            recommendRooms.addAll(roomList);
                            resultList.setAdapter(searchAdapter);
                        }
                        footer.setStatus(2);
                    } else {
                        Utils.showAppToast(message);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Requests one search page at searchStartIndex. A new search (offset 0) takes the keyword in the
     * box and, while loading, waits for the pending reply; a later page continues the last searched
     * keyword. An empty keyword shows a toast, stops the header and sends nothing, and leaves
     * searching unchanged.
     */
    private void searchRooms() {
        if (searchStartIndex == 0) {
            searchKeyword = keywordInput.getText().toString();
            // A new search marks itself pending whenever a load is in progress, so it waits for
            // that reply, which handleResult then discards.
            searchPending = loading;
        }
        if (!loading) {
            if (searchStartIndex == 0) {
                footer.setStatus(0);
            } else {
                footer.setStatus(1);
            }
            String keywords = searchKeyword;
            if (TextUtils.isEmpty(keywords)) {
                Utils.showResToast(getActivity(), R.string.content_cannot_benull);
                refreshView.resetHeader();
                if (searching) {
                    footer.setStatus(2);
                }
                return;
            }
            // The second argument is true only when cr_hours is under 24, no room has been entered
            // yet and the keyword is six digits, for example "123456".
            AnalyticsTracker.trackSearch(keywords, (AppPrefs.getLoginInfo().getCr_hours() < 24 && !AppPrefs.hasEnteredRoom() && keywords.length() == 6 && Utils.isNumeric(keywords)));
            loading = true;
            HashMap<Object, Object> map = new HashMap<>();
            RequestTask task = new RequestTask(20010, map);
            map.put("recordnum", 20);
            map.put("startindex", searchStartIndex);
            map.put("type", 0);
            map.put("keyword", keywords);
            map.put("search", true);
            getHostActivity().addTask(task, getActivity(), handler);
            // searching becomes true only once the request is queued.
            searching = true;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reloads the current mode from offset 0; in search mode this reads the keyword
        // from the input box again.
        searchStartIndex = 0;
        if (searching) {
            searchRooms();
        } else {
            loadRecommendations();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handler is null after onDestroy, so late replies are ignored.
            if (handler == null) return;
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored.
        if (Utils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.bt_search: {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchStartIndex = 0;
                // The search runs before the history update and uses the box text even when it is
                // deferred as pending.
                searchRooms();
                String keywords = keywordInput.getText().toString();
                if (!TextUtils.isEmpty(keywords)) {
                    if (historyLayout.getVisibility() != View.VISIBLE) {
                        historyLayout.setVisibility(View.VISIBLE);
                    }
                    List<String> keywordsList = AppPrefs.getSearchHistory();
                    // isExist stays true unless a stored entry equals the keyword, and the keyword
                    // is added to the history view only while it stays true, so repeated keywords
                    // are not added again.
                    boolean isExist = true;
                    if (keywordsList != null && keywordsList.size() > 0) {
                        for (int i = 0; i < keywordsList.size(); i++) {
                            String item = keywordsList.get(i);
                            if (keywords.equals(item)) {
                                isExist = false;
                            }
                        }
                    }
                    if (isExist) {
                        historyView.addHistoryItem(keywordInput.getText().toString());
                    }
                }
                break;
            }
            case R.id.iv_clear_history:
                // Hides the history section and clears both the stored history and the view.
                historyLayout.setVisibility(View.GONE);
                AppPrefs.clearSearchHistory();
                historyView.clearHistory();
                break;
            case R.id.btn_nav_left:
                AnalyticsTracker.trackBack();
                getHostActivity().finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Messages still queued reach handleMessage and are dropped by its null check.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onReady() {

    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.room_search_layout, null);
    }

    @Override
    protected void initViews() {
        searchLabel = (TextView) findView(R.id.tv_search_lab);
        keywordInput = (EditText) findView(R.id.ed_key);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key or IME_NULL starts a new search like the button does, but this
                // path does not add the keyword to the history.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchStartIndex = 0;
                    searchRooms();
                    return true;
                }
                return false;
            }
        });
        findView(R.id.bt_search).setOnClickListener(this);
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
        resultList = (ListView) findView(R.id.lv_store_content);
        footer = new LoadMoreFooter(getActivity());
        footerView = footer.getView();
        // The footer is added before any adapter is set, so the list wraps each adapter and
        // handleResult compares the wrapped one.
        resultList.addFooterView(footerView);
        // Both adapters start on recommendRooms; a search reply later points recommendAdapter at
        // searchRooms.
        recommendAdapter = new RecommendAdapter(getHostActivity(), recommendRooms, true);
        searchAdapter = new SearchRecommendAdapter(getHostActivity(), recommendRooms);
        recommendAdapter.setClickListener(new RoomClickListener(true));
        searchAdapter.setClickListener(new RoomClickListener(false));
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Paging happens only in search mode, while scrolling, when the last row including the
            // footer is visible. For example, first 12 plus 9 visible minus 1 gives 20 = 21 - 1.
            int state = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                state = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (state != SCROLL_STATE_IDLE) {
                    int lastCount = firstVisibleItem + visibleItemCount - 1;
                    if (lastCount == totalItemCount - 1 && hasMore && !loading && searching) {
                        searchRooms();
                    }
                }
            }
        });
        refreshView.setOnHeaderRefreshListener(this);
        // A refresh is started as soon as the views are set up.
        refreshView.startRefreshing();
        historyView = (MSearchHistoryView) findView(R.id.m_search_view);
        // Tapping a history entry fills the box, puts the cursor at its end and starts a new
        // search.
        historyView.setMyOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((TextView) v).getText().toString();
                keywordInput.setText(text);
                keywordInput.setSelection(text.length());
                searchStartIndex = 0;
                searchRooms();
            }
        });
        clearHistoryButton = (ImageView) findView(R.id.iv_clear_history);
        clearHistoryButton.setOnClickListener(this);
        historyLayout = (RelativeLayout) findView(R.id.rlv_room_search_history);
        backButton = (Button) findView(R.id.btn_nav_left);
        backButton.setOnClickListener(this);
        historyKeywords = AppPrefs.getSearchHistory();
        // The history section is shown only when the stored history is non-empty.
        if (historyKeywords != null && historyKeywords.size() > 0) {
            historyView.setData(historyKeywords);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

}
