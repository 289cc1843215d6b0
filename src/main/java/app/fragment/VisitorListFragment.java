/*
 * Shows a room's visitor list with pull-to-refresh, paged 20 records at a time over HTTP, with an
 * optional guard banner and a tap that opens a user's profile. initViews reads roomId, type,
 * anchor and reqType from the arguments built by newInstance, wires the views, and calls
 * loadVisitors for the first page. loadVisitors sends a GET through BaseHttpRequest, and its
 * callback passes the JSON to handleResponse. handleResponse clears members on the first page,
 * appends the parsed users, advances startIndex and passes three counts to the listener set
 * through setListener. onRefresh waits one second, then increments requestGeneration and resets
 * the paging fields, so callbacks from requests started earlier are ignored.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.ShowMember;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import app.army.BindingFragment;
import app.event.ProfileEvent;
import app.event.RoomEvent;
import app.list.adapter.ShowMemberAdapter;
import app.util.ImageLoader2;
import app.cylara.ui.ManagerMenuPresenter;
import app.util2.AppPrefs;

import poster.PosterCleaner;
import app.stats.StatisticsReporter;
import app.tracking.PageType;
import app.tracking.TrackAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客列表
 */
public class VisitorListFragment extends BindingFragment implements com.scwang.smartrefresh.layout.listener.OnRefreshListener, View.OnClickListener {

    //每页获取请求
    private final int pageSize = 20;

    // 房间id
    private int roomId;
    //请求类型
    private int reqType = 3;
    //是否主播
    private boolean anchor = false;
    /**
     * Goes into the profile event and the click reports. Type 0 selects the value 2 there, and any
     * other type selects 1.
     */
    private int type;
    private View emptyView;
    // 是否还有后续数据
    private boolean hasMore = true;
    // 开始位置
    private int startIndex = 0;
    // 是否已经在加载网络数据
    private boolean loading;
    // 当前请求批次，下拉刷新时递增
    private int requestGeneration;
    //始终保存访客名单
    private final List<ShowMember> members = new ArrayList<ShowMember>();
    private ShowMemberAdapter adapter;

    private LoadMoreFooter footerHelper;
    private View footerView;
    private SmartRefreshLayout refreshLayout;

    private ListView listView;
    private int scrollState;

    private TextView guardButton;

    private View guardView;
    /**
     * Passed to ShowMemberAdapter. Only the value 2 makes handleResponse call showGuardInfo.
     */
    private int mode;
    private ManagerMenuPresenter.ManagerMenuListener listener;

    public static VisitorListFragment newInstance(int rid, int reqType, boolean anchor, int type) {
        VisitorListFragment fragment = new VisitorListFragment();
        Bundle args = new Bundle();
        args.putInt("roomId", rid);
        args.putInt("reqType", reqType);
        args.putInt("type", type);
        args.putBoolean("anchor", anchor);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called only for a non-null reply of the current generation. It needs status 0 and a data
     * object; otherwise the server message is shown as a toast and nothing else changes.
     */
    private void handleResponse(JSONObject result) {
        int statusCode = result.optInt("statuscode");
        String message = result.optString("message");
        JSONObject data = result.optJSONObject("data");
        if (statusCode == 0 && data != null) {
            try {
                // members is cleared before parsing, so a first-page reply replaces the whole
                // list.
                if (startIndex == 0) {
                    members.clear();
                }
                List<ShowMember> showMembers = new ArrayList<ShowMember>();
                JSONArray jsonArray = data.optJSONArray("user");
                int hasNext = data.optInt("hasNext");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        showMembers.add(ShowMember.json2Bean(jsonArray.getJSONObject(i)));
                    }
                }
                if (mode == 2) {
                    showGuardInfo(data);
                }
                int userNum = data.optInt("vnum_plus_guest");
                data.optInt("guest");
                int adminNum = data.optInt("admin_num");//管理数量
                int wandNum = data.optInt("wand_num");//权杖数量
                if (listener != null) {
                    listener.onItemSelected(userNum, wandNum, adminNum);
                }
                members.addAll(showMembers);
                // Paging continues while hasNext is 1 or more, whatever the page size.
                hasMore = hasNext >= 1;
                // 接口响应成功 换页则不上报
                if (startIndex == 0) {
                    reportVisitors(members);
                }
                // startIndex grows by the parsed count: a first page of 20 takes it from 0 to 20.
                startIndex += showMembers.size();
                adapter.notifyDataSetChanged();
                // An empty list shows emptyView and hides the footer, except when reqType is 3,
                // where the footer stays visible with its load state.
                if (members.size() == 0 && reqType != 3) {
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    if (hasMore) {
                        footerHelper.setLoadState(0);
                    } else {
                        footerHelper.setLoadState(2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.showToast(requireContext(), message);
        }
    }

    /**
     * Sends the uids as a JSON array string to the visitor-list report. An empty or null list
     * gives "[]".
     */
    private void reportVisitors(List<ShowMember> visitors) {
        JSONArray uidList = new JSONArray();
        if (visitors != null && visitors.size() > 0) {
            for (int i = 0; i < visitors.size(); i++) {
                uidList.put(visitors.get(i).getUid());
            }
        }
        String idList = uidList.toString();
        PosterCleaner.reportVisitorList(roomId, idList);
    }

    /**
     * For the anchor, or when data has no roomUserGuard, the guard view and its divider are
     * hidden. Otherwise the bottom area is shown and, if the fragment still has a context, both
     * avatars are loaded as circles and the button shows the guard description.
     */
    private void showGuardInfo(JSONObject data) {
        JSONObject guardInfo = data.optJSONObject("roomUserGuard");
        if (anchor || guardInfo == null) {
            findView(R.id.bottom_line).setVisibility(View.GONE);
            guardView.setVisibility(View.GONE);
            return;
        }
        findView(R.id.bottom_line).setVisibility(View.VISIBLE);
        findView(R.id.rl_bottom).setVisibility(View.VISIBLE);
        guardView.setVisibility(View.VISIBLE);

        if (getContext() == null) {
            return;
        }
        ImageLoader2.loadCircleImage(guardInfo.optString("userAvatar"), (ImageView) guardView.findViewById(R.id.iv_guard1));

        ImageLoader2.loadCircleImage(guardInfo.optString("anchorAvatar"), (ImageView) guardView.findViewById(R.id.iv_guard2));

        guardButton.setText(guardInfo.optString("desc"));
    }

    public void loadVisitors() {
        // Returns without a request while one is loading, when no more pages remain, or when the
        // fragment has no context.
        if (loading || !hasMore || getContext() == null) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        // With roomId 5 and reqType 3 the path is "v2/yrooms/5/visitors/3". Paging parameters are
        // appended as its query after conversion.
        String url = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/yrooms/%d/visitors/%d", roomId, reqType), 1);
        // The generation captured here is compared in the callback. onRefresh increments the
        // field, so a reply to an older request returns without touching loading, the refresh
        // header or the list.
        final int generation = requestGeneration;
        url += "?startindex=" + startIndex + "&recordnum=20&terminal=2";
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, requireContext());
        httpRequest.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
                if (generation != requestGeneration) {
                    return;
                }
                // loading is cleared and the refresh is finished before the null check, so a null
                // result or a detached fragment still lets the next load run.
                loading = false;
                refreshLayout.finishRefresh();
                JSONObject result = (JSONObject) response;
                if (result == null || getContext() == null) {
                    return;
                }
                VisitorListFragment.this.handleResponse(result);
            }
        });
    }

    /**
     * Calls autoRefresh, which plays the pull-down and triggers onRefresh, so the list reloads
     * from the first page after the one-second delay.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public void setListener(ManagerMenuPresenter.ManagerMenuListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.layout_common_list, null);
    }

    @Override
    public void onReady() {

    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        roomId = arguments.getInt("roomId");
        type = arguments.getInt("type");
        anchor = arguments.getBoolean("anchor");
        // The default here is 0, which replaces the field's initial 3 when the argument is absent.
        reqType = arguments.getInt("reqType", 0);

        guardView = findView(R.id.ll_guard);
        emptyView = findView(R.id.rl_empty);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh);

        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(activity, 0x292234));
        refreshLayout.setOnRefreshListener(this);

        guardButton = (TextView) findView(R.id.tv_guard_btn);
        listView = (ListView) findView(R.id.common_list);
        footerHelper = new LoadMoreFooter(getActivity());
        footerView = footerHelper.getFooterView();
        listView.addFooterView(footerView);
        // The adapter shares the members list, so handleResponse changes it in place and then
        // calls notifyDataSetChanged.
        adapter = new ShowMemberAdapter(requireContext(), members, mode);
        listView.setAdapter(adapter);

        guardButton.setOnClickListener(this);

        // The first page is requested before the click and scroll listeners are attached.
        loadVisitors();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past members.size() is the footer row, so the tap is ignored.
                if (position >= members.size()) {
                    return;
                }
                org.greenrobot.eventbus.EventBus.getDefault()
                        .post(new ProfileEvent(ProfileEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                                new ProfileEvent.ProfileEventPayload(members.get(position).getUid()),
                                (type == 0) ? 2 : 1, reqType));
                StatisticsReporter.reportVisitorItemClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, type, reqType);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                VisitorListFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // Fires when the last row, the footer, is on screen, for example first 10 +
                // visible 11 equals total 21. loadVisitors itself skips the request while loading
                // or once hasMore is false.
                if ((firstVisibleItem + visibleItemCount) == (totalItemCount)) {
                    loadVisitors();
                }
            }
        });
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The Handler is created on the thread that calls onRefresh, and the reset below runs
        // there one second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 下拉刷新
                requestGeneration++;
                // loading is forced to false so that loadVisitors runs even if an older request is
                // pending. That older reply is then dropped by the generation check.
                loading = false;
                startIndex = 0;
                hasMore = true;
                loadVisitors();
            }
        }, 1000L);
    }


    @Override
    public void onClick(View v) {
        // 点击守护按钮
        if (v.getId() == R.id.tv_guard_btn) {
            // Posts CLOSE_VIP_DIALOG with "1" on the default EventBus, then reports the click with
            // the logged-in user id, room, type, ward page and ward-button action.
            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.CLOSE_VIP_DIALOG, "1"));
            StatisticsReporter.reportGuardButtonClick(AppPrefs.loadLoginInfo(requireContext()).getUserId(), roomId, type, PageType.WardPage, TrackAction.WardButton);
        }

    }
}
