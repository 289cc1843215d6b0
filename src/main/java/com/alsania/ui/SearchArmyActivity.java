/*
 * Lists army groups from one search endpoint. It starts in a default mode that fetches 10 per page
 * with search type 0. Tapping the right nav button switches it to search mode, with 20 per page
 * and type 1; nothing in this class sets it back. Pull-down refresh, scrolling to the bottom and
 * the search button all go through loadArmies, which sends a JSON PUT and passes the parsed map to
 * handleSearchResult. startIndex decides whether a result replaces or extends the list, and
 * isLoading blocks overlapping requests.
 */
package com.alsania.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetSearchArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.SearchArmyBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ArmySearchAdapter;
import app.net2.ApiUrls;

import app.util2.AppPrefs;

public class SearchArmyActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {
	private PullToRefreshView refreshView;
	private ListView listView;
	private View footerView;
	private LoadMoreFooter footer;
	private EditText searchEdit;
	private TextView closeView, tipView, noArmyTipView;
	private ArmySearchAdapter adapter;
	/**
	 * startIndex is the server offset; it is reset to 0 for a refresh or a new search and advanced
	 * by each page's size.
	 */
	private int scrollState, startIndex = 0;
	private boolean hasMore = false;
	private boolean isLoading = false;
	private final ArrayList<SearchArmyBean> armies = new ArrayList<SearchArmyBean>();
	private LoginResultInfo loginInfo;
	private boolean isSearchMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_army_layout);
		setLightMode();
		loginInfo = AppPrefs.loadLoginInfo(this);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		findViewById(R.id.btn_nav_right).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.et_search_army);
		closeView = (TextView) findViewById(R.id.search_army_close);
		closeView.setOnClickListener(this);
		tipView = (TextView) findViewById(R.id.tv_search_army_tip);
		noArmyTipView = (TextView) findViewById(R.id.tv_search_no_army_tip);
		noArmyTipView.setVisibility(View.GONE);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_store_content);
		footer = new LoadMoreFooter(this);
		footerView = footer.getView();
		listView.addFooterView(footerView);
		adapter = new ArmySearchAdapter(this, SearchArmyActivity.this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startRefreshing();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startIndex = 0;
		loadArmies();
	}

	private void loadArmies() {
		// The request goes ahead when not in search mode or when the box holds any text; the text
		// isn't trimmed, so spaces alone count.
		if (!isSearchMode || (!(searchEdit.getText().toString() == null || "".equals(searchEdit.getText().toString())))) {
			if (isLoading)// 已经在执行请求了
			{
				return;
			}
			isLoading = true;
			// The footer uses state 0 for a first page and state 1 while a later page loads.
			if (startIndex == 0) {
				footer.setState(0);
			} else
				footer.setState(1);
			RequestParams requestParams = new RequestParams();
			requestParams.putInt("uid", loginInfo.getUserId());
			requestParams.putInt("startindex", startIndex);
			// The box text is sent in both modes, including the default one.
			requestParams.putString("searchtext", searchEdit.getText().toString());
			if (!isSearchMode) {
				requestParams.putInt("recordnum", 10);
				requestParams.putInt("searchtype", 0);
			} else {
				requestParams.putInt("recordnum", 20);
				requestParams.putInt("searchtype",1);
			}
			String url = BaseHttpRequest.convertUrl("armyservice/armygroupinfo/searcharmygroup.do", 1);
			GetSearchArmyParser armyParser = new GetSearchArmyParser();
			BaseHttpRequest httpRequest = new BaseHttpRequest(url, requestParams, armyParser, this);
			OnRequestFinishListener getArmyListener = new OnRequestFinishListener() {

				@SuppressWarnings("unchecked")
				public void onRequestFinish(BaseHttpRequest request, Object data) {
					HashMap<Object, Object> map = (HashMap<Object, Object>) data;
					handleSearchResult(map);
				}
			};
			httpRequest.putJson(getArmyListener);

		} else {
			// A blocked search still stops the pull-down header so the view doesn't stay
			// refreshing.
			refreshView.resetHeader();
			Utils.showToastIn(this, getResources().getString(R.string.input_keyword_text_search_tip));
		}
	}

	private void handleSearchResult(HashMap<Object, Object> map) {
		// The header reset and isLoading are cleared before the map is checked, so even a null
		// response re-enables loading.
		refreshView.resetHeader();
		isLoading = false;
		if (isSearchMode)
			tipView.setText(getResources().getString(R.string.search_result));
		else
			tipView.setText(getResources().getString(R.string.hot_army));
		noArmyTipView.setVisibility(View.GONE);
		tipView.setVisibility(View.VISIBLE);
		if (map != null) {
			int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
			if (statusCode == ApiUrls.SUCCESS_CODE) {
				@SuppressWarnings("unchecked")
				ArrayList<SearchArmyBean> newArmies = (ArrayList<SearchArmyBean>) map.get("searchArmy");
				// startIndex is advanced only after this check, so a value of 0 still identifies
				// the first page and the list is replaced.
				if (startIndex == 0) {
					armies.clear();
				}
				if (newArmies == null || newArmies.isEmpty()) {
					hasMore = false;
				} else {
					armies.addAll(newArmies);
					// The page size is 20 in search mode and 10 for popular armies.
					hasMore = newArmies.size() >= (isSearchMode ? 20 : 10);
					// For example, in search mode 20 results give startIndex 20 and hasMore true;
					// a next page of 5 gives 25 and false.
					startIndex += (newArmies.size());
				}
				if (hasMore) {
					footer.setState(0);
				} else {
					footer.setState(2);
				}
                adapter.setData(armies);
			} else if (statusCode == -4100) {
				// For status -4100, the server message replaces the header tip, and the list is
				// emptied.
				noArmyTipView.setText(msg);
				noArmyTipView.setVisibility(View.VISIBLE);
				tipView.setVisibility(View.GONE);
				armies.clear();
				adapter.setData(armies);
			} else {
				// Other failures show a toast only in search mode, leave the list unchanged and
				// reset the header label to the default text.
				if (isSearchMode)
					Utils.showToastIn(SearchArmyActivity.this, msg);
				tipView.setText(getResources().getString(R.string.hot_army));
			}
		}
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Uses the same bottom test as other list screens: the last visible index, footer
		// included, equals the last adapter index.
		if (scrollState != SCROLL_STATE_IDLE && ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1))) {
			// 到底部了
			if (hasMore && !isLoading) {
				loadArmies();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_right:
			// The keyboard is hidden using the tapped button's window token, then a search starts
			// from offset 0.
			InputMethodManager imm = (InputMethodManager) SearchArmyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    isSearchMode=true;
			startIndex = 0;
			loadArmies();
			break;
		case R.id.btn_nav_left:
			finish();
			break;
		case R.id.search_army_close:
			// Clearing the box does not reload; the next request reads the empty text.
			searchEdit.setText("");
			break;
		}
	}
}
