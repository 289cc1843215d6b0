/*
 * Shows a paged list of rooms for one theme: loadRooms queues a numbered request task, and the
 * response comes back through refresh. A pull-down refresh restarts from the start index given in
 * the intent and replaces the list. Scrolling to the bottom while more pages may exist appends the
 * next page. Each replacing response also stores the theme's room ids in RoomIdCache. isLoading,
 * isRefresh and startIndex are shared by the scroll, refresh and response paths, and onResume
 * starts the refresh view's refreshing state every time the screen returns.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.adapter.RoomPosterAdapter;
import app.net2.ApiUrls;
import cache.RoomIdCache;
import app.task.RequestTask;

/**
 * 房间列表
 */
public class RoomListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    /**
     * Serves both as the request's page size and as the paging threshold: a page with fewer than
     * 20 rooms ends paging.
     */
    private static final int LOAD_PAGE_SIZE = 20;

    /**
     * Holds the last state from onScrollStateChanged; onScroll ignores bottom hits while the list
     * is idle, so calls made without user scrolling don't start loads.
     */
    private int scrollState;

    private int startIndex = 0;
    private boolean hasMore = false;
    private boolean isLoading = false;

    private PullToRefreshView refreshView;
    private RoomPosterAdapter adapter;
    private ListView listView;
    private LoadMoreFooter footer;
    private View footerView;
    private int themeId = 0;
    private String themeTitle;
    /**
     * Offset taken from the intent; a pull-down refresh resets startIndex to this value, not to
     * zero.
     */
    private int initialStartIndex = 0;
    private final ArrayList<ShowRoomBean> rooms = new ArrayList<>();

    /**
     * True means the next response replaces the list and rewrites the cache, and false means it
     * appends. It starts true.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.room_list_layout);

        themeId = getIntent().getIntExtra("theme_id", 0);
        themeTitle = getIntent().getStringExtra("theme_title");
        initialStartIndex = getIntent().getIntExtra("theme_start_index", 0);
        startIndex = initialStartIndex;
        hasMore = false;

        TextView titleTv = (TextView) findViewById(R.id.tv_nav_title);
        titleTv.setText(themeTitle);
        findViewById(R.id.btn_nav_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_nav_right).setVisibility(View.GONE);
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        init();
    }

    @Override
    public void init() {
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_store_content);
        footer = new LoadMoreFooter(this);
        footerView = footer.getView();
        adapter = new RoomPosterAdapter(this, 0);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, int themeId, String themeTitle, int startIndex) {
        Intent intent = new Intent(context, RoomListActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("theme_title", themeTitle);
        intent.putExtra("theme_start_index", startIndex);
        return intent;
    }

    /**
     * Forwards what, obj and arg1 to refresh, which reads only the first two. The null check drops
     * messages once onDestroy has cleared the field.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                refresh(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void refresh(Object... params) {
        // Loading state is cleared before the result is examined, so a failed or empty response
        // still allows the next load.
        Utils.dismissLoading(null);
        refreshView.resetHeader();
        isLoading = false;
        // params[0] is the request id and params[1] the response map; ids other than 20018 are
        // ignored.
        int what = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (map != null) {
            int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
            switch (what) {
                case 20018:
                    if (statusCode == 0) {
                        @SuppressWarnings("unchecked")
                        ArrayList<ShowRoomBean> newRooms = (ArrayList<ShowRoomBean>) map.get("entities");
                        // An empty or null page stops paging and leaves startIndex as it was. On a
                        // refresh it also clears the list and caches an empty id array.
                        if (newRooms == null || newRooms.isEmpty()) {
                            hasMore = false;
                            if (isRefresh) {
                                cacheRoomIds(newRooms);
                                rooms.clear();
                            }
                        } else {
                            if (isRefresh) {
                                //缓存房间列表
                                cacheRoomIds(newRooms);
                                rooms.clear();
                            }
                            rooms.addAll(newRooms);

                            // For example, starting at 0, 20 rooms give hasMore true and
                            // startIndex 20; a next page of 7 gives hasMore false and startIndex
                            // 27.
                            hasMore = newRooms.size() >= LOAD_PAGE_SIZE;
                            startIndex += (newRooms.size());
                        }
                        if (hasMore) {
                            footer.setState(0);
                        } else {
                            footer.setState(2);
                        }
                        // Positions are renumbered across the whole list after each response, so
                        // every bean's position equals its index.
                        for (int i = 0; i < rooms.size(); i++) {
                            rooms.get(i).setPosition(i);
                        }
                        adapter.setRooms(rooms);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToastIn(this, msg);
                    }
                    break;
            }
        }
    }

    private void loadRooms() {
        if (isLoading)// 已经在执行请求了
        {
            return;
        }
        isLoading = true;
        footer.setState(1);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        // The task sends the app version name, offset, page size and theme id; its id 20018 must
        // match the case in refresh.
        PackageInfo packageInfo = Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext());
        String versionName = packageInfo.versionName;
        params.put("ver", versionName);
        params.put("startIndex", startIndex);
        params.put("recordNum", LOAD_PAGE_SIZE);
        params.put("theme_id", themeId);
        addTask(new RequestTask(20018, params), this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last visible index equals the last adapter index, which counts the footer; for
        // example, first 15, visible 6 and total 21 trigger a load.
        if (scrollState != SCROLL_STATE_IDLE && ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))) {
            // 到底部了
            if (hasMore && !isLoading) {
                isRefresh = false;
                loadRooms();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (isLoading) {
            return;
        }
        isRefresh = true;
        // Resetting the offset and setting isRefresh before loading makes the response replace the
        // list.
        startIndex = initialStartIndex;
        loadRooms();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView.startRefreshing();
    }

    @Override
    public void onDestroy() {
        // Clearing the handler makes late messages be dropped by handleMessage.
        handler = null;
        super.onDestroy();
    }

    /**
     * Stores the room ids in list order under the theme id; a null or empty list stores an empty
     * JSON array.
     */
    private void cacheRoomIds(ArrayList<ShowRoomBean> rooms) {
        JSONArray array = new JSONArray();
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                ShowRoomBean roomBean = rooms.get(i);
                array.put(roomBean.getRoomid());
            }
        }
        //将直播间列表以房间id列表的形式缓存起来
        RoomIdCache.put(themeId, array.toString());
    }
}
