/*
 * Shows a paged list of board entries below a horizontal gallery of board categories, filtered by
 * gender and area. Loads start through refreshView, whose header-refresh callback calls
 * refreshList to reset paging and call loadBoards; scrolling to the end of the list calls loadMore
 * for the next page. refresh handles the reply: it updates AreaHolder, the gallery and the persons
 * list, and then finishRefresh sets the footer and tells the adapter. loading, hasMore and
 * startIndex are shared by these methods so that one request runs at a time and pages append in
 * order. Choosing a gallery item or returning from SiftActivity changes category, gender or area
 * and starts a new refresh.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.AreaInfo;
import com.alsania.domain.Board;
import com.alsania.domain.BoardPerson;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.BoardPersonAdapter;
import app.adapter.BoardTitleAdapter;
import app.net2.ApiUrls;
import app.util2.ResourceUtils;

import app.task.RequestTask;
import app.task.TaskHelper;


public class PKActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Offset of the next page. refresh advances it by the number of entries received, for example
     * 0, 24, 48.
     */
    private int startIndex = 0;
    /**
     * A reply with fewer entries than this marks the last page.
     */
    private final int pageSize = 24;
    private int gender = 2;
    private int category = 0;
    private final int defaultType = 1;
    private boolean hasMore = true;
    /**
     * Set in loadBoards and cleared first thing in refresh; while it is set, further loads are
     * dropped.
     */
    private boolean loading = false;

    private Button boardLeftButton;
    private PullToRefreshView refreshView;
    private Gallery titleGallery;

    private ArrayList<Board> menBoards;  // 男主播侧边菜单
    private ArrayList<Board> womenBoards;  // 女主播侧边菜单
    private ArrayList<Board> currentBoards;  // 需要展示的侧边菜单
    private LinearLayout sexButton;
    private TextView cityText;
    private List<BoardPerson> persons;
    private BoardPersonAdapter personAdapter;
    private ListView boardList;
    private LoadMoreFooter footerHelper;
    /**
     * Last state reported by onScrollStateChanged, where 0 is AbsListView.SCROLL_STATE_IDLE.
     */
    private int scrollState;
    private View footerView;
    private final Handler handler = new Handler();
    private BoardTitleAdapter galleryAdapter;
    private List<AreaInfo> areas;
    private int areaId;
    private String homeArea;
    private int defaultArea;
    private int cityId;
    /**
     * -1 means the user has not chosen a board, so updateGallery falls back to the default board.
     */
    private int selectedIndex  = -1;  // 当前侧边菜单选中项
    private boolean firstLoad = true;  // 是否首次请求
    private int defaultCategory;  // 默认分类
    /**
     * refresh compares this with category to spot a reply made stale by a later selection.
     */
    private int requestedCategory;  // 请求时的分类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_layout);
        init();
    }

    // ScrollListener类
    public class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(final AbsListView view,
                             final int firstVisibleItem,
                             final int visibleItemCount,
                             final int totalItemCount) {
            // True when the last row, which is the footer, is visible during a scroll or fling:
            // with first 20, visible 5 and total 25, 20 + 5 - 1 equals 24. The idle check keeps a
            // plain layout pass from loading, and posting to the handler runs the load after this
            // callback returns.
            if (scrollState != 0 && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            PKActivity.this.scrollState = scrollState;
        }

    }

    /**
     * 滚动到底部 加载更多
     */
    private void loadMore() {
        // After the last page, the footer stays as finishRefresh left it.
        if (!hasMore) {
            return;
        }
        footerHelper.setState(1);
        loadBoards(category);
    }

    /**
     * 下拉刷新
     */
    private void refreshList() {
        // startIndex is reset only when no request is pending; if one is, loadBoards below returns
        // early anyway.
        if (!loading) {
            startIndex = 0;
        }
        // hasMore is reset so that a list which had reached its end can load again.
        hasMore = true;
        footerHelper.setState(0);
        loadBoards(category);
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        // Runs after every reply, including failures, so the header stops and the footer matches
        // hasMore.
        refreshView.resetHeader();
        if (hasMore) {
            footerHelper.setState(0);
        } else {
            footerHelper.setState(2);
        }
        personAdapter.notifyDataSetChanged();
    }

    /**
     * 从网络加载数据
     * @param category 分类
     */
    private void loadBoards(final int category) {
        if (!hasMore || loading) {
            return;
        }

        loading = true;
        // Recorded so refresh can tell whether the category changed while this request was
        // running.
        requestedCategory = category;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", defaultType);
        params.put("category", category);
        params.put("gender", gender);
        params.put("startindex", startIndex);
        // startindex and recordnum page the list, 24 entries per request, and the reply returns to
        // refresh under task 1012.
        params.put("recordnum", pageSize);
        params.put("area_id",areaId);
        params.put("city",cityId);
        addTask(new RequestTask(1012, params), this);

    }



    /**
     * 筛选页返回：更新地区和性别
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5656/333 is the SiftActivity result. Area always updates. Keeping the same gender just
        // refreshes. Switching gender clears the selection, redoes first-load handling and takes
        // the first board's category when the new gender's boards are loaded.
        if (requestCode == 5656 && resultCode == 333) {
            // Missing extras default to area 0 and gender 2. This request code with any other
            // result code is ignored.
            int area_id = data.getIntExtra("area_id", 0);
            int gender = data.getIntExtra("gender", 2);
            String area_name = data.getStringExtra("area_name");
            cityText.setText(area_name);
            areaId = area_id;
            if (gender == 1) {
                if (this.gender == 1) {
                    refreshView.startRefreshing();
                } else if (this.gender == 2) {
                    this.gender = gender;
                    selectedIndex = -1;
                    firstLoad = true;
                    category = menBoards != null && !menBoards.isEmpty() ? menBoards.get(0).getCategory() : category;
                    refreshView.startRefreshing();
                }
            } else if (gender == 2) {
                if (this.gender == 1) {
                    this.gender = gender;
                    selectedIndex = -1;
                    firstLoad = true;
                    category = womenBoards != null && !womenBoards.isEmpty() ? womenBoards.get(0).getCategory() : category;
                    refreshView.startRefreshing();
                } else if (this.gender == 2) {
                    refreshView.startRefreshing();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 侧边栏点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only marks the tapped view; loading is driven by onItemSelected.
        view.setSelected(true);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Gallery positions are stored as they are, so updateGallery can restore this one on the
        // next reply instead of the default board.
        selectedIndex = position;
        category = galleryAdapter.getItem(position).getCategory();
        // Entries of the old category are removed at once so they are not shown while the new
        // category loads.
        persons.clear();
        personAdapter.notifyDataSetChanged();
        refreshView.startRefreshing();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 返回和筛选按钮
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            int id = v.getId();
            if (id == R.id.btn_board_left) {
                PKActivity.this.finish();

            } else if (id == R.id.sex_btn) {
                // SiftActivity receives the current gender, area id and area name to start from.
                // Its result returns with request code 5656.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SiftActivity.class);
                intent.putExtra("gender", gender);
                intent.putExtra("area_id", areaId);
                intent.putExtra("area_name", cityText.getText());
                startActivityForResult(intent, 5656);
            }
        }
    };

    @Override
    public void init() {
        titleGallery = (Gallery) findViewById(R.id.gl_title);
        titleGallery.setOnItemSelectedListener(this);
        titleGallery.setOnItemClickListener(this);
        // With callbacks off during a fling, onItemSelected fires only for the item the gallery
        // settles on, not once for each item it passes.
        titleGallery.setCallbackDuringFling(false);

        footerHelper = new LoadMoreFooter(this);
        footerView = footerHelper.getView();

        boardLeftButton = (Button) findViewById(R.id.btn_board_left);
        boardLeftButton.setOnClickListener(clickListener);
        sexButton = (LinearLayout) findViewById(R.id.sex_btn);
        cityText = (TextView) findViewById(R.id.tv_city_selected);
        sexButton.setOnClickListener(clickListener);
        boardList = (ListView) findViewById(R.id.lv_total_board);
        // Transparent background and cache hint let the layout behind the list show through,
        // including while scrolling.
        boardList.setBackgroundColor(Color.parseColor("#00000000"));
        boardList.setCacheColorHint(Color.parseColor("#00000000"));
        // The footer is added before setAdapter, as ListView requires on older Android versions.
        boardList.addFooterView(footerView);
        persons = new ArrayList<BoardPerson>();
        personAdapter = new BoardPersonAdapter(this, persons);
        boardList.setAdapter(personAdapter);
        boardList.setOnScrollListener(new ScrollListener());
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_board);
        refreshView.setOnHeaderRefreshListener(this);
        // Starts the first load; the header-refresh listener set just above leads to refreshList.
        refreshView.startRefreshing();
    }

    /**
     * 网络请求事件回调
     * @param params
     */
    @Override
    public void refresh(Object... params) {
        // Cleared before anything else so that the stale-category restart below, and later
        // scrolls, can send new requests.
        loading = false;
        TaskHelper.removeTask(this);
        int taskId = (Integer) params[0];
        HashMap<?, ?> result = (HashMap<?, ?>) params[1];
        if (null != result) {
            if (taskId == 1012) {
                int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
                String message = (String) result.get(ApiUrls.MESSAGE_KEY);
                if (ApiUrls.SUCCESS_CODE == statusCode) {
                    // 区域信息
                    areas = (List<AreaInfo>) result.get("areas");
                    homeArea = (String) result.get("home_area");
                    defaultArea = (int) result.get("default_area");
                    AreaHolder.setAreaList(areas);
                    AreaHolder.setAreaId(defaultArea);
                    AreaHolder.setAreaName(homeArea);
                    // A missing default_category counts as 0.
                    defaultCategory = result.get("default_category") == null ? 0 : (int) result.get("default_category");
                    // App默认分类存储在 defaultCategory, 当前选择分类存在 category
                    // 如果请求时的分类和category不同，重新请求当前分类
                    if (requestedCategory != category){
                        // The reply is for an older category, so it is dropped and the current
                        // category is loaded again.
                        finishRefresh();
                        // This path returns before persons or paging change, so the list keeps
                        // what it had until the new reply arrives.
                        refreshView.startRefreshing();
                        return;
                    }
                    // Only the first successful reply, or the first after a gender switch, makes
                    // the server default category the one used for later requests.
                    if (firstLoad){
                        category = defaultCategory ;
                        firstLoad = false;
                    }

                    // A reply for offset 0 replaces the list; later pages append to it.
                    if (startIndex == 0) {
                        persons.clear();
                    }
                    List<BoardPerson> list = (List<BoardPerson>) result.get("persons");
                    menBoards = (ArrayList<Board>) result.get("boards_men");
                    womenBoards = (ArrayList<Board>) result.get("boards_women");
                    // Gender 1 selects the men boards; any other value selects the women boards.
                    currentBoards = gender == 1 ? menBoards : womenBoards;

                    if (currentBoards != null && ! currentBoards.isEmpty()){
                        updateGallery();
                    }

                    if (list != null) {
                        persons.addAll(list);
                        // A full page of 24 means more may follow, while 10 entries mark the last
                        // page. A missing list also ends paging.
                        hasMore = list.size() >= pageSize;
                        startIndex += list.size();
                    } else {
                        hasMore = false;
                    }

                } else {
                    Utils.showToast(getApplicationContext(), message);
                }
            }
        }
        // Reached on success, failure and a null result alike.
        finishRefresh();

    }

    /**
     * 更新Gallery
     */
    private void updateGallery() {
        // After the loop, selected holds the index of the last board whose gender and category
        // match defaultCategory, or -1 when none matches.
        int selected = -1;
        for (Board b : currentBoards){
            if (gender == b.getGender() && b.getCategory() == defaultCategory){
                selected = currentBoards.indexOf(b);
            }
        }
        // The adapter is created once and later given each new board list.
        if (galleryAdapter != null){
            galleryAdapter.setBoards(currentBoards);
        } else {
            galleryAdapter = new BoardTitleAdapter(currentBoards, this);
            titleGallery.setAdapter(galleryAdapter);
        }
        // A stored user selection takes priority. Otherwise board count times 1000 plus the
        // default board's index is used, so index 3 of 5 gives position 5003. Index 0, or no
        // match, uses board count times 1000, so 5 boards gives 5000.
        if (this.selectedIndex != -1){
            titleGallery.setSelection(this.selectedIndex);
        }else if (selected != -1 && selected != 0){
            titleGallery.setSelection(1000 * currentBoards.size() + selected);
        }else {
            titleGallery.setSelection(1000 * currentBoards.size());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity's task from TaskHelper, as refresh also does after each reply.
        TaskHelper.removeTask(this);
        ResourceUtils.clearList(persons);
    }

    /**
     * 下拉刷新
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Every pull, and every startRefreshing call in this class, leads here.
        refreshList();
    }


}
