/*
 * Shows a paged list of FriendInfo entries for the user whose id comes in the intent extra "id",
 * fetched twenty at a time through request 10018. onCreate reads the extras, calls init to wire
 * the views and listeners, then starts the pull-to-refresh view, and onHeaderRefresh resets paging
 * and calls loadPraise. Scrolling to the last row asks for the next page. refresh handles each
 * reply: it appends to the shared friends list, advances startIndex and updates hasMore. The
 * loading flag, set in loadPraise and cleared in refresh, makes loadPraise ignore calls while a
 * request is pending.
 */
package com.alsania.ui.relation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.FriendListAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class RelationPraseActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	private Button navLeftButton;	
	private TextView titleView;
  
	private PullToRefreshView refreshView;
	private ListView listView;
	private int scrollState;
    private FriendListAdapter adapter;
    private LoadMoreFooter footerLoader;
    private View footerView;
	/**
	 * Filled in place by refresh; final so the list handed to the adapter in init is never
	 * replaced.
	 */
	private final List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private int userId;
	private int targetUserId;
	private Bundle extras;
	/**
	 * Offset of the next page to request; refresh adds each page's size to it and onHeaderRefresh
	 * returns it to 0.
	 */
	private int startIndex = 0;
	private final int pageSize = 20;
	/**
	 * Once a page comes back shorter than pageSize this turns false, and loadPraise stops issuing
	 * requests until a header refresh sets it true again.
	 */
	private boolean hasMore = true;
	private boolean loading = false;

	@Override
	public void finish() {
		// Reports RESULT_OK to the caller however the screen is closed, not only through the back
		// button.
		setResult(RESULT_OK);
		super.finish();
	}

	private class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
				finish();
            } 
        }    
    }
	
	@Override
    public void init() {
        this.navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		
        this.navLeftButton.setOnClickListener(new BackClickListener());

        this.titleView = (TextView) findViewById(R.id.tv_nav_title);
		
	    // targetUserId must already be set by onCreate, since both the title and the adapter's
	    // boolean flag depend on whether the logged-in user is the target.
	    if(AppPrefs.loadLoginInfo(this).getUserId() == this.targetUserId){
    	    this.titleView.setText(R.string.prase_me);
			adapter = new FriendListAdapter(true,this,this.friends, 5);
	    }else{
    	    this.titleView.setText(R.string.prase_ta);
			adapter = new FriendListAdapter(false, this,this.friends,5);
	    }
		// 加载更多footer
		this.footerLoader = new LoadMoreFooter(this);
		this.footerView = this.footerLoader.getView();

        // 下拉刷新
		this.refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_prase);

        // 排行列表
		this.listView = (ListView) findViewById(R.id.lv_relation_prase_rank);
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		this.listView.addFooterView(this.footerView);
		this.refreshView.setOnHeaderRefreshListener(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ItemClickListener());
		this.adapter.notifyDataSetChanged();
		// 滚动加载更多
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Pages are requested only while the list is moving, as tracked by
				// onScrollStateChanged, so layout passes at rest trigger nothing.
				if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {

					// Example: first visible 10 with 6 visible out of 16 total gives 15, which
					// equals 16 - 1, so the last row (the footer) is on screen and a page loads.
					int stayItem = firstVisibleItem + visibleItemCount - 1;
					if (stayItem == totalItemCount - 1) {
						loadPraise(targetUserId, startIndex,
								pageSize);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				RelationPraseActivity.this.scrollState = scrollState;
			}

		});
    }
	
	// 点击条目进入个人信息页
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			
			// The footer row has a position past the end of friends, so clicks on it fall through
			// this guard.
			if (friends == null || friends.size() <= 0 || i >= friends.size()) return ;
			FriendInfo friendInfo = friends.get(i);
			Intent intent = new Intent(RelationPraseActivity.this, CardActivity.class);
			intent.putExtra("id",friendInfo.getUid());
			startActivity(intent);
		}  
    
    }
    
	
	private void loadPraise(int fuid, int startIndex, int recordNum) {

		if (!this.hasMore || loading) {

			return;
		}

		this.loading = true;

		// The footer state depends on whether this is the first page (0) or a later one (1).
		if (startIndex == 0) {

			this.footerLoader.setState(0);
		} else {

			this.footerLoader.setState(1);
		}

		HashMap<Object, Object> data = new HashMap<Object, Object>();
		data.put("fuid", fuid);
		data.put("type", "profilepraisephoto");
		data.put("startindex", startIndex);
		data.put("recordnum", recordNum);
		// 10018 is the value refresh switches on to handle this reply.
		RequestTask task = new RequestTask(10018, data);
		super.addTask(task, this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refresh(Object... params) {
		
		// Cleared before parsing so the next request can go out even when the reply is null or an
		// error.
		this.loading = false;
		
		int api = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> data = (HashMap<String, Object>) params[1];
		if (data != null) {
			int statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) data.get(ApiUrls.MESSAGE_KEY);

			switch (api) {

	            case 10018:
					
					if(statusCode == ApiUrls.SUCCESS_CODE){
					
						// Tests the field, not the offset that was requested, so the first page
						// after onHeaderRefresh reset it to 0 replaces the list.
						if (this.startIndex == 0) {
						
							this.friends.clear();
						}
						
						List<FriendInfo> rankings = (List<FriendInfo>) data.get("friends");
						if (rankings != null) {
						
							this.friends.addAll(rankings);
							
							// Example: replies of 20 then 7 rows move startIndex to 20, then to
							// 27, and the short page ends paging with footer state 2.
							if (rankings.size() < this.pageSize) {

								this.footerLoader.setState(2);

								this.hasMore = false;
							} else {

								this.footerLoader.setState(0);

								this.hasMore = true;
							}

							this.startIndex += rankings.size(); 
	                        
							// The adapter is told of the change through the handler's what == 1
							// case.
							android.os.Message message_ = new android.os.Message();
							message_.what = 1;
							handler.sendMessage(message_);
						} else {

							this.footerLoader.setState(2);

							this.hasMore = false;
						}
					}else{
						
						Utils.showToast(RelationPraseActivity.this, message);
					}
					break;
			}
		}

		// Runs whatever the outcome, so the refresh indicator always stops.
		this.refreshView.stopRefreshing(System.currentTimeMillis());
		TaskHelper.onTaskFinished(this);
	}

    public Handler handler = new Handler(){

    	@Override
    	public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if(msg.what == 1){
							
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_prase_tab);
		super.setLightMode();
		extras = getIntent().getExtras();
		this.targetUserId = extras.getInt("id");
		if(this.extras.containsKey("userId")){
		
			this.userId = extras.getInt("userId");
		}
		init();

		this.refreshView.startRefreshing();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a request is pending the offset is left alone, and loadPraise below returns at
		// once anyway.
		if (!loading) {
			this.startIndex = 0;
		}
		this.hasMore = true;
		loadPraise(this.targetUserId, 0, this.pageSize);
	}
}
