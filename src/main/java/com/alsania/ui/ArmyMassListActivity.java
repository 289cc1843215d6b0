/*
 * Shows a paged list of an army group's mass messages for the signed-in user, and opens a room
 * page when an item's message view is tapped. A pull-down refresh or a scroll to the footer calls
 * requestMassList. requestMassList posts the user id, the group id, the offset and a page size of
 * 20 as JSON, then hands the parsed map to handleMassList. The loading flag lets one request run
 * at a time. startIndex and hasMore carry the paging position between replies, and a refresh
 * resets startIndex to zero so the next reply replaces massList.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ArmyMassAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetArmyMassParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 军团动态列表
 */
public class ArmyMassListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadMoreFooter loadMoreFooter;
    private View footerView;
    private ArmyMassAdapter massAdapter;
    private int scrollState;//滑动状态
    private LoginResultInfo loginInfo;
    private int armyGroupId;

    private int startIndex = 0;       //start查询位置
    /**
     * Starts false and is set by each successful reply; onScroll asks for another page only while
     * it is true.
     */
    private boolean hasMore = false;  //是否还有数据
    private boolean loading = false;  //是否正在加载
    private final ArrayList<ArmyMassListBean> massList = new ArrayList<>();

    private void requestMassList() {
        if (!loading) {
            loading = true;
            if (startIndex == 0)
                loadMoreFooter.setState(0);
            else
                loadMoreFooter.setState(1);

            RequestParams params = new RequestParams();
            params.putInt("uid", loginInfo.getUserId());
            params.putInt("armyGroupId", armyGroupId);
            params.putInt("startindex", startIndex);
            params.putInt("recordnum", 20);

            String url = BaseHttpRequest.convertUrl("armyservice/custarmygroupsendmass/getarmymasslist.do", 1);
            GetArmyMassParser parser = new GetArmyMassParser();
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
            request.putJson(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object domain) {
                    @SuppressWarnings("unchecked")
                    HashMap<Object, Object> result = (HashMap<Object, Object>) domain;
                    // The parser result is cast to a map. A null result only resets the header and
                    // clears loading in handleMassList.
                    handleMassList(result);
                }
            });
        }
    }

    private void openMomentsPage(int roomId) {
        // Opens the room with the army-moments entry type and a null third argument.
        RoomEntryHelper.enterRoomWithContext(
                this,
                roomId,
                null,
                RoomEntryHelper.EntryType.ARMY_MOMENTS_PAGE.getCode()
        );
    }

    private void handleMassList(HashMap<Object, Object> result) {
        refreshView.resetHeader();
        // loading is cleared for every reply, even a failed or null one, so the next refresh or
        // scroll can ask again.
        loading = false;
        if (result != null) {
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (statusCode == ApiUrls.SUCCESS_CODE) {
                @SuppressWarnings("unchecked")
                ArrayList<ArmyMassListBean> list = (ArrayList<ArmyMassListBean>) result.get("masslist");
                // startIndex is still the offset this request used, so 0 means a first page that
                // replaces the list.
                if (startIndex == 0)
                    massList.clear();
                // An empty or missing list ends paging and leaves startIndex where it was.
                if (list == null || list.isEmpty()) {
                    hasMore = false;
                } else {
                    massList.addAll(list);
                    // Only a full page of 20 keeps paging on. Pages of 20 and then 5 leave
                    // startIndex at 25, hasMore false and the footer in state 2.
                    hasMore = list.size() >= 20;
                    startIndex += list.size();
                }
                if (hasMore)
                    loadMoreFooter.setState(0);
                else
                    loadMoreFooter.setState(2);
                // The adapter gets the list after every successful reply, including an empty first
                // page after a refresh.
                massAdapter.setMasses(massList);
            } else {
                Utils.showToast(this, msg);
            }
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.team_dynamic));
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_store_content);
        loadMoreFooter = new LoadMoreFooter(this);
        footerView = loadMoreFooter.getView();
        listView.addFooterView(footerView);
        massAdapter = new ArmyMassAdapter(this, this);
        listView.setAdapter(massAdapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startRefreshing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_manager_layout);
        setLightMode();
        // User info and group id are read before init, so they are already set when the list
        // starts refreshing and requestMassList reads them.
        loginInfo = AppPrefs.loadLoginInfo(this);
        armyGroupId = getIntent().getIntExtra("jid", 0);
        init();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!loading) {
            // While a request runs, the offset is kept, and requestMassList ignores the call
            // because loading is set.
            startIndex = 0;
        }
        requestMassList();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE) {
            // totalItemCount includes the footer row, so this holds once the footer is on screen:
            // first 10, visible 11 and total 21 give 20 == 20.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                if (!hasMore || loading)
                    return;
                requestMassList();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_nav_left) {
            this.finish();
        } else if (id == R.id.tv_army_mass) {
            // Any view with this id must carry an ArmyMassListBean as its tag; the room id in that
            // bean picks the room to open.
            ArmyMassListBean bean = (ArmyMassListBean) view.getTag();
            openMomentsPage(bean.getRoomId());
        }
    }
}
