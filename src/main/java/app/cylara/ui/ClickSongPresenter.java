/*
 * Drives the song-request panel of an audio room: it loads two paged song lists from the server,
 * lets the user request a song by picking one or typing a name, and charges the room balance.
 * showSongDialogIfLive calls fetchCheckSongs, which sends a probe; if the reply allows it, the
 * panel view and its bottom dialog are built. Every network reply comes back through one Handler
 * into handleResponse, which switches on the task id: 30000 fills the click-song list, 30001 fills
 * the checked list or answers the probe, and 30002 confirms a request. The refresh and scroll
 * callbacks and the reply handler share the paging state (offsets, loading and has-more flags),
 * and tabIndex decides which list they act on.
 */
package app.cylara.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SelectSongInfo;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.BottomDialog;
import com.alsania.view.PullToRefreshView;

import app.event.RoomEvent;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppConstants;

import adapter.ClickSongAdapter;
import app.adapter.SelectSongAdapter;

import app.net2.ApiUrls;

import app.util2.AppPrefs;

import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * 点歌面板 Presenter：面板展示、歌曲列表加载与点歌请求。
 */
public class ClickSongPresenter implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private final AudioShowActivity activity;
    private final Context context;
    /**
     * Loaded once in the constructor; its user id and name go into every song request.
     */
    private final LoginResultInfo loginInfo;
    /**
     * bindViews unlocks the panel through this each time the view is built.
     */
    private final PanelControl panelControl;

    private View rootView;
    private PullToRefreshView clickSongRefresh;
    private PullToRefreshView checkSongRefresh;
    private RelativeLayout clickSongTab;
    private RelativeLayout checkSongTab;
    private TextView clickSongTabText;
    private TextView checkSongTabText;
    private EditText inputEdit;
    private Button sendButton;
    private ListView clickSongList;
    private ListView checkSongList;
    private SelectSongAdapter songAdapter;
    private ClickSongAdapter clickSongAdapter;
    private LoadMoreFooter checkSongFooter;
    private LoadMoreFooter clickSongFooter;
    /**
     * Created anew each time bindViews runs, sized to the inflated panel.
     */
    private BottomDialog popupWindow;

    private ActionClickListener tabClickListener;
    private SongItemClickListener songClickListener;

    /**
     * Holds every page received so far. It is cleared only when a reply for offset 0 arrives, so
     * during a refresh the old rows stay visible until new ones land.
     */
    ArrayList<ClickSongInfo> clickSongs = new ArrayList<>();
    ArrayList<SelectSongInfo> checkSongs = new ArrayList<>();

    /**
     * Marks the next 30001 reply as the answer to fetchCheckSongs' probe rather than a page of the
     * checked list.
     */
    private boolean isCheckingSongs;
    /**
     * Stays true until a page shorter than pageSize or an empty page arrives.
     */
    private boolean clickSongHasMore = true;
    private boolean checkSongHasMore = true;
    private boolean clickSongLoading;
    private boolean checkSongLoading;
    /**
     * Number of rows already received, sent as startindex; a header refresh resets it to 0.
     */
    private int clickSongOffset;
    private int checkSongOffset;
    /**
     * Set from pointCoin in each successful click-song reply. Until the first one arrives it is 0,
     * so the balance checks in both click listeners pass for any balance.
     */
    private int songCost;
    /**
     * Last state reported by either list; onScroll loads more only while this is not idle.
     */
    private int scrollState;
    private String songName;
    /**
     * 1 selects the click-song tab and 2 the checked tab; bindViews sets it to 1.
     */
    private int tabIndex;
    private final int pageSize = 20;

    /**
     * The handler field is built during construction with the no-argument Handler constructor,
     * which binds to the current thread's Looper. The presenter must therefore be created on a
     * thread with a Looper, normally the main thread, and replies are handled there.
     */
    public ClickSongPresenter(AudioShowActivity activity, PanelControl panelControl) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.loginInfo = AppPrefs.loadLoginInfo(activity);
        this.panelControl = panelControl;
    }

    // ── 消息处理 ────────────────────────────────────────────────────────────

    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (null == handler) {
                return;
            }
            // msg.what carries the task id and msg.obj the response map, read by handleResponse as
            // args[0] and args[1].
            handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    // ── 网络请求 ────────────────────────────────────────────────────────────

    private void requestClickSong(int songId) {
        // Sends a listed song by id under task 30002, the same task as submitSong, so both share
        // the reply branch that clears the input and updates the balance.
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("roomid", activity.getRoomId());
        dataMap.put("uid", loginInfo.getUserId());
        dataMap.put("nickname", loginInfo.getUserName());
        dataMap.put("songId", songId);
        RequestTask task = new RequestTask(30002, dataMap);
        activity.addTask(task, context, handler);
    }

    private void loadMoreCheckSongs() {
        // The loading flag stops overlapping page requests. It is cleared when the response
        // arrives.
        if (!checkSongLoading) {
            checkSongLoading = true;
            // The footer shows state 0 for the first page and state 1 for later pages; the reply
            // handler later sets 0 or 2 depending on whether more pages remain.
            if (checkSongOffset == 0) {
                checkSongFooter.setState(0);
            } else {
                checkSongFooter.setState(1);
            }
            HashMap<Object, Object> dataMap = new HashMap<>();
            dataMap.put("roomid", activity.getRoomId());
            // startindex is the count of rows already held, so after two full pages it is 40.
            dataMap.put("startindex", checkSongOffset);
            dataMap.put("recordnum", pageSize);
            RequestTask task = new RequestTask(30001, dataMap);
            activity.addTask(task, context, handler);
        }
    }

    /**
     * Same flow as loadMoreCheckSongs, but task 30000; its reply fills clickSongs and also
     * refreshes songCost.
     */
    private void loadMoreClickSongs() {
        if (!clickSongLoading) {
            clickSongLoading = true;
            if (clickSongOffset == 0) {
                clickSongFooter.setState(0);
            } else {
                clickSongFooter.setState(1);
            }
            HashMap<Object, Object> dataMap = new HashMap<>();
            dataMap.put("roomid", activity.getRoomId());
            dataMap.put("startindex", clickSongOffset);
            dataMap.put("recordnum", pageSize);
            RequestTask task = new RequestTask(30000, dataMap);
            activity.addTask(task, context, handler);
        }
    }

    private View createDialogView() {
        // Inflated without a parent. It is reached only from a probe reply that allows requesting,
        // and each such reply builds fresh views, adapters and dialog.
        View dialogView = View.inflate(activity, R.layout.show_clicksong_dialog, null);
        rootView = dialogView;
        bindViews(dialogView);
        return rootView;
    }

    private void bindViews(View parent) {
        // Every build unlocks the panel and resets to the click-song tab.
        panelControl.setPanelLocked(false);
        tabIndex = 1;
        tabClickListener = new ActionClickListener();
        songClickListener = new SongItemClickListener();

        clickSongRefresh = parent.findViewById(R.id.refresh_clicksong);
        checkSongRefresh = parent.findViewById(R.id.refresh_checksong);
        clickSongTab = parent.findViewById(R.id.rl_clicksong);
        checkSongTab = parent.findViewById(R.id.rl_checksong);
        clickSongTabText = parent.findViewById(R.id.tv_click_song);
        checkSongTabText = parent.findViewById(R.id.tv_select_song);
        inputEdit = parent.findViewById(R.id.tv_input_song);
        sendButton = parent.findViewById(R.id.bt_clicksong_send);
        clickSongList = parent.findViewById(R.id.lv_clicksong);
        checkSongList = parent.findViewById(R.id.lv_checksong);
        sendButton.setOnClickListener(tabClickListener);
        songAdapter = new SelectSongAdapter(context);
        checkSongFooter = new LoadMoreFooter(activity);
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to show.
        checkSongList.addFooterView(checkSongFooter.getView());
        checkSongList.setAdapter(songAdapter);
        // Both lists share this listener; onScroll picks the list by tabIndex, not by the view
        // passed in.
        checkSongList.setOnScrollListener(this);

        clickSongAdapter = new ClickSongAdapter(activity.getRoomId(), loginInfo, songClickListener, context);
        clickSongFooter = new LoadMoreFooter(activity);
        clickSongList.addFooterView(clickSongFooter.getView());
        clickSongList.setAdapter(clickSongAdapter);
        clickSongList.setOnScrollListener(this);
        clickSongRefresh.setOnHeaderRefreshListener(this);
        // Only the click-song header starts refreshing here, matching tabIndex 1; the checked list
        // refreshes when its tab label is tapped.
        clickSongRefresh.startRefreshing();
        checkSongRefresh.setOnHeaderRefreshListener(this);
        clickSongTabText.setOnClickListener(tabClickListener);
        checkSongTabText.setOnClickListener(tabClickListener);
        popupWindow = new BottomDialog();
        // The dialog sits at the bottom, takes full width (scale 1.0, MATCH_PARENT) and wraps its
        // content height.
        popupWindow.createDialogWithSize(activity, parent, 1.0f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Sends the typed name stored in songName by the send button, not an id, under the same task
     * 30002.
     */
    private void submitSong() {
        // Hides the keyboard if it is still open from typing the name.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("roomid", activity.getRoomId());
        dataMap.put("uid", loginInfo.getUserId());
        dataMap.put("nickname", loginInfo.getUserName());
        dataMap.put("pointName", songName);
        RequestTask task = new RequestTask(30002, dataMap);
        activity.addTask(task, context, handler);
    }

    private void handleResponse(Object... args) {
        // Each reply, whatever its task, first dismisses the progress dialog and reports the task
        // finished.
        Utils.dismissProgressDialog(activity);
        TaskHelper.onTaskFinished(activity);

        int taskId = (Integer) args[0];
        HashMap<String, Object> data = (HashMap<String, Object>) args[1];
        if (null == data) {
            // A reply without data, as after a network failure, still ends a pending page load.
            if (taskId == 30000 && clickSongLoading) {
                clickSongLoading = false;
                clickSongRefresh.resetHeader();
            } else if (taskId == 30001 && checkSongLoading) {
                checkSongLoading = false;
                checkSongRefresh.resetHeader();
            }
            return;
        }

        // Status 0 is success in every branch; any other status clears pending loading state where
        // needed and toasts the server message.
        int statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
        String msg = (String) data.get(ApiUrls.MESSAGE_KEY);
        switch (taskId) {
            // 点歌列表
            case 30000:
                if (statusCode == 0) {
                    clickSongLoading = false;
                    clickSongRefresh.resetHeader();
                    ArrayList<ClickSongInfo> list = (ArrayList<ClickSongInfo>) data.get("songlist");
                    // The song price is refreshed from every successful list page, first page or
                    // not.
                    songCost = (Integer) data.get("pointCoin");
                    // Offset 0 means a first page or a refresh, so the list is replaced; later
                    // pages are appended.
                    if (clickSongOffset == 0) {
                        clickSongs.clear();
                    }
                    if (null != list && !list.isEmpty()) {
                        clickSongs.addAll(list);
                        // With pageSize 20, a reply of 20 rows keeps paging on and moves the
                        // offset from 0 to 20. A following reply of 7 rows ends paging and leaves
                        // the offset at 27.
                        clickSongHasMore = list.size() < pageSize ? false : true;
                        clickSongOffset += list.size();
                    } else {
                        // A null or empty page ends paging without moving the offset.
                        clickSongHasMore = false;
                    }
                    if (clickSongHasMore) {
                        clickSongFooter.setState(0);
                    } else {
                        clickSongFooter.setState(2);
                    }
                    // The adapter is given the same accumulated list on every page.
                    clickSongAdapter.setData(clickSongs);
                    clickSongAdapter.notifyDataSetChanged();
                } else {
                    clickSongLoading = false;
                    clickSongRefresh.resetHeader();
                    Utils.showToast(context, msg);
                }
                break;
            // 已点歌曲
            case 30001:
                if (statusCode == 0) {
                    if (isCheckingSongs) {
                        // -1 is kept when the key is absent, so a reply without isclicksong opens
                        // the panel.
                        int isClickSong = -1;
                        if (data.containsKey("isclicksong")) {
                            isClickSong = (Integer) data.get("isclicksong");
                        }
                        // Only the value 1 blocks with a toast; any other value builds the panel.
                        if (isClickSong == 1) {
                            Utils.showToastRes(context, R.string.toast_text_cannot_song);
                        } else {
                            createDialogView();
                        }
                    } else {
                        checkSongLoading = false;
                        checkSongRefresh.resetHeader();
                        ArrayList<SelectSongInfo> list = (ArrayList<SelectSongInfo>) data.get("pointSongList");
                        if (checkSongOffset == 0) {
                            checkSongs.clear();
                        }
                        if (null != list && !list.isEmpty()) {
                            checkSongs.addAll(list);
                            checkSongHasMore = list.size() < pageSize ? false : true;
                            checkSongOffset += list.size();
                        } else {
                            checkSongHasMore = false;
                        }

                        if (checkSongHasMore) {
                            checkSongFooter.setState(0);
                        } else {
                            checkSongFooter.setState(2);
                        }
                        songAdapter.setData(checkSongs);
                        songAdapter.notifyDataSetChanged();
                    }
                    // Cleared after every successful 30001 reply, so the next 30001 reply is
                    // handled as a page.
                    isCheckingSongs = false;
                } else {
                    // The loading flag is cleared only when a page load was pending; a failed
                    // probe just shows the message.
                    if (checkSongLoading) {
                        checkSongLoading = false;
                        checkSongRefresh.resetHeader();
                    }
                    Utils.showToast(context, msg);
                }
                break;
            // 点歌
            case 30002:
                if (statusCode == 0) {
                    Utils.showToastRes(context, R.string.toast_text_song_succeed);
                    inputEdit.setText("");
                    // The new balance replaces the one in baseRoomInfo, which both click listeners
                    // compare with songCost.
                    int newGold = (Integer) data.get("newMoney");
                    activity.baseRoomInfo.setMoney(newGold);
                } else {
                    Utils.showToast(context, msg);
                }
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting the offset of the current tab makes its reply replace the list instead of
        // appending.
        if (tabIndex == 1) {
            clickSongOffset = 0;
            loadMoreClickSongs();
        } else if (tabIndex == 2) {
            checkSongOffset = 0;
            loadMoreCheckSongs();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE) {
            // True when the last visible row is the last row, footer included. For example, first
            // 15, visible 6 and total 21 give 20 − 20 = 0, so the next page loads.
            if ((firstVisibleItem + visibleItemCount - 1) - (totalItemCount - 1) == 0) {
                if (tabIndex == 1) {
                    // Skipped once paging has ended or while a request for that list is pending.
                    if (clickSongHasMore && !clickSongLoading) {
                        loadMoreClickSongs();
                    }
                } else if (tabIndex == 2) {
                    if (checkSongHasMore && !checkSongLoading) {
                        loadMoreCheckSongs();
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    // ── 对外公开 ────────────────────────────────────────────────────────────

    public void fetchCheckSongs() {
        // Routes the reply to the probe branch. The request carries the same startindex and
        // recordnum as a page load of the checked list.
        isCheckingSongs = true;
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("roomid", activity.getRoomId());
        dataMap.put("startindex", checkSongOffset);
        dataMap.put("recordnum", pageSize);
        RequestTask task = new RequestTask(30001, dataMap);
        activity.addTask(task, context, handler);
    }

    public void showSongDialogIfLive() {
        // Requires a room info whose live_status is 1; otherwise the host-offline toast is shown
        // and nothing is sent.
        if (null != activity.roomInfo && activity.roomInfo.getLive_status() == 1) {
            fetchCheckSongs();
        } else {
            Utils.showToastRes(context, R.string.toast_text_host_off_line);
        }
    }

    // ── 内部类 ──────────────────────────────────────────────────────────────

    class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves both tab labels and the send button, told apart by view id.
            int id = v.getId();
            if (id == R.id.tv_click_song) {
                // The selected tab's container is shown and its label highlighted, while the other
                // label loses its background and is recoloured.
                tabIndex = 1;
                clickSongTab.setVisibility(View.VISIBLE);
                checkSongTab.setVisibility(View.GONE);
                clickSongTabText.setBackgroundResource(R.drawable.icon_gift_tab_background);
                clickSongTabText.setTextColor(Color.parseColor("#000000"));
                checkSongTabText.setBackgroundDrawable(null);
                checkSongTabText.setTextColor(Color.parseColor("#ae9381"));
            } else if (id == R.id.tv_select_song) {
                tabIndex = 2;
                checkSongTab.setVisibility(View.VISIBLE);
                clickSongTab.setVisibility(View.GONE);
                checkSongTabText.setBackgroundResource(R.drawable.icon_gift_tab_background);
                checkSongTabText.setTextColor(Color.parseColor("#000000"));
                clickSongTabText.setBackgroundDrawable(null);
                clickSongTabText.setTextColor(Color.parseColor("#ae9381"));
                // Opening the checked tab starts its header refresh every time.
                checkSongRefresh.startRefreshing();
            } else if (id == R.id.bt_clicksong_send) {
                // Stored in the field so that submitSong can read it after the confirm dialog.
                songName = inputEdit.getText().toString();
                // An empty name only shows a toast. A name made only of spaces is not empty and
                // goes on to the balance check.
                if (null == songName || "".equals(songName)) {
                    Utils.showToastRes(context, R.string.toast_text_please_input_song_name);
                } else {
                    // A balance equal to the price is enough: with balance 50 and songCost 50 the
                    // confirm dialog opens.
                    if (activity.baseRoomInfo.getMoney() >= songCost) {
                        // songCost is formatted into the confirm text; only the positive button
                        // sends the request.
                        new AlertDialog.Builder(activity)
                                .setMessage(String.format(
                                        activity.getString(R.string.dialog_text_ask_click_song), songCost))
                                .setNegativeButton(R.string.negative, null)
                                .setPositiveButton(R.string.positive,

                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                submitSong();
                                            }
                                        })
                                .show();
                    } else {
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.dialog_text_gold_low)
                                .setNegativeButton(R.string.negative, null)
                                .setPositiveButton(R.string.positive,

                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // With the H5 recharge flag on, a self-recharge
                                                // event is posted on the default EventBus; otherwise
                                                // ProductsActivity opens with the room id.
                                                if (AppConstants.isRechargeUseH5Enabled()) {
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
                                                } else {
                                                    Intent intent = new Intent(
                                                            activity,
                                                            ProductsActivity.class);
                                                    intent.putExtra("roomid",
                                                            activity.getRoomId());
                                                    activity.startActivity(intent);
                                                }
                                            }
                                        })
                                .show();
                    }
                }
            }
        }

    }

    class SongItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The song id comes from the view's Integer tag when set, otherwise from the view's
            // own id.
            int songId = 0;
            if (v.getTag() == null) {
                songId = v.getId();
            } else {
                songId = (Integer) v.getTag();
            }

            // Uses the same balance rule as the send button: balance at least songCost.
            if (activity.baseRoomInfo.getMoney() >= songCost) {
                // A final copy lets the anonymous dialog listener capture the id.
                final int id = songId;
                new AlertDialog.Builder(activity)
                        .setMessage(String.format(
                                activity.getString(R.string.dialog_text_ask_click_song),
                                songCost))
                        .setNegativeButton(R.string.negative, null)
                        .setPositiveButton(R.string.positive,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        requestClickSong(id);
                                    }
                                }).show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.dialog_text_gold_low)
                        .setNegativeButton(R.string.negative, null)
                        .setPositiveButton(R.string.positive,

                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        if (AppConstants.isRechargeUseH5Enabled()) {
                                            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_SELF_RECHARGE));
                                        } else {
                                            Intent intent = new Intent(
                                                    activity,
                                                    ProductsActivity.class);
                                            intent.putExtra("roomid",
                                                    activity.getRoomId());
                                            activity.startActivity(intent);
                                        }
                                    }
                                }).show();
            }
        }

    }
}
