/*
 * Lists the users who voted in an activity, with two tabs that set voterType to 1 or 2,
 * pull-to-refresh and paging on scroll; tapping a row opens CardActivity for that voter. onCreate
 * reads "aid" and "fuid", builds the views, then updateTabs styles the tabs and starts a refresh.
 * onHeaderRefresh and the scroll listener both go through loadVoters, which sends request 10044
 * with an item offset in startIndex. refresh appends each page, advances the offset and updates
 * hasMore. Only one request may be pending, so a refresh during a pending request sets
 * reloadPending; that reply is discarded and replaced by a new first-page request.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.hilive.live.R;
import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.VoterAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.util2.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityVoterActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	private final int pageSizeLimit = 20;
	private PullToRefreshView refreshView;
	private ListView listView;
	private VoterAdapter adapter;
	private Button leftButton;
	private Button allButton;
	private Button lastButton;
	private View footerView;
	private LoadMoreFooter footerLoader;
	private int activityId = 0;
	private int fuid;
	/**
	 * Item offset sent as "startindex": 0 for the first page, then advanced by each page's size,
	 * e.g. 40 after two full pages of 20.
	 */
	private int startIndex;
	/**
	 * 1 selects the "all" tab and 2 the "last" tab; it is sent as the "type" parameter.
	 */
	private int voterType = 1;
	private final List<ActivityUserVotePerson> voters = new ArrayList<ActivityUserVotePerson>();
	/**
	 * hasMore is set from page size in refresh and reset to true on a header refresh; loading is
	 * true from loadVoters until refresh.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	// Set when the list is reset while a page request is still pending; that reply is dropped.
	private boolean reloadPending = false;
	private int scrollState;

	@Override
	public void addTask(RequestTask requestTask, Context context) {
		super.addTask(requestTask, context);
	}

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_activity_voters_left);
		allButton = (Button) findViewById(R.id.btn_activity_voters_all);
		lastButton = (Button) findViewById(R.id.btn_activity_voters_last);
		leftButton.setOnClickListener(clickListener);
		allButton.setOnClickListener(clickListener);
		lastButton.setOnClickListener(clickListener);

		footerLoader = new LoadMoreFooter(this);
		footerView = footerLoader.getFooterView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity_voter);
		refreshView.setOnHeaderRefreshListener(this);

		listView = (ListView) findViewById(R.id.lv_activity_voter);
		listView.addFooterView(footerView);
		adapter = new VoterAdapter(this, voters);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VoterItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ActivityVoterActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// No guards here; loadVoters itself returns when no more pages exist or a request
				// is pending.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					loadVoters();
				}
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// With no request pending the offset restarts at 0 right away; otherwise it is left for
		// the pending reply, and reloadPending makes refresh discard that reply and restart.
		if (!loading) {
			startIndex = 0;
		}
		// Reset so that an exhausted list, e.g. from the other tab, does not block the reload in
		// loadVoters.
		hasMore = true;
		if (loading) {
			reloadPending = true;
		}
		loadVoters();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voters_act);
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("aid")) {
			activityId = bundle.getInt("aid");
		}
		if (bundle.containsKey("fuid")) {
			fuid = bundle.getInt("fuid");
		}
		init();
		// Must follow init because it uses the tab buttons and refreshView created there.
		updateTabs();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void loadVoters() {
		if (hasMore && !loading) {
			loading = true;
			if (startIndex == 0) {
				footerLoader.setStatus(0);
			} else {
				footerLoader.setStatus(1);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("type", voterType);
			params.put("aid", activityId);
			params.put("fuid", fuid);
			params.put("startindex", startIndex);
			params.put("recordnum", pageSizeLimit);
			RequestTask task = new RequestTask(10044, params);
			addTask(task, this);
		}

	}

	@Override
	public void refresh(Object... params) {
		loading = false;
		int action = (Integer) params[0];
		// A stale page reply is discarded without touching voters; loading is already false, so
		// loadVoters can send the new first-page request. onTaskDone is still called for the
		// dropped task.
		if (action == 10044 && reloadPending) {
			reloadPending = false;
			TaskHelper.onTaskDone(this);
			startIndex = 0;
			loadVoters();
			return;
		}
		HashMap<?, ?> info = (HashMap<?, ?>) params[1];
		if (info != null) {
			int statusCode = (Integer) info.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) info.get(ApiUrls.MESSAGE_KEY);
			switch (action) {
			case 10044: {
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					// The first page replaces the list so switching tabs does not mix the two
					// voter sets.
					if (startIndex == 0) {
						voters.clear();
					}
					List<ActivityUserVotePerson> list = (List<ActivityUserVotePerson>) info.get("voters");
					if (list != null) {
						voters.addAll(list);
						// A full page means more may exist: 20 items keeps hasMore true, 7 items
						// sets it false.
						hasMore = list.size() >= pageSizeLimit;
						// The offset moves past the items just added, e.g. 20 to 40 after a second
						// full page.
						startIndex += list.size();
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			}
			}
		}
		finishRefresh();
		TaskHelper.onTaskDone(this);

	}

	private void finishRefresh() {
		refreshView.resetHeader();
		if (hasMore) {
			footerLoader.setStatus(0);
		} else {
			footerLoader.setStatus(2);
		}
		adapter.notifyDataSetChanged();
	}

	private void updateTabs() {
		if (voterType == 1) {
			allButton.setBackgroundResource(R.drawable.top_item_left_select);
			allButton.setTextColor(AppConfig.themeColor);
			lastButton.setBackgroundResource(R.drawable.top_item_right_deselect);
			lastButton.setTextColor(Color.WHITE);
		} else {
			allButton.setBackgroundResource(R.drawable.top_item_left_deselect);
			allButton.setTextColor(Color.WHITE);
			lastButton.setBackgroundResource(R.drawable.top_item_right_select);
			lastButton.setTextColor(AppConfig.themeColor);
		}
		// Called on every tab change; clicking the tab already selected does nothing because of
		// the checks in the click listener.
		refreshView.startRefreshing();
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activity_voters_left:
				finish();
				break;
			case R.id.btn_activity_voters_all:
				if (voterType != 1) {
					voterType = 1;
					updateTabs();
				}
				break;
			case R.id.btn_activity_voters_last:
				if (voterType != 2) {
					voterType = 2;
					updateTabs();
				}
				break;
			default:
				break;
			}

		}
	};

	// 投票人列表item点击事件, 打开用户名片
	private class VoterItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer row sits at position voters.size(), so this check keeps a footer click
			// from indexing past the list.
			if (position < voters.size()) {
				final ActivityUserVotePerson voter = voters.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityVoterActivity.this, CardActivity.class);
				intent.putExtra("id", voter.getUid());
				startActivity(intent);
			}
		}

	}
}
