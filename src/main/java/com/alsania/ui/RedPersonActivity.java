/*
 * Shows a pull-to-refresh, endlessly scrolling list of BoardPerson entries fetched in pages of 20
 * with fixed filter values. A header pull or reaching the bottom calls loadPersons, which sends
 * one request at a time guarded by loading; refresh receives the reply, replaces or appends
 * persons, advances startIndex and updates hasMore and the footer. A pull that arrives while a
 * page is loading is remembered in refreshPending, and the reply to that stale request is dropped
 * in favour of a fresh load from index zero.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.BoardPerson;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net2.ApiUrls;
import app.adapter.BoardPersonAdapter;
import app.task.TaskHelper;
import app.task.RequestTask;

public class RedPersonActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Shared with the adapter, which gets the same list at construction and again through setData.
	 */
	private final List<BoardPerson> persons = new ArrayList<BoardPerson>();
	private PullToRefreshView refreshView;
	private BoardPersonAdapter personAdapter;
	private View footerView;
	private LoadMoreFooter footerLoader;
	private ListView listView;
	private int scrollState;
	private boolean loading = false;
	private boolean refreshPending = false;
	private final int gender = 2;
	private final int cityId = 0;
	private final int type = 6;
	private boolean hasMore = true;
	/**
	 * Offset of the next page, equal to the number of persons loaded so far; a refresh resets it
	 * to 0.
	 */
	private int startIndex = 0;
	private final int pageRecord = 20;
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_party);
		init();
	}

	@Override
	public void init() {
		String title = getIntent().getStringExtra("title");
		TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(title);
		View leftButton = findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		footerLoader = new LoadMoreFooter(this);
		footerView = footerLoader.getFooterView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity_red);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_activity_red);
		listView.addFooterView(footerView);
		personAdapter = new BoardPersonAdapter(this,persons);
		listView.setAdapter(personAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				RedPersonActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollState != SCROLL_STATE_IDLE) {
					// True when the last row, the footer, is on screen during a scroll;
					// loadPersons' own guards stop repeated calls while a page is in flight or
					// none remain.
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
						loadPersons();
					}
				}
			}
		});
		refreshView.startRefreshing();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// startIndex is left alone while a load is in flight so that load's reply still matches
		// the offset it asked for; the reset happens when refreshPending is handled in refresh.
		if (!loading) {
			startIndex = 0;
		}
		hasMore = true;
		if (loading)
			refreshPending = true;
		loadPersons();
	}

	private void loadPersons() {
		if (!loading && hasMore) {
			loading = true;
			if (startIndex == 0)
				footerLoader.setState(0);
			else
				footerLoader.setState(1);
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("startindex", startIndex);
			map.put("recordnum", pageRecord);
			map.put("gender", gender);
			map.put("category", type);
			map.put("area_id", cityId);
			map.put("city", 1);
			map.put("type", 1);
			addTask(new RequestTask(1002, map), this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// The pending check comes before params are read, so a reply that raced a pull is
		// discarded: loading restarts from index 0 and the header is not reset until that new
		// reply arrives.
		TaskHelper.onRefreshDone(this);
		loading = false;
		if (refreshPending) {
			refreshPending = false;
			startIndex = 0;
			hasMore = true;
			loadPersons();
			return;
		}
		refreshView.resetHeader();
		int tab = (Integer) params[0];
		HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
		if (map != null) {
			int code = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
			switch (tab) {
			case 1002:
				if (code == ApiUrls.CODE_SUCCESS) {
					List<BoardPerson> data = (List<BoardPerson>) map.get("persons");
					if (data != null && data.size() > 0) {
						// Example: a first page of 20 replaces the list and sets startIndex to 20
						// with more to load; a next page of 7 appends, sets startIndex to 27 and
						// stops paging.
						if (startIndex == 0)
							persons.clear();
						persons.addAll(data);
						startIndex += data.size();
						hasMore = data.size() >= pageRecord;
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToast(this, msg);
				}
				refreshListState();
				break;
			}
		}
	}

	/**
	 * Footer state 0 while more pages remain and 2 once hasMore is false; the adapter is refreshed
	 * even after a failed request.
	 */
	private void refreshListState() {
		if (hasMore)
			footerLoader.setState(0);
		else
			footerLoader.setState(2);
		personAdapter.setData(persons);
	}
}
