/*
 * Shows a paged list of a friend's dance partners, identified by the "fuid" extra, under a header
 * that shows how the logged-in user relates to that friend. Pull-to-refresh and scrolling to the
 * end both call loadMoreMembers, which sends request 10120 with startindex and recordnum. refresh
 * merges each page, redraws the header from the response fields and sets the footer state. The
 * right navigation button invites or cancels a partnership through requestDpAction (request
 * 10118); on success the list reloads and a broadcast is sent. Both requests share the loading
 * flag, so while one is pending the other is ignored until refresh clears the flag.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.DancerPartner;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.DancerPartnerAdapter;
import app.util.ImageLoader2;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.util2.AppPrefs;

public class AllDancerPartnerActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private View headerView;
    private View footerView;
    private LoadMoreFooter loadMoreFooter;
    private DancerPartnerAdapter memberAdapter;

    private ImageView myAvatarView;
    private ImageView youAvatarView;
    private ImageView relationIcon;
    private TextView dpStatusText;
    private TextView intimateText;
    private Button navRightButton;

    /**
     * The offset of the next page. When it is 0, the next response replaces the list and redraws
     * the header.
     */
    private int startIndex;
    /**
     * The last state reported by the list. More pages load only while it is not idle.
     */
    private int scrollState;
    private int friendUid;
    /**
     * Set by both request methods and cleared at the top of refresh. While it is true, page and
     * invite/cancel requests are dropped.
     */
    private boolean loading;
    /**
     * Becomes false once a page arrives with fewer than pageSize records, or with none at all.
     */
    private boolean hasMore = true;
    /**
     * The same list is handed to the adapter. onDestroy clears it and sets it to null.
     */
    private List<DancerPartner> partners = new ArrayList<>();
    private final int pageSize = 20;
    private PullToRefreshView refreshView;
    // 我的信息
    private LoginResultInfo myInfo;
    // 好友信息
    private String friendAvatar;
    /**
     * A value of 1 removes the relation header from the list.
     */
    private int isMyself;
    /**
     * Inviting is allowed only when this is 2 or 3.
     */
    private int followStatus;
    /**
     * 0, 1 and 2 select the three header layouts and button actions. Any other value leaves the
     * previous icon and button as they were.
     */
    private int dpStatus;
    private String intimacy;
    private String categoryDesc;

    /**
     * Action 1 is sent for an invite and action 2 after the cancel confirmation. The call is
     * ignored while another request is pending.
     */
    private void requestDpAction(int action) {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", friendUid);
            params.put("type", action);
            RequestTask task = new RequestTask(10118, params);
            addTask(task, getApplicationContext());
            Utils.showProgress(this);
        }
    }

    /**
     * Only the first page redraws the header. The partner list is passed to the adapter on every
     * call.
     */
    private void updateHeaderView() {
        if (startIndex == 0) {
            if (isMyself == 1) {
                listView.removeHeaderView(headerView);
            } else {
                // The header is hidden in init and becomes visible only here, once the first
                // response arrives.
                headerView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(myInfo.getAvatar(), myAvatarView);
                ImageLoader2.loadImage(friendAvatar, youAvatarView);
                myAvatarView.setOnClickListener(clickListener);
                youAvatarView.setOnClickListener(clickListener);
                if (dpStatus == 0) {//无关系
                    relationIcon.setBackgroundResource(R.drawable.friend_dp_norelation_status);
                    dpStatusText.setText(categoryDesc);
                    intimateText.setText(getString(R.string.intimacy) + intimacy);
                    navRightButton.setText(R.string.invite_dp);
                    navRightButton.setVisibility(View.VISIBLE);
                } else if (dpStatus == 1) {//等待
                    relationIcon.setBackgroundResource(R.drawable.friend_dp_waiting_status);
                    dpStatusText.setText(categoryDesc);
                    intimateText.setText(getString(R.string.intimacy) + intimacy);
                    // While a request is waiting there is nothing to act on, so the button is
                    // hidden.
                    navRightButton.setVisibility(View.GONE);
                } else if (dpStatus == 2) {//已是舞伴
                    relationIcon.setBackgroundResource(R.drawable.friend_dp_isdp_status);
                    dpStatusText.setText(categoryDesc);
                    intimateText.setText(getString(R.string.intimacy) + intimacy);
                    navRightButton.setText(R.string.dp_cancle);
                    navRightButton.setVisibility(View.VISIBLE);
                }
                // The listener is re-attached on each redraw. The same listener handles every
                // button through its view id.
                navRightButton.setOnClickListener(clickListener);
            }
        }
        memberAdapter.setPartners(partners);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_nav_right://预约或者取消舞伴
                    if (dpStatus == 0) {// 申请
                        // With no relation yet, an invite needs follow status 2 or 3; otherwise a
                        // toast asks the user to follow first. Status 1 does nothing here.
                        if (followStatus == 2 || followStatus == 3) {
                            requestDpAction(1);
                        } else {
                            Utils.showToastResource(getApplicationContext(), R.string.please_follow_frist);
                        }
                    } else if (dpStatus == 2) {//已舞伴
                        confirmCancelDp();
                    }
                    break;
                case R.id.iv_avatar_me:
                    Intent cardIntent = new Intent(getApplicationContext(), CardActivity.class);
                    cardIntent.putExtra("id", myInfo.getUserId());
                    startActivity(cardIntent);
                    break;
                case R.id.iv_avatar_you:
                    Intent cardIntent2 = new Intent(getApplicationContext(), CardActivity.class);
                    cardIntent2.putExtra("id", friendUid);
                    startActivity(cardIntent2);
                    break;
            }
        }
    };

    /**
     * The footer shows state 0 for the first page and 1 for later pages. After two full pages
     * startIndex is 40, so the request asks for 20 records from offset 40.
     */
    private void loadMoreMembers() {
        if (!loading && hasMore) {
            loading = true;
            if (startIndex == 0) {
                loadMoreFooter.setState(0);
            } else {
                loadMoreFooter.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", friendUid);
            params.put("type", 2);
            params.put("startindex", startIndex);
            params.put("recordnum", pageSize);
            RequestTask task = new RequestTask(10120, params);
            addTask(task, getApplicationContext());
        }
    }

    /**
     * The footer shows state 0 while more pages may exist and state 2 once they are exhausted. The
     * adapter is then told to redraw.
     */
    private void refreshList() {
        if (hasMore) {
            loadMoreFooter.setState(0);
        } else {
            loadMoreFooter.setState(2);
        }
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Cancelling needs the user to confirm. Only the positive button sends action 2.
     */
    private void confirmCancelDp() {
        new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(R.string.dp_cancle_alert).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDpAction(2);
            }
        }).setNegativeButton(R.string.negative, null).create().show();
    }

    @Override
    public void init() {
        Button nav_left_btn = (Button) findViewById(R.id.btn_nav_left);
        nav_left_btn.setOnClickListener(clickListener);
        TextView nav_title = (TextView) findViewById(R.id.tv_nav_title);
        nav_title.setText(R.string.all_dancing_partner);
        navRightButton = (Button) findViewById(R.id.btn_nav_right);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_family_member);

        headerView = View.inflate(getApplicationContext(), R.layout.friend_all_dp_list_header, null);
        headerView.setVisibility(View.GONE);
        myAvatarView = (ImageView) headerView.findViewById(R.id.iv_avatar_me);
        youAvatarView = (ImageView) headerView.findViewById(R.id.iv_avatar_you);
        relationIcon = (ImageView) headerView.findViewById(R.id.iv_relation);
        dpStatusText = (TextView) headerView.findViewById(R.id.tv_dp_status);
        intimateText = (TextView) headerView.findViewById(R.id.tv_dp_intimate);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(headerView);
        loadMoreFooter = new LoadMoreFooter(this);
        footerView = loadMoreFooter.getView();
        listView.addFooterView(footerView);

        memberAdapter = new DancerPartnerAdapter(this, partners);
        listView.setAdapter(memberAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    // True when the last visible row, footer included, is the last row. For
                    // example, 10 + 12 - 1 = 21 with 22 rows in total.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        loadMoreMembers();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                AllDancerPartnerActivity.this.scrollState = scrollState;
            }
        });
        refreshView.startRefreshing();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // startIndex resets only when no request is pending. If one is pending, loadMoreMembers
        // below does nothing and this refresh is dropped.
        if (!loading) {
            startIndex = 0;
        }
        hasMore = true;
        loadMoreMembers();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member);
        Intent intent = getIntent();
        friendUid = intent.getIntExtra("fuid", 0);
        // The saved login info supplies the user's own avatar and card id for the header.
        myInfo = AppPrefs.loadLoginInfo(getApplicationContext());
        init();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared list before super.onDestroy runs.
        if (partners != null) {
            partners.clear();
            partners = null;
        }
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {
        // Runs for both request ids and for a null map: it clears the loading flag, finishes the
        // task, resets the pull header and hides progress.
        loading = false;
        TaskHelper.onTaskFinished(this);
        refreshView.resetHeader();
        Utils.hideProgress(this);
        int id = (Integer) params[0];
        HashMap<String, Object> result = null;
        result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int status = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String msg = (String) result.get(ApiUrls.MESSAGE_KEY);
            switch (id) {
                case 10120:
                    if (status == 0) {
                        friendAvatar = (String) result.get("avatar");
                        isMyself = (Integer) result.get("is_myself");
                        followStatus = (Integer) result.get("follow_relation_status");
                        dpStatus = (Integer) result.get("dp_relation_status");
                        intimacy = (String) result.get("intimate");
                        categoryDesc = (String) result.get("category_desc");
                        List<DancerPartner> newList = (List<DancerPartner>) result.get("persons");
                        // The header is drawn before the page is merged. refreshList below
                        // notifies the adapter after the list changes.
                        updateHeaderView();
                        if (newList != null && newList.size() > 0) {
                            if (startIndex == 0) {
                                partners.clear();
                            }
                            partners.addAll(newList);
                            startIndex += newList.size();
                            // A full page of 20 keeps hasMore true, while 7 records set it false
                            // and move startIndex from 20 to 27.
                            hasMore = newList.size() >= pageSize;
                        } else {
                            // An empty first page clears the old entries, so a reload that returns
                            // no partners leaves the list empty.
                            if (startIndex == 0) {
                                partners.clear();
                            }
                            hasMore = false;
                        }
                    } else {
                        Utils.showToastMessage(getApplicationContext(), msg);
                    }
                    // Also runs on an error status, so the footer always leaves the loading state.
                    refreshList();
                    break;
                case 10118:
                    Utils.showToastMessage(AllDancerPartnerActivity.this, msg);
                    if (status == ApiUrls.SUCCESS_CODE) {
                        // On success the list and header are reloaded from the top, and a
                        // "com.valsatia.updata" broadcast goes out.
                        refreshView.startRefreshing();
                        Intent intent = new Intent("com.valsatia.updata");
                        sendBroadcast(intent);
                    }
                    break;
            }
        }
    }
}
