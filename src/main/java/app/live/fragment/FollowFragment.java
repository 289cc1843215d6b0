/*
 * Pages in a user's list with request 10015 (type 1, with a refresh_type read back from the reply)
 * into a ListView that has a header for the empty state and a footer for load-more. handleResult
 * sends replies by request number. 10015 adds rows and picks the empty or list state. 10052
 * toggles the queued row's relation. 10118 sets a row's dance relation. 200077 fills a room
 * adapter that takes over the list when the viewer's own list is empty. One loading flag gates
 * list loads, room loads and follow and dance requests. Reloads from offset 0 start from onResume,
 * pull-to-refresh, refresh() and an argument-less FollowEvent.
 */
package app.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.FriendSearchAdapter;
import app.adapter.RoomPosterAdapter;
import app.army.BindingFragment;
import app.event.FollowEvent;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.util2.StatusBarHelper;

import analytics.AnalyticsEventBuilder;
import analytics.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import poster.PosterCleaner;

import app.tracking.ModuleType;
import app.tracking.PageType;
import app.tracking.TrackAction;
import app.tracking.TrackType;

import app.task.RequestTask;
import app.task.TaskHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class FollowFragment extends BindingFragment implements PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private FriendSearchAdapter adapter;
    private RoomPosterAdapter roomAdapter;
    private LoadMoreFooter footer;
    private View footerView;
    private final List<FriendInfo> friends = new ArrayList<>();
    private final ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    private int offset = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;
    private PullToRefreshView refreshView;

    private int userId;
    private BaseActivity activity;
    /**
     * True when the list owner was the logged-in user at initViews; onResume then follows a change
     * of login.
     */
    private boolean isSelf;
    /**
     * Taken from the "hideBack" argument. It makes ll_title visible, sets the adapter's selectable
     * flag and picks the HOME_FOLLOW_TAB room entry type.
     */
    private boolean hideBack;
    private int scrollState;
    /**
     * Row targeted by the last requestDance or requestFollow call; read back when a 10118 reply
     * arrives.
     */
    private int position;
    // Rows of follow requests still awaiting a 10052 reply, in request order.
    private final LinkedList<FriendInfo> pendingFollowItems = new LinkedList<>();
    private View emptyHeaderView;
    /**
     * Nulled in onDestroy, after which late replies are dropped by the null check.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    handleResult(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };

    /**
     * Each view sits in its own vertical LinearLayout, and later code toggles only the inner
     * views. initViews calls this before setAdapter. The header shifts list positions by one.
     */
    private void setupHeaderFooter() {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        LinearLayout headerLayout = new LinearLayout(requireContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        emptyHeaderView = inflater.inflate(R.layout.layout_header_follow_no_data, null);
        headerLayout.addView(emptyHeaderView);
        emptyHeaderView.setVisibility(View.GONE);

        // 底部
        LinearLayout footerLayout = new LinearLayout(requireContext());
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footer = new LoadMoreFooter(activity);
        footerView = footer.getView();
        footerLayout.addView(footerView);

        // 绑定进ListView
        listView.addHeaderView(headerLayout);
        listView.addFooterView(footerLayout);

        // The footer starts hidden and is shown only after a 10015 reply leaves offset above 0.
        footerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    private void loadFriends(String type) {
        // If a load is already in flight, a dropdown refresh still gets its header reset
        // scheduled. Once hasMore is false, nothing happens.
        if (!hasMore || loading) {
            if (loading) {
                finishRefresh(type);
            }
            return;
        }
        loading = true;
        if (offset == 0) {
            footer.setState(0);
        } else {
            footer.setState(1);
        }
        HashMap<Object, Object> param = new HashMap<>();
        param.put("fuid", userId);
        param.put("type", 1);
        param.put("startindex", offset);
        param.put("recordnum", pageSize);
        // handleResult reads refresh_type back from the reply map and passes it to finishRefresh.
        param.put("refresh_type", type);

        RequestTask task = new RequestTask(10015,
                param);
        activity.addTask(task, activity, handler);
        // Runs right after queuing, so a dropdown header resets about a second later whether or
        // not the reply has arrived; a successful reply calls it again.
        finishRefresh(type);
    }

    public static FollowFragment newInstance(int user_id, boolean hideBack) {
        FollowFragment f = new FollowFragment();
        Bundle args = new Bundle();
        args.putInt("fuid", user_id);
        args.putBoolean("hideBack", hideBack);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler = null;
        super.onDestroy();
    }

    /**
     * Sends 200077 with the app's version name. It is called only from handleResult, which has
     * already cleared loading by then.
     */
    private void loadRooms() {
        if (loading) {
            return;
        }
        loading = true;
        HashMap<Object, Object> param = new HashMap<>();
        param.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        RequestTask task = new RequestTask(200077, param);
        getHostActivity().addTask(task, getHostActivity(), handler);
    }

    /**
     * 处理返回数据
     */
    @SuppressWarnings("unchecked")
    private void handleResult(Object... msg) {
        // Every reply, whatever its key, clears loading and dismisses the progress indicator.
        loading = false;
        TaskHelper.dismissProgress(activity);

        int key = (Integer) msg[0];
        HashMap<String, Object> status = (HashMap<String, Object>) msg[1];
        // Polled before the null check, so a reply with no payload still removes its row and keeps
        // the queue in step.
        FriendInfo pendingItem = key == 10052 ? pendingFollowItems.poll() : null;
        // A reply with no status map returns without touching the footer or the header.
        if (status == null) {
            return;
        }
        int code = (Integer) status.get(ApiUrls.STATUS_CODE_KEY);
        String message = (String) status.get(ApiUrls.MESSAGE_KEY);
        switch (key) {
            case 10015:
                if (code == ApiUrls.STATUS_OK) {
                    String type = (String) status.get("refresh_type");
                    // The reply's startindex decides whether this page restarts the list; if it
                    // does, rows and offset are reset before the new rows are added.
                    if ((Integer) status.get("startindex") == 0) {
                        friends.clear();
                        offset = 0;
                    }
                    List<FriendInfo> friendInfos = (List<FriendInfo>) status
                            .get("friends");
                    // hasNext defaults to 0 when it is absent, which ends paging.
                    int hasNext = 0;
                    if (status.containsKey("hasNext")) {
                        hasNext = (int) status.get("hasNext");
                    }
                    if (friendInfos != null) {
                        friends.addAll(friendInfos);
                        if (hasNext < 1) {
                            footer.setState(2);
                            hasMore = false;
                        } else {
                            footer.setState(0);
                            hasMore = true;
                        }
                        // Example: on a second page of 20 rows with hasNext 0, offset goes from 20
                        // to 40; with a non-zero hasNext, offset becomes hasNext.
                        if (hasNext != 0) {
                            offset = hasNext;
                        } else {
                            offset += friendInfos.size();
                        }
                    } else {
                        footer.setState(2);
                        hasMore = false;
                    }
                    // All three placeholders are hidden first, and then the branch below shows the
                    // one that fits.
                    findView(R.id.rl_empty_others).setVisibility(View.GONE);
                    emptyHeaderView.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    // offset 0 means no rows. The viewer's own list then fetches rooms and shows
                    // the empty header, while another user's list shows rl_empty_others.
                    if (offset == 0) {
                        if (AppPrefs.loadLoginInfo(activity).getUserId() == userId) {
                            loadRooms();
                            emptyHeaderView.setVisibility(View.VISIBLE);
                        } else {
                            findView(R.id.rl_empty_others).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The adapter is reattached only when offset equals this page's size, such
                        // as a first page of 12 rows with hasNext 0 (12 - 12). This also replaces
                        // a room adapter set by 200077. A second page of 20 after 20 gives 40 - 20
                        // and only redraws.
                        if (offset - (friendInfos != null ? friendInfos.size() : 0) == 0) {
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        footerView.setVisibility(View.VISIBLE);
                    }
                    finishRefresh(type);
                } else {
                    finishRefresh("enter_refresh");
                    Utils.showToast(activity, message);
                }
                if (refreshView.isActivated()) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 10052:
                // The row is the one tapped, even after a reload. Relation toggles 0↔2 and 1↔3.
                if (pendingItem != null && (code == ApiUrls.STATUS_OK || code == -770)) {
                    FriendInfo info = pendingItem;
                    if (info.getRelation() == 0) {
                        info.setRelation(2);
                    } else if (info.getRelation() == 1) {
                        info.setRelation(3);
                    } else if (info.getRelation() == 2) {
                        info.setRelation(0);
                    } else if (info.getRelation() == 3) {
                        info.setRelation(1);
                    }
                    adapter.notifyDataSetChanged();

                }
                Utils.showToast(activity, message);

                break;
            case 10118:
                Utils.showToast(activity, message);
                // Uses the position field from the last requestDance or requestFollow call,
                // checked against the current list size. The toast above shows whatever the code.
                if (code == ApiUrls.STATUS_OK && position < friends.size()) {
                    friends.get(position).setDance_relation(1);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 200077:
                // This endpoint counts success as code 0, not ApiUrls.STATUS_OK.
                if (code == 0) {
                    ArrayList<ShowRoomBean> roomBeans = (ArrayList<ShowRoomBean>) status.get("rooms");
                    // A missing or empty room list keeps the current adapter. A non-empty one puts
                    // the room adapter on the list until a later 10015 reply reattaches the friend
                    // adapter.
                    if (roomBeans != null && roomBeans.size() > 0) {
                        rooms.clear();
                        rooms.addAll(roomBeans);
                        roomAdapter.setRooms(rooms);
                        listView.setAdapter(roomAdapter);
                    }
                    footer.setState(2);
                    roomAdapter.notifyDataSetChanged();
                } else {
                    Utils.toast(message);
                }
                break;
            default:
                break;
        }
    }

    public void requestDance(int type, int uid, int position) {
        // Stored before the loading check, so even a rejected call changes which row a later 10118
        // reply updates.
        this.position = position;
        if (loading) {
            return;
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", uid);
        params.put("type", type);
        RequestTask task = new RequestTask(10118,
                params);
        activity.addTask(task, activity, handler);
    }

    /**
     * 关注、取消关注好友关系
     *
     * @param uid  好友UID
     */
    public void requestFollow(int type, int uid, int position) {
        this.position = position;
        if (loading) {
            return;
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", uid);
        params.put("type", type);
        RequestTask task = new RequestTask(10052,
                params);
        activity.addTask(task, activity.getApplicationContext(), handler);
        // Rows are queued in the same order the requests are sent, so each 10052 reply is paired
        // with its own row. position must be a valid friends index.
        FriendInfo friend = friends.get(position);
        pendingFollowItems.add(friend);
        // Tracks FollowRoom when type is 1 and UnFollowRoom otherwise, with the row's room id.
        EventTracker.track(AnalyticsEventBuilder.create()
                                             .withCategory(ModuleType.Following).withPage(PageType.Home)
                                             .withAction(type == 1 ? TrackAction.FollowRoom : TrackAction.UnFollowRoom).withType(TrackType.Click)
                                             .addParam("roomId", friend.getRoomId()).getEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        switch (event.getType()) {
            case FOLLOW_LIST:
                if (event.getArgs() != null) {
                    requestFollow((Integer) event.getArgs()[0],
                            (Integer) event.getArgs()[1],
                            (Integer) event.getArgs()[2]);
                } else {
                    // Without args, the event forces a reload from the first page; clearing
                    // loading keeps an in-flight request from blocking it.
                    offset = 0;
                    hasMore = true;
                    loading = false;
                    loadFriends("enter_refresh");
                }
                break;
            default:
                break;
        }
    }

    public void finishRefresh(String type) {
        // type must not be null. Only "dropdown_refresh" schedules the header reset, one second
        // later on the refresh view; any other type does nothing.
        if (type.equals("dropdown_refresh")) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.resetHeader();
                }
            }, 1000L);
        }
    }

    /**
     * 再次点到本页签时，从头重新加载
     */
    public void refresh() {
        // Unlike onResume, loading is not cleared here, so a request in flight turns this into a
        // no-op.
        offset = 0;
        hasMore = true;
        loadFriends("enter_refresh");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        offset = 0;
        hasMore = true;
        loadFriends("dropdown_refresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        offset = 0;
        hasMore = true;
        // loading is forced false so the reload is not blocked. If the owner was the viewer at
        // setup and the login has changed, the list switches to the new login.
        loading = false;
        if (isSelf && userId != (AppPrefs.loadLoginInfo(activity)).getUserId()) {
            userId = AppPrefs.loadLoginInfo(activity).getUserId();
        }
        loadFriends("enter_refresh");
    }


    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_follow, null);
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        userId = bundle.getInt("fuid");
        hideBack = bundle.getBoolean("hideBack", false);
        if (hideBack) {
            findView(R.id.ll_title).setVisibility(View.VISIBLE);
        }
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
        refreshView.setRefreshAnim("lottie/refresh.json");
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findView(R.id.lv_store_content);
        setupHeaderFooter();
        // Built now, but attached to the list only by a non-empty 200077 reply.
        roomAdapter = new RoomPosterAdapter(getActivity(), 0);
        if (AppPrefs.loadLoginInfo(activity).getUserId() == userId) {
            isSelf = true;
            adapter = new FriendSearchAdapter(true, activity, friends, 4);
        } else {
            isSelf = false;
            adapter = new FriendSearchAdapter(false, activity, friends, 4);
        }
        adapter.selectable = hideBack;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header wrapper, so position 1 maps to friends[0]. With 5 rows,
                // the footer is at 6, and 6 > 5 is ignored.
                if (position == 0 || position > friends.size()) return;
                FriendInfo user = friends.get(position - 1);
                // Rows with liveStatus 1 open the room, with the entry type chosen by hideBack;
                // other rows open the user's card by uid.
                if (user.getLiveStatus() == 1) {
                    PosterCleaner.onEnterRoom(user.getRoomId(), PageType.RecordRoomList);
                    RoomEntryHelper.EntryType type = hideBack ? RoomEntryHelper.EntryType.HOME_FOLLOW_TAB: RoomEntryHelper.EntryType.CARD_PAGE_FOLLOW_ENTRY;
                    RoomEntryHelper.enterRoom(requireActivity(), user.getRoomId(), type.getCode());
                } else {
                    Intent intent = new Intent(requireActivity(),
                            CardActivity.class);
                    intent.putExtra("id", Integer.valueOf(user.getUid()));
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FollowFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same end-of-list test as the list of users, but the footer comes after a header
                // here; loadFriends drops repeats while loading or once hasMore is false.
                if (scrollState == 0) return;
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadFriends("enter_refresh");
                }
            }
        });
    }

    @Override
    public void onReady() {

    }

    public void refreshStatusBar() {
        StatusBarHelper.setStatusBarColor(getActivity(), findView(R.id.status_bar), R.color.WhiteColor, true);
        // Switches the list owner to the logged-in user without reloading; the next load uses the
        // new id.
        if (userId != AppPrefs.loadLoginInfo(requireContext()).getUserId()) {
            userId = AppPrefs.loadLoginInfo(requireContext()).getUserId();
        }
    }
}
