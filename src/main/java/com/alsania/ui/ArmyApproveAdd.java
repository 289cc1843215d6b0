/*
 * Lists pending join requests for one army group, taken from the jid extra, in a paged list and
 * lets the user accept or reject each one. loadApplies fetches pages of 20, from index 0 on
 * pull-to-refresh or from loadedCount when scrolling reaches the last row; onApproveAddsLoaded
 * replaces or extends approveList and sets the footer state. Row buttons carry their bean as a tag
 * and call updateApplyStatus with status 1 or 2, and a successful update restarts the refresh. The
 * requesting flag allows only one page request at a time.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.ArmyApproveAddParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SetArmyApproveParser;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ArmyApproveAdapter;
import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.util2.AppPrefs;

/*
 * 军团审批申请页面
 */
public class ArmyApproveAdd extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
	
	private PullToRefreshView refreshView;
	private Button backButton;
	private TextView titleView;
	private LoginResultInfo loginInfo;
	
	private int armyGroupId;
	private View footer;
	private ListView listView;
	private ArmyApproveAdapter adapter;
	private LoadMoreFooter footerHelper;
	private final ArrayList<ArmyApproveAddBean> approveList = new ArrayList<>();
	/**
	 * Being static, the count is shared by every instance of this activity; it is reset to 0 on
	 * each header refresh and grows by each page's size.
	 */
	private static int loadedCount;
	private Context context;
	/**
	 * Becomes false once a page returns fewer than 20 items, which stops onScroll from asking for
	 * more until a full page sets it true again.
	 */
	private boolean hasMore = true;
	private boolean requesting = false;
	/**
	 * Last value from onScrollStateChanged; 0 is SCROLL_STATE_IDLE, so onScroll only loads more
	 * while the list is moving.
	 */
	private int scrollState;//记录滚动状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_army_approveadd);
		setLightMode();
		loginInfo = AppPrefs.loadLoginInfo(this);
		context = this;
		Intent intent = getIntent();
		armyGroupId = intent.getIntExtra("jid", 0);
        // The adapter gets this activity as its click listener, which is how the row buttons reach
        // onClick.
        adapter = new ArmyApproveAdapter(context, approveList, this);
		init();
	}

	@Override
	public void init() {
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity_army_approveadd);
		listView = (ListView) findViewById(R.id.listView_army_approveadd);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(this.getResources().getString(R.string.army_approved_title));
		backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(this);
		listView.setAdapter(adapter);
		footerHelper = new LoadMoreFooter(this);
		footer = footerHelper.getFooterView(); 
		listView.addFooterView(footer);
		refreshView.setOnHeaderRefreshListener(this);
		listView.setOnScrollListener(this);
		refreshView.startRefreshing();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull during a running request only resets the header, so loadedCount is not zeroed
		// while a page is still on its way.
		if (requesting) {
			refreshView.resetHeader();
			return;
		}
		loadedCount = 0;
		loadApplies(0,armyGroupId);
	}
	
	/**
	 * Requests recordnum 20 entries from startIndex, setting footer state 0 for a first page and 1
	 * for a following one; onApproveAddsLoaded later moves it to 0 or 2.
	 */
	private void loadApplies(int startIndex,int armygroupid) {
		if (requesting) {
			return;
		}
        requesting = true;
        if (startIndex == 0) {
        	footerHelper.setLoadState(0);
        } else {
        	footerHelper.setLoadState(1);
        }
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
	    params.putInt("armyGroupId", armygroupid);
	    params.putInt("startindex", startIndex);
	    params.putInt("recordnum", 20);
	    String url = ApiConfig.getInstance().buildUrl("armyservice/custarmygroupmemberapply/armyGroupMemberApply.do");
	    ArmyApproveAddParser parser = new ArmyApproveAddParser();
	    BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
	    request.putJson(onApproveAddLoaded);
	}
	
	OnRequestFinishListener onApproveAddLoaded = new OnRequestFinishListener() {
		
		@Override
		public void onRequestFinish(BaseHttpRequest request, Object result) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result;
			onApproveAddsLoaded(hashMap);
		}
	};

	private void onApproveAddsLoaded(HashMap<Object, Object> hashMap) {
		// The header is reset and requesting cleared before the map is checked, so even a null
		// response frees the next request.
		refreshView.resetHeader();
		requesting = false;
		if (hashMap != null) {
			int status_code = (Integer) hashMap.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) hashMap.get(ApiUrls.MESSAGE_KEY);
			if (status_code == ApiUrls.SUCCESS_CODE) {
				@SuppressWarnings("unchecked")
				ArrayList<ArmyApproveAddBean> newList = (ArrayList<ArmyApproveAddBean>) hashMap.get("armyapproveadd");
	            // loadedCount 0 means this response answers a refresh, so old rows are dropped
	            // before adding. Example: a first page of 20 gives footer 0, hasMore true and
	            // loadedCount 20; scrolling then requests from 20, and a page of 7 gives footer 2,
	            // hasMore false and loadedCount 27.
	            if (loadedCount == 0) {
	                approveList.clear();
	            }
	            // A null list ends loading with footer state 2 and leaves hasMore and loadedCount
	            // as they were.
	            if (newList == null) {
	                footerHelper.setLoadState(2);
	                return;
	            }
	            if (newList.size() < 20) {
	                footerHelper.setLoadState(2);
	                hasMore = false;
	            } else {
	                footerHelper.setLoadState(0);
	                hasMore = true;
	            }
	            loadedCount += newList.size();
	            approveList.addAll(newList);
	            adapter.setItems(approveList);
			} else {
				Utils.showToast(this, msg);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			finish();
			break;
		case R.id.button_item_army_approveadd_yes:
			// The tag is read as the row's ArmyApproveAddBean; the yes button sends status 1 and
			// the no button status 2.
			ArmyApproveAddBean armyApproveAddBean1 = (ArmyApproveAddBean) v.getTag();
			int userId = armyApproveAddBean1.getUserUid();
			int status_yes = 1;
			updateApplyStatus(userId, status_yes);
			break;
		case R.id.button_item_army_approveadd_no:
			ArmyApproveAddBean armyApproveAddBean2 = (ArmyApproveAddBean) v.getTag();
			userId = armyApproveAddBean2.getUserUid();
			int status_no = 2;
			updateApplyStatus(userId, status_no);
			break;
		}
	}


	/**
	 * Sends a single user id as uids with the chosen status and the current user as disposeUid;
	 * the reply goes to onUpdateStatusFinished.
	 */
	private void updateApplyStatus(int userId, int status) {
		RequestParams params = new RequestParams();
        params.putInt("armyGroupId", armyGroupId);
        params.putInt("uids", userId);
        params.putInt("status", status);
        params.putInt("disposeUid", loginInfo.getUserId());
        String url = ApiConfig.getInstance().buildUrl("armyservice/custarmygroupmemberapply/updatearmygroupmemberapplystatus.do");
        SetArmyApproveParser parser = new SetArmyApproveParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.putJson(onUpdateStatusFinish);
	}
	
	OnRequestFinishListener onUpdateStatusFinish = new OnRequestFinishListener() {

		@Override
		public void onRequestFinish(BaseHttpRequest request, Object result) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result;
			onUpdateStatusFinished(hashMap);
		}

	};

	private void onUpdateStatusFinished(HashMap<Object, Object> hashMap) {
		if (hashMap != null) {
			int status_code = (Integer) hashMap.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) hashMap.get(ApiUrls.MESSAGE_KEY);
			if (status_code == ApiUrls.SUCCESS_CODE) {
				// On success the list refresh is started again, so the list is fetched anew from
				// index 0.
				refreshView.startRefreshing();
				Utils.showToast(context, this.getResources().getString(R.string.army_team_update_success_tip));
			} else {
				Utils.showToast(context, msg);
			}
		}
	}
	

	@Override
	public void refresh(Object... obj) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Non-zero means the list is being dragged or flung, so layout passes while idle never
		// load a page.
		if (scrollState != 0) {
			// Holds when the last item, the footer included, is visible. With 20 rows plus the
			// footer there are 21 items; showing items 12 to 20 gives 12 + 9 - 1 = 20 = 21 - 1, so
			// the next page from loadedCount is requested, and loadApplies ignores repeat calls
			// while that request runs.
			if (firstVisibleItem + visibleItemCount -1 == totalItemCount - 1) {
				if (!hasMore) {
					return;
				}
				loadApplies(loadedCount,armyGroupId);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

}
