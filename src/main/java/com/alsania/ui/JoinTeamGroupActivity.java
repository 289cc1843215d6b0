/*
 * Shows a paged list of groups the user can apply to join, plus a button that opens the create
 * screen. Pull-to-refresh restarts from index 0, and scrolling to the end fetches the next 20.
 * Both go through loadTeamGroups(), which the loading flag limits to one request at a time.
 * onTeamGroupsLoaded() appends each page and decides whether more remain, and each row's join
 * button sends an apply request whose outcome is only shown as a toast.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamGroupParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamGroupBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import adapter.TeamGroupAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;

/**
 * 加入军团组
 */
public class JoinTeamGroupActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        AbsListView.OnScrollListener, View.OnClickListener {
    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadMoreFooter loadMoreFooter;
    private View footerView;

    private TeamGroupAdapter adapter;
    private int scrollState;

    private LoginResultInfo loginInfo;
    /**
     * Offset of the next page, advanced by the number of groups each page returned.
     */
    private int startIndex = 0;
    private boolean hasMore = false;
    /**
     * True while a list request is outstanding; it is cleared when the result arrives, whether it
     * succeeded or not.
     */
    private boolean loading = false;

    /**
     * Rows collected across pages, passed whole to the adapter after each load.
     */
    private final ArrayList<TeamGroupBean> teamGroups = new ArrayList<TeamGroupBean>();

    /**
     * Drops the call while a request is running. The footer gets one state for a first-page load
     * and another for a later page, then the request is sent with the user's id, the offset and a
     * page size of 20.
     */
    private void loadTeamGroups() {
        if (loading) {
            return;
        }
        loading = true;

        if (startIndex == 0) {
            loadMoreFooter.setState(0);
        } else {
            loadMoreFooter.setState(1);
        }
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        params.putInt("startindex", startIndex);
        params.putInt("recordnum", 20);
        String url = BaseHttpRequest.convertUrl("armyservice/armygroupinfo/getarmygrouplist.do", 1);
        GetTeamGroupParser parser = new GetTeamGroupParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> resultObj = (HashMap<Object, Object>) result;
                onTeamGroupsLoaded(resultObj);
            }
        });
    }

    private void onTeamGroupsLoaded(HashMap<Object, Object> result) {
        refreshView.resetHeader();
        loading = false;

        // The header is reset and loading cleared before this check, so a null or failed response
        // still lets the next refresh run.
        if (null == result) {
            return;
        }
        int errorCode = (int) result.get(ApiUrls.STATUS_CODE_KEY);
        String msg = (String) result.get(ApiUrls.MESSAGE_KEY);
        if (errorCode == ApiUrls.SUCCESS_CODE) {
            ArrayList<TeamGroupBean> teamGroupArray = (ArrayList<TeamGroupBean>) result.get("armyGroupList");
            // A first-page result replaces the list instead of being appended.
            if (startIndex == 0) {
                teamGroups.clear();
            }

            if (teamGroupArray == null || teamGroupArray.isEmpty()) {
                hasMore = false;
            } else {
                teamGroups.addAll(teamGroupArray);
                // A full page means more may follow. Example: 20 rows from offset 0 set startIndex
                // to 20 and hasMore to true; 7 more rows then give startIndex 27 and hasMore
                // false.
                hasMore = teamGroupArray.size() >= 20;
                startIndex += teamGroupArray.size();
            }
            if (hasMore) {
                loadMoreFooter.setState(0);
            } else {
                loadMoreFooter.setState(2);
            }
            adapter.setData(teamGroups);
        } else {
            Utils.showToast(this, msg);
        }
    }

    private void onJoinApplyResult(HashMap<Object, Object> result) {
        if (null == result) {
            return;
        }
        int errorCode = (int) result.get(ApiUrls.STATUS_CODE_KEY);
        String msg = (String) result.get(ApiUrls.MESSAGE_KEY);
        if (errorCode == 0) {
            Utils.showToast(this, getResources().getString(R.string.army_team_apply_success_tip));
        } else {
            Utils.showToast(this, msg);
        }
    }

    /**
     * Applies to join the group with the given id; onJoinApplyResult only shows a toast with the
     * outcome.
     */
    private void applyToJoin(int groupId) {
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        params.putInt("armyGroupId", groupId);
        String url = BaseHttpRequest.convertUrl("armyservice/custarmygroupmemberapply/savearmygroupmemberapply.do", 1);
        GetBaseParser parser = new GetBaseParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.postJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> resultObj = (HashMap<Object, Object>) result;
                onJoinApplyResult(resultObj);
            }
        });
    }

    /**
     * Reports RESULT_OK to the caller on every close.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_nav_title)).setText(getResources().getString(R.string.join_team));

        TextView right = (TextView) findViewById(R.id.tv_nav_right_more);
        right.setText(R.string.found_army);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        listView = (ListView) findViewById(R.id.lv_store_content);
        loadMoreFooter = new LoadMoreFooter(this);
        footerView = loadMoreFooter.getView();
        // The footer is added before setAdapter, which older Android versions require for list
        // footers.
        listView.addFooterView(footerView);
        adapter = new TeamGroupAdapter(this, this, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        refreshView.startRefreshing();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The offset is reset only when no load is running. During a running load, loadTeamGroups
        // returns without sending a new request.
        if (!loading) {
            startIndex = 0;
        }
        loadTeamGroups();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_nav_right_more: {
                Intent intent = new Intent(this, ArmyCreateActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_team_group_join: {
                // The join button's tag holds its row's TeamGroupBean, which supplies the group
                // id.
                TeamGroupBean group = (TeamGroupBean) v.getTag();
                applyToJoin(group.getId());
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_manager_layout);
        setLightMode();
        // Login info must be loaded before init(), because every request reads the user id from
        // it.
        loginInfo = AppPrefs.loadLoginInfo(this);
        init();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Checked only while the list is scrolling. When the last row, counting the footer,
        // becomes visible, the next page is fetched. Example: first 15, visible 6, total 21 gives
        // 20 == 20.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                if (hasMore && !loading) {
                    loadTeamGroups();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept so onScroll can tell a scrolling list from an idle one.
        this.scrollState = scrollState;
    }

    @Override
    public void refresh(Object... params) {

    }
}
