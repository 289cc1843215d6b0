/*
 * Shows a paged ranking of member contributions for one army group, whose id and name arrive as
 * intent extras. A pull-down refresh or a scroll to the list footer calls requestContributions,
 * which queues request 20023 through addTask with handler as the reply target. handler passes each
 * reply on to refresh. The loading flag lets only one request run at a time. startIndex, hasMore
 * and contributionList carry the paging state between replies: a refresh resets startIndex to zero
 * so the next reply replaces the list, while later replies append to it.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ArmyContributionAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;

import com.hilive.live.R;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 军团贡献排行
 */
public class ArmyContributionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	private PullToRefreshView refreshView;
	private ListView listView;
	private LoadMoreFooter loadMoreFooter;
	private View footerView;
	private ArmyContributionAdapter contributionAdapter;
	/**
	 * Last scroll state reported by onScrollStateChanged; onScroll only asks for more pages while
	 * this is not SCROLL_STATE_IDLE.
	 */
	private int scrollState;
	/**
	 * Set by refresh from the size of each page; once it is false, scrolling to the footer stops
	 * asking for pages.
	 */
	private boolean hasMore = true;// 是否有更多数据
	private boolean loading = false;// 正在加载中
	private final ArrayList<ArmyContributionBean> contributionList = new ArrayList<>();
	private Button backButton;
	private TextView titleView;
	/**
	 * startIndex and armyGroupId belong to this instance of the screen; init and onHeaderRefresh
	 * overwrite them.
	 */
	private int startIndex = 0;
	private String armyName;
	private int armyGroupId;

	@Override
	public void init() {
		Intent i = getIntent();
		// A missing extra gives group id 0 and a null name, and the null name is then shown as the
		// text "null" before the title suffix.
		armyGroupId = i.getIntExtra("jid", 0);
		armyName = i.getStringExtra("jname");
		backButton = findViewById(R.id.btn_nav_left_contribution);
		backButton.setOnClickListener(this);
		titleView = findViewById(R.id.tv_nav_title_contribution);
		titleView.setText(armyName + getResources().getString(R.string.title_army_contribution));

		refreshView = findViewById(R.id.refresh_activity_armycontribution);
		listView = findViewById(R.id.lv_activity_contribution);
		contributionAdapter = new ArmyContributionAdapter(this);
		listView.setAdapter(contributionAdapter);
		loadMoreFooter = new LoadMoreFooter(this);
		footerView = loadMoreFooter.getView();
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(new ContributionItemClickListener());
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startRefreshing();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!loading) {
			// While a request is running, startIndex is left alone and the call below does
			// nothing, because requestContributions also checks loading.
			startIndex = 0;
		}
		requestContributions(armyGroupId, startIndex, 20);
	}

	public class ContributionItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (contributionList != null) {
				Intent i = new Intent(ArmyContributionActivity.this, CardActivity.class);
				// A tap on a row opens the card for the entry two places further on. With 10
				// entries, position 0 opens entry 2 and position 7 opens entry 9. Position 8, or
				// any tap on a list of three or fewer entries, does nothing.
				if (contributionList.size() > 3 && position < contributionList.size() - 2) {
					i.putExtra("id", contributionList.get(position + 2).getUid());
					startActivity(i);
				}
			}
		}
	}

	/**
	 * 刷新贡献和排行列表
	 */
	private void requestContributions(int armyGroupId, int startIndex, int numPerPage) {
		if (!loading) {
			loading = true;
			// Footer state 0 marks a first page and 1 a following page; refresh later sets it to 0
			// or 2 from the reply.
			if (startIndex == 0) {
				loadMoreFooter.setState(0);
			} else {
				loadMoreFooter.setState(1);
			}
			HashMap<Object, Object> map = new HashMap<>();
			map.put("armyGroupId", armyGroupId);
			map.put("startindex", startIndex);
			map.put("recordnum", numPerPage);
			// refresh only handles key 20023, so the reply must reach handler as a message whose
			// what is this id and whose obj is the result map.
			addTask(new RequestTask(20023, map), this, handler);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_nav_left_contribution) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_army_contribution);
		setLightMode();
		init();
	}

	@Override
	protected void onDestroy() {
		// Clearing handler makes handleMessage drop replies that arrive after the screen is
		// destroyed.
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollState != SCROLL_STATE_IDLE) {
			// 加载更多
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				if (!hasMore)
					return;
				requestContributions(armyGroupId, startIndex, 20);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			try {
				// Any exception from refresh, such as a failed cast on an unexpected reply, is
				// printed here and not thrown from the handler.
				refresh(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 刷新数据
	 */
	@Override
	public void refresh(Object... params) {
		refreshView.resetHeader();
		// loading is cleared for every reply, whatever its key or status, so the same page can be
		// asked for again.
		loading = false;
		int key = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> data = (HashMap<Object, Object>) params[1];
		if (data != null) {
			int resultCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) data.get(ApiUrls.MESSAGE_KEY);
			switch (key) {
			case 20023:
				if (resultCode == 0) {
					@SuppressWarnings("unchecked")
					ArrayList<ArmyContributionBean> tmps = (ArrayList<ArmyContributionBean>) data
							.get("armyContribution");
					// startIndex is still the offset this request was sent with, so 0 here means a
					// first page that replaces the old list.
					if (startIndex == 0) {
						contributionList.clear();
					}
					if (tmps == null) {
						loadMoreFooter.setState(2);
						return;
					}
					// A page shorter than 20 ends paging: pages of 20 and then 7 leave startIndex
					// at 27 and hasMore false.
					if (tmps.size() < 20) {
						hasMore = false;
						loadMoreFooter.setState(2);
					} else {
						loadMoreFooter.setState(0);
						hasMore = true;
					}
					startIndex += tmps.size();
					contributionList.addAll(tmps);
					contributionAdapter.setContributions(contributionList);
				} else {
					Utils.showToast(ArmyContributionActivity.this, msg);
				}
				break;
			}
		}
	}
}
