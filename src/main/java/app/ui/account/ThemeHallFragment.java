/*
 * Shows a pull-to-refresh list of themes, each with its own room list, and pages only the last
 * theme's rooms. A header refresh requests the theme list (code 20009) and replaces the themes
 * with the result. Scrolling to the end then requests more rooms for the last theme (code 20018)
 * and appends them to that theme's roomList. After each non-empty response, startIndex equals the
 * last theme's room count. The loading flag allows one request at a time, and a refresh asked for
 * during a load waits in refreshPending until that load returns.
 */
package app.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshAnchorView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.army.BindingFragment;
import app.net2.ApiUrls;
import app.util2.StatusBarHelper;
import app.task.RequestTask;
import vestadapter.ThemeRoomAdapter;

public class ThemeHallFragment extends BindingFragment implements PullToRefreshAnchorView.HeaderRefreshListener, AbsListView.OnScrollListener {
    private ListView listView;
    private PullToRefreshAnchorView refreshLayout;
    private View footerView;
    private LoadMoreFooter footerLoader;
    private int startIndex = 0;
    /**
     * False until a theme list loads, so scrolling cannot page before then.
     */
    private boolean hasMore;
    private boolean loading;
    private boolean refreshPending;
    private View statusBar;
    private int scrollState;
    /**
     * Only the last element is paged; loadMoreThemeRooms and the 20018 case both read it.
     */
    private final LinkedList<ShowRoomThemeInfo> themes = new LinkedList<>();
    private ThemeRoomAdapter adapter;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            try {
                handleTaskResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    public static ThemeHallFragment newInstance() {
        ThemeHallFragment fragment = new ThemeHallFragment();
        return fragment;
    }

    private void loadThemes() {
        if (loading) return;
        loading = true;
        // A theme-list request sets footer state 0; room paging sets state 1.
        footerLoader.setState(0);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        map.put("startIndex", startIndex);
        map.put("recordNum", 20);
        map.put("tag_id", 1);
        RequestTask req = new RequestTask(20009, map);
        getHostActivity().addTask(req, getHostActivity(), handler);
    }

    /**
     * 加载某一主题下更多房间信息
     */
    private void loadMoreThemeRooms() {
        if (loading) return;
        loading = true;
        footerLoader.setState(1);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        // themes is non-empty here: onScroll pages only when hasMore is true, which is set only
        // after a non-empty theme list was stored.
        map.put("theme_id", themes.get(themes.size() - 1).theme_id);
        map.put("startIndex", startIndex);
        map.put("recordNum", 20);
        RequestTask req = new RequestTask(20018, map);
        getHostActivity().addTask(req, getHostActivity(), handler);
    }

    private void handleTaskResult(Object... args) {
        // Clears the guard first, so a deferred refresh below can start its own request.
        loading = false;
        // A refresh asked for during this load wins: the result is discarded, startIndex resets
        // and the theme list is requested again.
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            loadThemes();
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
                // rooms of the last theme
                case 20018: {
                    if (statusCode == 0) {
                        ArrayList list = (ArrayList) map.get("entities");
                        if (list != null && !list.isEmpty()) {
                            // Example: the last theme holds 8 rooms, so startIndex is 8; a page of
                            // 20 brings it to 28 and keeps hasMore, while a page of 5 brings it to
                            // 13, clears hasMore and sets footer state 3.
                            hasMore = list.size() >= 20;
                            ShowRoomThemeInfo roomThemeInfo = themes.get(themes.size() - 1);
                            roomThemeInfo.roomList.addAll(list);

                            startIndex = roomThemeInfo.roomList.size();

                        } else {
                            hasMore = false;
                        }
                        if (hasMore) {
                            footerLoader.setState(0);
                        } else {
                            footerLoader.setState(3);
                        }
                        adapter.setThemes(themes);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(getActivity(), msg);
                    }
                }
                break;
                // themes by tag
                case 20009: {
                    if (statusCode == 0) {

                        LinkedList<ShowRoomThemeInfo> list = (LinkedList) map.get("themeRooms");
                        // An empty theme list leaves the current themes, startIndex and footer
                        // unchanged but still rebinds the adapter.
                        if (list != null && !list.isEmpty()) {
                            themes.clear();
                            themes.addAll(list);
                            ShowRoomThemeInfo themeInfo = themes.get(themes.size() - 1);
                            startIndex = themeInfo.roomList.size();
                            // Set true whatever the last theme's room count, so the next scroll to
                            // the end asks for 20018.
                            hasMore = true;
                            footerLoader.setState(0);
                        }
                        adapter.setThemes(themes);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(getActivity(), msg);
                    }
                }
            }
        }
        // Reached for a null map and for codes other than the two handled.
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
        // Shares its layout with the room list; initViews replaces the title.
        return View.inflate(getActivity(), R.layout.home_vest_follow_fragment_layout, null);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        loadThemes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // Same end-of-list test: the last visible position equals the footer's position.
        if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
            if (hasMore && !loading) {
                loadMoreThemeRooms();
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

        TextView navTitle = (TextView) findView(R.id.tv_nav_title);
        navTitle.setText("大厅");
        refreshLayout = (PullToRefreshAnchorView) findView(R.id.refresh_activity);
        refreshLayout.setHeaderBgColor(getResources().getColor(R.color.color_light_white));
        listView = (ListView) findView(R.id.lv_store_content);
        listView.setOnScrollListener(this);
        footerLoader = new LoadMoreFooter(getActivity());
        footerView = footerLoader.getView();
        listView.addFooterView(footerView);
        adapter = new ThemeRoomAdapter(getActivity());
        // The adapter is attached here before any data, so results only need to call setThemes and
        // notifyDataSetChanged.
        listView.setAdapter(adapter);
        refreshLayout.setOnHeaderRefreshListener(this);
        // loadThemes is called only from onHeaderRefresh and after a deferred refresh, so the
        // initial theme list depends on this header refresh.
        refreshLayout.startRefreshing();
    }
}
