package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.blankj.utilcode.util.g_2;
import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfos;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import app.army.BindingFragment;
import app.adapter.PkRankAdapter;

import o8.j_2;
import common.ResponseKeys;
import app.task.RequestTask;
import s8.d_2;
import stats.RankStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Paged rank list: each request asks for 20 rows from startIndex, and every response reports a
 * stats event for the refresh type that caused it.
 */
public class RankListFragment extends BindingFragment implements d_2, AbsListView.OnScrollListener {
    private static final String REFRESH_TYPE_ENTER = "enter_refresh";
    private static final String REFRESH_TYPE_DROPDOWN = "dropdown_refresh";
    private static final String REFRESH_TYPE_PULL_UP = "pull_up_loading";

    private Context context;
    private BaseActivity activity24;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private PkRankAdapter adapter;
    private View footerView;

    private LoadMoreFooter loadMoreFooter;

    private int category;
    private int subcategory;
    private int position;

    private View titleView;

    private int startIndex = 0;

    private boolean loading = false;
    private boolean hasMore = true;
    private int scrollState;

    private final List<RankListInfos> items = new ArrayList<>();

    public static RankListFragment newInstance(int category, int subcategory, int position) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    @Override
    public void onReady() {
    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        category = arguments.getInt("category");
        subcategory = arguments.getInt("subcategory");
        position = arguments.getInt("position");
        activity24 = (BaseActivity) getActivity();
        context = activity24.getApplicationContext();


        titleView = (View) findView(R.id.view_title);
        titleView.setVisibility(View.GONE);

        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_notification_follow);
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(activity, g_2.a(R.color.ranking_list_tab_refresh_color));
        refreshLayout.O(header);
        refreshLayout.I(this);

        listView = (ListView) findView(R.id.lv_notification_follow);
        loadMoreFooter = new LoadMoreFooter(activity24);
        footerView = loadMoreFooter.getView();
        adapter = new PkRankAdapter(activity24, items, category, subcategory, position);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnScrollListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, so the list refreshes when the user returns.
        startIndex = 0;
        requestList(REFRESH_TYPE_ENTER);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        // totalItemCount includes the footer, so this fires once the footer's row is on screen. It
        // fires only while the user scrolls, and only if more pages remain and no request is in
        // flight.
        if (scrollState != SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1) && hasMore && !loading) {
            requestList(REFRESH_TYPE_PULL_UP);
        }

        // The title bar shows only once the first visible row has scrolled partly above the top.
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
            // onDestroy nulls this field, so results that arrive after destruction are dropped.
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
     * Calls made while a request is in flight are ignored, whatever their refresh type.
     */
    private void requestList(String refreshType) {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("startindex", startIndex);
            // Must match the page-size check in handleResult, which ends paging on a shorter page.
            map.put("recordnum", 20);
            map.put("category", category);
            map.put("subcategory", subcategory);
            map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            map.put("refresh_type", refreshType);
            RequestTask requestTask = new RequestTask(999, map);
            activity24.addTask(requestTask, context, handler);
        }
    }

    public void handleResult(Object... paramVarArgs) {
        // These run for every result, including a null map, so the loading flag and refresh
        // animation never stay stuck.
        loading = false;
        refreshLayout.u();
        int tag = (Integer) paramVarArgs[0];
        @SuppressWarnings("unchecked") HashMap<String, Object> map = (HashMap<String, Object>) paramVarArgs[1];
        if (null == map) {
            return;
        }
        // A missing status code throws when unboxed, and the handler's catch swallows it.
        int code = (Integer) map.get(ResponseKeys.STATUS_CODE_KEY);
        String msg = (String) map.get(ResponseKeys.MESSAGE_KEY);
        switch (tag) {
            case 999:
                if (code == 0) {
                    ArrayList<RankListInfos> data = (ArrayList<RankListInfos>) map.get("items");

                    String refreshType = (String) map.get("refresh_type");
                    reportRefresh(refreshType, data);

                    // On null data the rows and hasMore stay as they are, and the footer gets the
                    // same state as a short last page.
                    if (data == null) {
                        loadMoreFooter.setState(2);
                        return;
                    }
                    // Offset 0 means an enter or dropdown load, so the old rows are replaced. They
                    // stay visible until a successful response arrives.
                    if (startIndex == 0) {
                        items.clear();
                    }
                    // Example: two full pages give an offset of 40. A third page of 7 rows gives
                    // 47 and stops paging.
                    startIndex += data.size();
                    // A full page of exactly 20 keeps paging on. A following empty page then ends
                    // it.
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
    public void c(j_2 refreshLayout) {
        // Resets the offset so the response replaces the list instead of appending to it.
        startIndex = 0;
        requestList(REFRESH_TYPE_DROPDOWN);
    }

    /**
     * Sends the received room ids as a JSON array string, which is "[]" for null or empty data. An
     * unknown refresh type reports nothing.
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

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
