/*
 * Shows a paged list of MyAttentionInfo rows split over four tabs, each with a badge for its
 * unread count. loadFollowList queues task 10063, and refresh takes the reply: it appends rows,
 * sets the footer and redraws the badges from the shared NotificationNumber counters. The scroll
 * listener, the pull refresh, the tab listener and refresh all share the paging state in
 * attentions, hasMore, loading and currentType. The receiver is registered in init, dropped in
 * onStop and registered again in onResume, so it is held from creation to the first stop, then
 * from each resume to the next stop.
 */
package com.alsania.ui.notificationbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.MyAttentionAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;

/**
 * Shows the follow notification list, which is loaded 20 rows at a time through task 10063. A
 * "com.valsatia.updata_load" broadcast reloads it, and the four tab counters are drawn as badges.
 */
public class FollowNotificationActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {

    private TextView titleView;
    private Button backButton;
    private TextView followingTab, giftTab, gloryTab, uploadTab;
    private TextView followingBadge, giftBadge, gloryBadge, uploadBadge;
    private ImageView indicatorImage;

    private ListView listView;
    private PullToRefreshView refreshView;
    private MyAttentionAdapter adapter;
    private View footerView;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Last state reported by onScrollStateChanged. onScroll pages only while this is not idle, so
     * scroll callbacks that come from layout alone do not trigger a load.
     */
    private int scrollState;
    /**
     * True from loadFollowList until refresh handles the reply. It keeps the scroll listener from
     * sending a second request for the same offset.
     */
    private boolean loading;

    int tabWidth;
    /**
     * Left edges of the tabs, left to right: following, gift, glory, upload. On a 1080 pixel wide
     * screen they are 0, 270, 540 and 810.
     */
    float indicatorX0, indicatorX1, indicatorX2, indicatorX3;
    float indicatorPosition = 0.0F;


    /**
     * Null while unregistered. onStop and onResume test it, so the receiver is never unregistered
     * twice or registered on top of itself.
     */
    RefreshBroadcastReceiver refreshReceiver;
    private TabClickListener clickListener;
    /**
     * The adapter gets this same list object, so rows cleared or added here are the rows it shows.
     */
    private final List<MyAttentionInfo> attentions = new ArrayList<MyAttentionInfo>();

    private final int pageSize = 20;
    /**
     * Cleared when a short page arrives. A tab click or a pull refresh sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * The friend news type of the chosen tab: 1 uploads, 2 gifts, 3 follows, 4 honours.
     */
    private int currentType = 1;
    private final int startPage = 1;

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        // clickListener must already exist here, which is why onCreate builds it before calling
        // init; otherwise back and the tabs would have no click handler.
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(StringUtils.getString(R.string.follow_notification_activity_line_106_match_1));
        followingTab = (TextView) findViewById(R.id.tv_tab_following);
        giftTab = (TextView) findViewById(R.id.tv_tab_gift);
        gloryTab = (TextView) findViewById(R.id.tv_tab_glory);
        uploadTab = (TextView) findViewById(R.id.tv_tab_upload);
        followingBadge = (TextView) findViewById(R.id.tv_badge_following);
        giftBadge = (TextView) findViewById(R.id.tv_badge_gift);
        gloryBadge = (TextView) findViewById(R.id.tv_badge_glory);
        uploadBadge = (TextView) findViewById(R.id.tv_badge_upload);
        indicatorImage = (ImageView) findViewById(R.id.iv_tab_indicator);

        followingTab.setOnClickListener(clickListener);
        giftTab.setOnClickListener(clickListener);
        gloryTab.setOnClickListener(clickListener);
        uploadTab.setOnClickListener(clickListener);

        refreshReceiver = new FollowNotificationActivity.RefreshBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.updata_load");
        ContextCompat.registerReceiver(this, refreshReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

        refreshView = findViewById(R.id.refresh_notification_follow);
        refreshView.setOnHeaderRefreshListener(this);

        loadMoreFooter = new LoadMoreFooter(this);
        footerView = loadMoreFooter.getView();
        listView = findViewById(R.id.lv_notification_follow);
        adapter = new MyAttentionAdapter(this, attentions);
        // The footer counts in totalItemCount, so the scroll test below fires when the footer row
        // comes into view.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        refreshView.startRefreshing();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                FollowNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: 21 rows counting the footer, first visible 15 and 6 visible gives 15 +
                // 6 - 1 = 20, the last index, so the footer is on screen.
                if (FollowNotificationActivity.this.scrollState != SCROLL_STATE_IDLE
                        && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    // hasMore stops requests after a short page. loading stops duplicates while
                    // one request is out, since onScroll fires many times during one fling.
                    if (!hasMore || loading) return;
                    // The offset is the number of rows already held, so the next page starts right
                    // after the last row, of the chosen tab's type.
                    loadFollowList(currentType, attentions.size(), pageSize);
                    // The footer stays in state 1 after a full page; refresh moves it to 2 only
                    // when the end is reached.
                    loadMoreFooter.setState(1);
                }
            }
        });

        tabWidth = getWindowManager().getDefaultDisplay().getWidth() / 4;
        ViewGroup.LayoutParams ip = indicatorImage.getLayoutParams();
        ip.width = tabWidth;
        indicatorX0 = 0;
        indicatorX1 = indicatorX0 + tabWidth;
        indicatorX2 = indicatorX1 + tabWidth;
        indicatorX3 = indicatorX2 + tabWidth;
        // The list opens on the uploads, so the indicator starts under their tab.
        indicatorPosition = indicatorX3;
        indicatorImage.setTranslationX(indicatorPosition);
        // Draws the counters already held in NotificationNumber before any reply arrives.
        updateBadges();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Rows are dropped before the offset 0 request goes out, so the reply fills an empty list
        // instead of landing after stale rows.
        attentions.clear();
        hasMore = true;
        loadFollowList(currentType, 0, pageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_notification);
        clickListener = new TabClickListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null only after onStop, so the first resume after onCreate keeps the receiver that init
        // registered.
        if (refreshReceiver == null) {
            refreshReceiver = new FollowNotificationActivity.RefreshBroadcastReceiver();
            ContextCompat.registerReceiver(this, refreshReceiver, new IntentFilter("com.valsatia.updata_load"), ContextCompat.RECEIVER_EXPORTED);
        }
    }

    @Override
    protected void onStop() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
        // The header is reset and loading cleared for every reply, failures and other task ids
        // included, so a failed load does not block later pages.
        refreshView.resetHeader();
        loading = false;
        Integer taskId = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> jBdata = (HashMap<String, Object>) params[1];
        if (jBdata != null) {
            int statusCode = (Integer) jBdata.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) jBdata.get(ApiUrls.MESSAGE_KEY);
            if (taskId == 10063) {
                // 0 means success for this task. Any other code shows the server message and
                // leaves the rows and hasMore unchanged.
                if (statusCode == 0) {
                    @SuppressWarnings("unchecked")
                    List<MyAttentionInfo> newAttentions = (List<MyAttentionInfo>) jBdata.get("users");
                    // A null list sets the footer to its end state and shows a message. finishTask
                    // is called here because the return skips the call at the end.
                    if (newAttentions == null) {
                        loadMoreFooter.setState(2);
                        Utils.showMessage(this, R.string.no_message);
                        TaskHelper.finishTask(this);
                        return;
                    }
                    // Example: 13 rows back for a page of 20 means there is no later page, so
                    // hasMore turns false. Exactly 20 rows leaves paging on.
                    if (newAttentions.size() < pageSize) {
                        hasMore = false;
                        loadMoreFooter.setState(2);
                    }
                    attentions.addAll(newAttentions);
                    adapter.setMode(currentType);
                    adapter.setItems(attentions);
                    // A successful load of the uploads resets their counter to 0, so updateBadges
                    // hides that badge.
                    if (currentType == 1) {
                        NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
                    }
                    updateBadges();
                } else {
                    Utils.showMessageText(this, msg);
                }
            }
        }

        // Reached on every path except the early return above, so each reply finishes its task
        // once.
        TaskHelper.finishTask(this);
    }

    class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView.startRefreshing();
        }

    }

    /**
     * Each counter drives its own badge: a positive count shows as text, and zero or less hides
     * the badge with GONE so it takes no space.
     */
    private void updateBadges() {
        int actions_following = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_following();
        int actions_gift = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_gift();
        int actions_glory = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_glory();
        int actions_upload = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_upload();

        if (actions_following > 0) {
            followingBadge.setText(actions_following + "");
            followingBadge.setVisibility(View.VISIBLE);
        } else {
            followingBadge.setVisibility(View.GONE);
        }

        if (actions_gift > 0) {
            giftBadge.setText(actions_gift + "");
            giftBadge.setVisibility(View.VISIBLE);
        } else {
            giftBadge.setVisibility(View.GONE);
        }

        if (actions_glory > 0) {
            gloryBadge.setText(actions_glory + "");
            gloryBadge.setVisibility(View.VISIBLE);
        } else {
            gloryBadge.setVisibility(View.GONE);
        }

        if (actions_upload > 0) {
            uploadBadge.setText(actions_upload + "");
            uploadBadge.setVisibility(View.VISIBLE);
        } else {
            uploadBadge.setVisibility(View.GONE);
        }
    }

    /**
     * start is sent as the "type" field, startpos as "startindex" and limit as "recordnum". The
     * reply comes back to refresh under task id 10063.
     */
    private void loadFollowList(int start, int startpos, int limit) {
        // Set before the task is queued, so scroll events that arrive before the reply see a load
        // in progress.
        loading = true;
        HashMap<Object, Object> data = new HashMap<Object, Object>();
        data.put("type", Integer.valueOf(start));
        data.put("startindex", Integer.valueOf(startpos));
        data.put("recordnum", Integer.valueOf(limit));
        RequestTask task = new RequestTask(10063, data);
        addTask(task, getApplicationContext());
    }

    /**
     * Shared by the back button and the four tabs. Back closes the screen. A tab clears its
     * counter, moves the indicator under itself and reloads the list with its type; paging is
     * re-enabled and the badges redrawn.
     */
    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Set before the switch, so even the back button sets it. A tab relies on it to page
            // its new type.
            hasMore = true;
            switch (v.getId()) {
                // Back returns early, skipping the indicator move, the refresh and the badge
                // redraw.
                case R.id.btn_nav_left:
                    finish();
                    return;
                case R.id.tv_tab_following:
                    // The type numbers do not follow tab order (following 3, gift 2, glory 4,
                    // upload 1), while the indicator positions run 0 to 3 from left to right.
                    currentType = 3;
                    indicatorPosition = indicatorX0;
                    NotificationNumber.getShareNotificationNum().getFollowNum().setActions_following(0);
                    break;
                case R.id.tv_tab_gift:
                    currentType = 2;
                    indicatorPosition = indicatorX1;
                    NotificationNumber.getShareNotificationNum().getFollowNum().setActions_gift(0);
                    break;
                case R.id.tv_tab_glory:
                    currentType = 4;
                    indicatorPosition = indicatorX2;
                    NotificationNumber.getShareNotificationNum().getFollowNum().setActions_glory(0);
                    break;
                case R.id.tv_tab_upload:
                    currentType = 1;
                    indicatorPosition = indicatorX3;
                    NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
                    break;
            }
            // An id that matches no case changes nothing in the switch but still reaches these
            // three calls.
            indicatorImage.setTranslationX(indicatorPosition);
            // The list is not cleared here; rows are dropped and offset 0 is requested in
            // onHeaderRefresh.
            refreshView.startRefreshing();
            updateBadges();
        }

    }
}
