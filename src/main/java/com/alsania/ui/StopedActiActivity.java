/*
 * Shows the partner ranking of one activity in a paged list with a poster header and a load-more
 * footer, fetched from the server by activity id and user id. Pull-to-refresh and scrolling to the
 * list end both call loadPartners, which sends request 10038 with the current offset. The reply
 * arrives in refresh, which appends or replaces partners, moves startIndex and hasMore, then
 * redraws through refreshViews. The loading flag allows only one request in flight and is cleared
 * when any reply comes back.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TheActivityInfo;
import com.alsania.ui.activity.ActivityDiscussActivity;
import com.alsania.ui.activity.ActvyPersonActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.WinnerGridAdapter;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.net2.ApiUrls;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.ListUtils;

public class StopedActiActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
	private PullToRefreshView refreshView;
	private View headerView;
	private View footerView;
	private ImageView headerImage;
	private ListView listView;
	private WinnerGridAdapter adapter;
	private Button leftButton;
	private Button rightButton;
	private LoginResultInfo loginInfo;
	private LoadMoreFooter loadMoreHelper;
	/**
	 * Cleared when a page returns fewer than pageSize partners, or none; while false, loadPartners
	 * does nothing.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	private int activityId;
	private int userId;
	/**
	 * Offset of the next page: the count of partners received since the last refresh.
	 */
	private int startIndex = 0;
	private final int pageSize = 20;
	private final List<FriendInfo> partners = new ArrayList<FriendInfo>();
	private TextView titleView;
	private TheActivityInfo activityInfo;
	private String posterImage;
	private int actionId;
	private String activityName;
	private String ruleUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stopedactivity);
		// Must run before init, which reads the user id from loginInfo.
		loginInfo = AppPrefs.loadLoginInfo(this);
		init();
		// Comes after init so that the header refresh listener is already registered.
		refreshView.startRefreshing();
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_activity_rank);
		titleView = (TextView) findViewById(R.id.tv_nav_title);

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setSelected(true);
		}

		// The intent's "aid" extra, or 202 when it has none.
		activityId = getIntent().getIntExtra("aid", 202);
		userId = loginInfo.getUserId();
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		headerView = View.inflate(this, R.layout.activity_lv_header, null);
		headerImage = (ImageView) headerView
				.findViewById(R.id.iv_activity_header);
		// Makes the poster half as tall as the screen is wide, e.g. 540 pixels on a
		// 1080-pixel-wide display.
		headerImage.getLayoutParams().height = getWindowManager()
				.getDefaultDisplay().getWidth() / 2;

		loadMoreHelper = new LoadMoreFooter(this);
		footerView = loadMoreHelper.getFooterView();

		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		headerImage.setOnClickListener(this);
		adapter = new WinnerGridAdapter(this, partners);
		adapter.setAlbumId(activityId);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				StopedActiActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Fires when the last visible position is the last item, which counts the
					// header and footer views too.
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1
							&& hasMore) {
						loadPartners();
						loadMoreHelper.setStatus(1);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void refresh(Object... params) {
		// Cleared before the status is checked, so a failed or empty reply still lets the next
		// request go out.
		loading = false;
		// params[1] holds the parsed reply map; a null map skips parsing, but the views still
		// reset and the task still finishes.
		HashMap<String, Object> jsonMap = (HashMap<String, Object>) params[1];
		if (jsonMap != null) {
			int status = (Integer) jsonMap.get(ApiUrls.STATUS_CODE_KEY);
			if (status == 0) {
				activityInfo = (TheActivityInfo) jsonMap.get("activity");
				titleView.setText(activityInfo.getTitle());
				titleView.setSelected(true);
				posterImage = activityInfo.getPosterimage();
				activityName = activityInfo.getTitle();
				ruleUrl = activityInfo.getRules();
				actionId = activityInfo.getActionid();
				// The right button is only shown when the activity's action id is 1; nothing hides
				// it again.
				if (actionId == 1) {
					rightButton
							.setBackgroundDrawable(Utils
									.createPressedSelector(R.drawable.user_info_navi_item_image_pressed,
											R.drawable.user_info_navi_item_image));
					rightButton.setVisibility(View.VISIBLE);
				}
				if (startIndex == 0) {// 刷新的
					partners.clear();
				}
				List<FriendInfo> myPartners = activityInfo.getPartners();
				if (myPartners != null) {
					partners.addAll(myPartners);
					// A full page means more may follow: with 20 partners hasMore stays true and
					// startIndex goes from 0 to 20, while 7 partners set it false.
					hasMore = myPartners.size() >= pageSize ? true : false;
					startIndex += myPartners.size();
				} else {
					hasMore = false;
				}
			} else {
				String message = (String) jsonMap.get(ApiUrls.MESSAGE_KEY);
				Utils.showToast(getString(R.string.get_date_fail) + message);
			}
		}
		refreshViews();
		TaskHelper.finishTask(StopedActiActivity.this);
	}

	/**
	 * Called after every reply, so the refresh header is reset and the footer status matches
	 * hasMore even on failure.
	 */
	private void refreshViews() {
		refreshView.resetHeader();
		ImageLoader2.loadImage(posterImage, headerImage);
		// 0: 可加载更多, 2: 没有更多
		if (hasMore) {
			loadMoreHelper.setStatus(0);
		} else {
			loadMoreHelper.setStatus(2);
		}
		adapter.setFriends(partners);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载活动伙伴
	 */
	private void loadPartners() {
		if (!hasMore || loading)
			return;
		loading = true;
		HashMap<Object, Object> parameter = new HashMap<Object, Object>();
		/** 活动ＩＤ **/
		parameter.put("aid", activityId);
		/** 用户ID **/
		parameter.put("fuid", userId);
		/** 数据起始位置 0 开始 **/
		parameter.put("startindex", startIndex);
		/** 获取记录数 **/
		parameter.put("recordnum", 20);

		RequestTask task = new RequestTask(10038, parameter);
		addTask(task, this);

	}

	/**
	 * Written by the scroll listener, so loads start only while the user is scrolling, not on
	 * layout passes.
	 */
	private int scrollState;

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Paging restarts from zero so the next result replaces the list. A request still pending
		// makes loadPartners drop this one, and the offset stays that of its page.
		if (!loading) {
			startIndex = 0;
		}
		hasMore = true;
		loadMoreHelper.setStatus(0);
		loadPartners();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Opens the discussion screen; the name and rule URL stay null until a successful reply
		// has filled them.
		case R.id.iv_activity_header:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					ActivityDiscussActivity.class);
			intent.putExtra("aid", activityId);
			intent.putExtra("aname", activityName);
			intent.putExtra("ruleUrl", ruleUrl);
			startActivity(intent);
			break;
		case R.id.btn_nav_left:
			finish();
			break;
		// Passes the whole activity object from the last successful reply.
		case R.id.btn_nav_right:
			intent = new Intent();
			intent.setClass(getApplicationContext(), ActvyPersonActivity.class);
			intent.putExtra("id", activityId);
			intent.putExtra("fuid", userId);
			intent.putExtra("activityInfo", activityInfo);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the list that the adapter was also given.
		ListUtils.clearList(partners);
	}
}
