/*
 * Lists the user's tasks in a pull-to-refresh ListView and shows an award dialog when a claim
 * succeeds. init wires up the list and starts a header refresh after 200 ms. onHeaderRefresh calls
 * initData, which queues request 10081 with the handler, and handleMessage forwards messages to
 * refresh. Replies with code 10082 also pass through refresh; the same handler is given to
 * TaskListAdapter. On success they open the award dialog, whose OK button starts another refresh
 * and broadcasts a store refresh. A receiver registered in onCreate and unregistered in onDestroy
 * restarts the refresh when a share-finished broadcast arrives.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.TaskListAdapter;
import app.util.ImageLoader2;
import app.net2.ApiUrls;
import app.util2.AppLog;
import app.util2.AppPrefs;
import app.task.RequestTask;

/**
 * 任务界面
 */
public class TaskActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		View.OnClickListener {

	private PullToRefreshView refreshView;// 下拉刷新布局
	private ListView listView;// 任务列表
	private View footerView;
	private TaskListAdapter taskAdapter;
	private ArrayList<TaskInfo> tasks;
	private ShareFinishReceiver shareFinishReceiver;
	/**
	 * Alias for this, assigned at the start of onCreate. init, the adapter, the dialogs and
	 * onDestroy use it as their Context, so it must be set before init runs.
	 */
	private BaseActivity activity;
	/**
	 * Forwards each message to refresh as (what, obj, arg1). onDestroy nulls this field, and the
	 * null check turns any message handled after that into a no-op.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (null == handler) {
				return;
			}
			TaskActivity.this.refresh(msg.what, msg.obj, msg.arg1);
		};
	};

	/**
	 * 获取任务列表
	 */
	private void initData() {
		// The logged-in user's id is sent as fuid. Passing the handler lets handleMessage forward
		// the 10081 reply to refresh.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(activity);
		int fuid = loginResultInfo.getUserId();
		params.put("fuid", fuid);
		addTask(new RequestTask(10081, params), activity, handler);
	}

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		title.setText(R.string.task);// 标题
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity);
		listView = (ListView) findViewById(R.id.lv_my_task);
		LoadMoreFooter footerHelper = new LoadMoreFooter(activity);
		footerView = footerHelper.getFooterView();
		// The load-more footer is added before setAdapter. It stays until a non-empty task list
		// arrives in refresh.
		listView.addFooterView(footerView);
		// tasks is still null at this point; the real list reaches the adapter later, through
		// setTasks in dispatchResult.
		taskAdapter = new TaskListAdapter(activity, tasks, handler);
		listView.setAdapter(taskAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				LinearLayout contentLayout = (LinearLayout) view
						.findViewById(R.id.l_layout_content);
				TaskInfo taskInfo = taskAdapter.getItem(position);
				if (taskInfo != null) {
					// Toggles the row's expanded flag. The drop-down layout animation is attached
					// only when expanding, and notifyDataSetChanged lets the adapter redraw the
					// row from isClick.
					taskInfo.isClick = !taskInfo.isClick;
					if (taskInfo.isClick) {
						contentLayout.setLayoutAnimation(new LayoutAnimationController(
								AnimationUtils.loadAnimation(activity,
										R.anim.top_to_bottom)));
					}
					taskAdapter.notifyDataSetChanged();
				}
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		// The listener is registered just above, so the refresh started here after 200 ms leads to
		// onHeaderRefresh and initData.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshView.startRefreshing();
			}
		}, 200);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_nav_left) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede init, which passes activity to the footer, the adapter and the animation
		// loader.
		activity = this;
		registerReceiver();
		setContentView(R.layout.task_layout);
		init();
	}

	@Override
	public void onDestroy() {
		// Nulling the handler first makes any message still queued stop at handleMessage's null
		// check. The receiver is then unregistered from the same object it was registered on.
		handler = null;
		activity.unregisterReceiver(shareFinishReceiver);
		super.onDestroy();
	}

	@Override
	public void refresh(Object... params) {
		// A null result map ends the call right after the progress dialog is dismissed.
		Utils.dismissProgressDialog(activity);
		int action = (Integer) params[0];
		HashMap data = (HashMap) params[1];
		if (data != null) {
			int statusCode;
			String statusDescription;
			switch (action) {
				case 10081:
					statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
					statusDescription = (String) data.get(ApiUrls.MESSAGE_KEY);
					if (ApiUrls.SUCCESS_CODE == statusCode) {
						// Replaces the tasks field. The footer is removed only when the list is
						// non-empty, so an empty or missing list keeps it.
						tasks = (ArrayList<TaskInfo>) data.get("tasks");
						if (null != tasks && !tasks.isEmpty()) {
							listView.removeFooterView(footerView);
						}
					} else {
						Utils.showToast(activity, statusDescription);
					}
					// Runs for every status, so the header is reset and the adapter is handed the
					// current tasks even after an error toast.
					dispatchResult(10081, null);
					break;

				case 10082:
					statusCode = (Integer) data.get(ApiUrls.STATUS_CODE_KEY);
					statusDescription = (String) data.get(ApiUrls.MESSAGE_KEY);
					if (ApiUrls.SUCCESS_CODE == statusCode) {
						// Only a successful 10082 reply reaches the award dialog; any other status
						// only shows a toast.
						dispatchResult(10082, data);
					} else {
						Utils.showToast(activity, statusDescription);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理网络结果
	 */
	private void dispatchResult(int action, HashMap<Object, Object> data) {
		switch (action) {
			case 10081:
				refreshView.resetHeader();
				// init always creates the adapter, so setTasks is the usual path; the null branch
				// rebuilds it from the current tasks and handler.
				if (taskAdapter == null) {
					taskAdapter = new TaskListAdapter(activity, tasks, handler);
					listView.setAdapter(taskAdapter);
				} else {
					taskAdapter.setTasks(tasks);
				}
				break;

			case 10082:
				showAwardDialog(data);
				break;

			default:
				break;
		}
	}

	/**
	 * 显示领取任务后的获奖弹窗
	 */
	private void showAwardDialog(HashMap<Object, Object> data) {
		// The reply map must carry title, detail, the two icon URLs and an Integer status_code,
		// because that value is unboxed here.
		String taskDetail = (String) data.get("title");
		String taskIcon = (String) data.get("icon");
		String awardDetail = (String) data.get("detail");
		String awardIcon = (String) data.get("detail_icon");
		int statusCode = (Integer) data.get("status_code");
		View view;
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		view = View.inflate(activity, R.layout.task_award_dialog, null);
		view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Re-registers the listener before starting the refresh, so closing the dialog
				// reloads the task list. It then asks the store to refresh.
				refreshView.setOnHeaderRefreshListener(TaskActivity.this);
				refreshView.startRefreshing();
				activity.sendBroadcast(new Intent("com.valsatia.refresh.stor"));
			}
		});
		TextView taskDetailTV = (TextView) view.findViewById(com.sobot.chat.R.id.tv_title);
		TextView awardDetailTV = (TextView) view.findViewById(R.id.tv_content);
		ImageView taskIconIV = (ImageView) view.findViewById(R.id.iv_title);
		ImageView awardIconIV = (ImageView) view.findViewById(R.id.iv_content);
		taskDetailTV.setText(taskDetail);
		awardDetailTV.setText(awardDetail);
		// A missing icon URL hides its ImageView instead of loading an empty address.
		if (!TextUtils.isEmpty(taskIcon))
			ImageLoader2.loadImage(taskIcon, taskIconIV);
		else
			taskIconIV.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(awardIcon)) {
			ImageLoader2.loadImage(awardIcon, awardIconIV);
		} else
			awardIconIV.setVisibility(View.GONE);
		// The dialog view's minimum width is set to the display width, so the popup spans the
		// screen.
		view.setMinimumWidth(dialog.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth());
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Only the share-finished action triggers a reload, and only once init has set refreshView.
	 */
	private class ShareFinishReceiver extends BroadcastReceiver {//分享完成对应的广播接收器
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.error("MyReceiver", "onReceive");
			String action = intent.getAction();
			if ("com.valsatia.sharefinish".equals(action)) {
				if (null != refreshView) {
					refreshView.setOnHeaderRefreshListener(TaskActivity.this);
					refreshView.startRefreshing();
				}
			}
		}
	}

	private void registerReceiver() {
		shareFinishReceiver = new ShareFinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsatia.sharefinish");
		// ContextCompat accepts an explicit export flag on every API level. The receiver stays
		// registered until onDestroy.
		ContextCompat.registerReceiver(this, shareFinishReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
	}
}
