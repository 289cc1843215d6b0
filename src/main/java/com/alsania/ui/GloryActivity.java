/*
 * Shows a paged list of users for a type and subtype taken from the intent; the title and an
 * adapter template also come from extras. A pull-down restarts from the first page, and scrolling
 * to the last row while the list moves loads the next one. Both paths go through requestUsers,
 * which sends request 10062 only while hasMore is true and no request is in flight. refresh
 * appends each page, advances startIndex and sets the footer state.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.GloryUserInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.GloryAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GloryActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	private View footerView;
	private LoadMoreFooter footerHelper;

	private Button backButton;
	private TextView titleText;
	private ListView gloryListView;
	private GloryAdapter gloryAdapter;
	private PullToRefreshView refreshView;

	private final List<GloryUserInfo> gloryUsers = new ArrayList<GloryUserInfo>();
	/**
	 * Defaults to 10 when the "type" extra is missing; the subtype and the template default to 0.
	 */
	private int gloryType;
	private int glorySubtype;
	private String titleString;
	private int templateId;

	/**
	 * hasMore and loading gate requestUsers, and startIndex is the offset of the next page.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	private int startIndex = 0;
	private final int pageSize = 20;
	/**
	 * Last state reported by the list; onScroll ignores calls made while the list is idle.
	 */
	private int scrollState;

	private class GloryBackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_nav_left) {
				GloryActivity.this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glory_users);
		Intent view = getIntent();
		titleString = view.getStringExtra("title");
		gloryType = view.getIntExtra("type", 10);
		glorySubtype = view.getIntExtra("subtype", 0);
		// Extras must be read before init, which uses titleString and templateId.
		templateId = view.getIntExtra("template", 0);
		init();
		refreshView.startRefreshing();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_nav_left);
		titleText = (TextView) findViewById(R.id.tv_nav_title);
		titleText.setText(titleString);
		titleText.setSelected(true);
		backButton.setOnClickListener(new GloryBackClickListener());
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_glory_user);
		refreshView.setOnHeaderRefreshListener(this);
		gloryListView = (ListView) findViewById(R.id.lv_glory_user);
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();
		// The footer is added before setAdapter, so it counts as the last item of the list.
		gloryListView.addFooterView(footerView);
		gloryAdapter = new GloryAdapter(this, gloryUsers, templateId);
		gloryListView.setAdapter(gloryAdapter);
		gloryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				GloryActivity.this.scrollState = scrollState;

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					return;
				}
				// True when the last visible item is the final one, which is the footer. For
				// example, with 20 rows plus the footer there are 21 items; showing 9 items from
				// position 12 gives 12 + 9 - 1 = 20, which equals 21 - 1.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					if (hasMore) {
						requestUsers();
						// 1: loading
						footerHelper.setState(1);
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

	private void requestUsers() {
		if (!hasMore || loading)
			return;
		loading = true;
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", gloryType);
		params.put("subtype", glorySubtype);
		params.put("startindex", startIndex);
		params.put("recordnum", pageSize);
		RequestTask task = new RequestTask(10062, params);
		addTask(task, this);
	}

	@Override
	public void refresh(Object... param) {
		// Cleared first, so any reply, including a failure, allows the next request.
		loading = false;
		int action = (Integer) param[0];
		HashMap<String, Object> data = (HashMap<String, Object>) param[1];
		if (data != null) {
			Integer statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) data.get(ApiUrls.MESSAGE_KEY);

			switch (action) {
			case 10062:
				if (statusCode.intValue() == 0) {
					// A start index of 0 marks a first page, which replaces the list instead of
					// extending it.
					if (startIndex == 0) {
						gloryUsers.clear();
					}
					List<GloryUserInfo> clanList = (List<GloryUserInfo>) data.get("glory");
					if (clanList != null) {
						gloryUsers.addAll(clanList);
						// A full page of 20 keeps hasMore true and moves startIndex to 20; a page
						// of 7 sets hasMore to false.
						hasMore = clanList.size() >= pageSize;
						startIndex += clanList.size();
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToast(this, message);
					break;
				}
			}
		}
		// Runs for every reply, including null data and failures, so the header and the footer
		// always reset.
		gloryAdapter.setGloryUsers(gloryUsers);
		refreshViews();

		TaskHelper.dismissLoading(this);
	}

	private void refreshViews() {
		refreshView.resetHeader();
		// 0: more can be loaded, 2: nothing more to load
		if (hasMore) {
			footerHelper.setState(0);
		} else {
			footerHelper.setState(2);
		}
		gloryAdapter.notifyDataSetChanged();
	}

	/**
	 * startIndex resets only when no request is in flight. During a load, requestUsers returns at
	 * once because loading is true, so the pull only resets the footer and hasMore.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!loading) {
			startIndex = 0;
		}
		hasMore = true;
		footerHelper.setState(0);
		requestUsers();
	}

}
