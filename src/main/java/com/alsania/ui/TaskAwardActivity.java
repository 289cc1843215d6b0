/*
 * Shows the user's task rewards in a pull-to-refresh list and claims a reward when a row's button
 * is tapped. loadTaskAwards posts the user id to the findAllTask path, and onTaskListResult copies
 * a non-empty taskaward_list into awards, the one list the adapter shows. onRewardClickListener is
 * handed to TaskAwardAdapter and reads the task id from the clicked view's tag. receiveReward
 * posts that id with the user id, and its reply goes to onTaskAwardResult. Both replies use
 * FindAllTaskParser, reset the header and clear the loading flag. A refresh starts in init and
 * again in onResume.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FindAllTaskParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TaskAwardBean;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.TaskAwardAdapter;
import app.net2.ApiUrls;
import app.util2.AppPrefs;

public class TaskAwardActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private Button btnNavLeft;
	private TextView titleView;
	private ListView listView;
	private View footerView;
	/**
	 * Set by loadTaskAwards and cleared by both result handlers, so a list load requested while
	 * another is pending is dropped. receiveReward neither checks nor sets it.
	 */
	private boolean loading = false;
	private PullToRefreshView refreshView;
	private LoadMoreFooter footerHelper;
	/**
	 * The same list object is always given to the adapter; results replace its contents in place,
	 * never the reference.
	 */
	private final ArrayList<TaskAwardBean> awards = new ArrayList<>();
	private TaskAwardAdapter adapter;


	/**
	 * Each clickable view's tag must hold an Integer task id, which is unboxed and sent as
	 * userTaskId.
	 */
	public View.OnClickListener onRewardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = (int) v.getTag();
			receiveReward(id);
		}
	};

	/**
	 * Handles a claim reply, which goes through the same parser as the list. On success the shown
	 * list is replaced by the returned taskaward_list, when present, and the server message is shown.
	 */
	private void onTaskAwardResult(HashMap<Object, Object> result){
		Utils.dismissProgressDialog(null);
		refreshView.resetHeader();
		loading = false;
		if (result != null) {
			int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
			String statusDescription = (String) result.get(ApiUrls.MESSAGE_KEY);
			// Unlike the list handler, a claim reply whose taskaward_list is present but empty
			// clears the shown list. The server message is also toasted on success.
			if (statusCode == 0) {
				ArrayList<TaskAwardBean> loadedAwards = (ArrayList<TaskAwardBean>) result.get("taskaward_list");
				if (loadedAwards != null) {
					awards.clear();
					awards.addAll(loadedAwards);
				}
				adapter.setAwards(awards);
				adapter.notifyDataSetChanged();
				Utils.showToast(this, statusDescription);
			} else {
				Utils.showToast(this, statusDescription);
			}
		}
	}


	private void receiveReward(int taskId){
		LoginResultInfo info = AppPrefs.loadLoginInfo(this);
		RequestParams parans= new RequestParams();
		parans.putInt("uid", info.getUserId());
		parans.putInt("userTaskId", taskId);
		// Uses the same URL helper and parser as the list load, so the claim reply arrives with
		// the same map shape.
		String url = BaseHttpRequest.convertUrl("lehaicoreservice/systemtask/getTaskReward.do", 1);
		FindAllTaskParser parser = new FindAllTaskParser();
		BaseHttpRequest request = new BaseHttpRequest(url, parans, parser, this);
		request.putJson(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> data = (HashMap<Object, Object>) result;
				onTaskAwardResult(data);
			}
		});
	}

	private void loadTaskAwards(){
		// The pull gesture, init and onResume can all start a load; only the first one runs until
		// a reply arrives.
		if(loading){
			return;
		}
		loading = true;
		LoginResultInfo info = AppPrefs.loadLoginInfo(this);
		RequestParams parans= new RequestParams();
		parans.putInt("uid", info.getUserId());
		String url = BaseHttpRequest.convertUrl("lehaicoreservice/systemtask/findAllTask.do", 1);
		FindAllTaskParser parser = new FindAllTaskParser();
		BaseHttpRequest request = new BaseHttpRequest(url, parans, parser, this);
		request.putJson(new OnRequestFinishListener() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object result) {
				HashMap<Object, Object> data = (HashMap<Object, Object>) result;
				onTaskListResult(data);
			}
		});
	}

	private void onTaskListResult(HashMap<Object, Object> result){
		Utils.dismissProgressDialog(null);
		refreshView.resetHeader();
		loading = false;
		if (result != null) {
			int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
			String statusDescription = (String) result.get(ApiUrls.MESSAGE_KEY);
			if (statusCode == 0) {
				ArrayList<TaskAwardBean> loadedAwards = (ArrayList<TaskAwardBean>) result.get("taskaward_list");
				// An empty or missing list keeps the previous awards. Example: with three rewards
				// shown, a reply with zero entries still leaves three on screen.
				if (loadedAwards != null && !loadedAwards.isEmpty()) {
					awards.clear();
					awards.addAll(loadedAwards);
				}
				// Runs for every successful reply, passing the same list again, and the notify
				// call redraws the rows.
				adapter.setAwards(awards);
				adapter.notifyDataSetChanged();
			} else {
				Utils.showToast(this, statusDescription);
			}
		}

	}




	@Override
	public void init() {
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		btnNavLeft = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(StringUtils.getString(R.string.task_award_activity_line_64_match_1));

		listView = (ListView) findViewById(R.id.lv_store_content);
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getFooterView();
		// The claim listener is given to the adapter at construction, before any row is shown.
		adapter = new TaskAwardAdapter(this, onRewardClickListener);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		refreshView.setOnHeaderRefreshListener(this);
		// Starts the first load. onResume, which follows onCreate, calls startRefreshing again; if
		// that reaches loadTaskAwards while the first load is pending, the loading flag drops it.
		refreshView.startRefreshing();
		btnNavLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadTaskAwards();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_award_layout);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the title and reloads the rewards each time the activity returns to the
		// foreground.
		titleView.setText(StringUtils.getString(R.string.task_award_activity_line_64_match_1));
		refreshView.startRefreshing();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Left empty because both requests in this class report through OnRequestFinishListener
	 * callbacks instead of this method.
	 */
	@Override
	public void refresh(Object... params) {

	}


}
