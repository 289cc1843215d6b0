/*
 * Lists the rooms shown in juvenile mode with paged loading, and enforces the daily usage limit
 * while the list is open. loadRooms sends request 20009 for pages of 20. The reply comes back
 * through handler to refresh, which merges it into rooms and moves startIndex forward.
 * startPolling either shows a blocking dialog right away or starts a one-minute Timer that adds to
 * the stored usage count. The timer stops itself once the restricted hours begin or the limit is
 * reached. EventBus DialogAction events let those dialogs finish this screen or restart the timer,
 * and onDestroy clears handler so that late callbacks do nothing.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.RoomPosterAdapter;
import app.juvenile.DialogAction;
import app.juvenile.JuvenileDialogs;
import app.juvenile.JuvenilePrefs;
import app.juvenile.SupervisionConfig;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.util.AppConstants;
import app.util2.AppPrefs;
import app.util2.BooleanCallback;
import app.video.VideoWindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

/**
 *  展示“青少年服务”房间列表的界面
 */
public class JuvenileHallActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		AbsListView.OnScrollListener {

	private TextView exitView, emptyView;
	private PullToRefreshView refreshView;
	private LoadMoreFooter footerView;
	private ListView listView;
	private RoomPosterAdapter adapter;
	private final ArrayList<ShowRoomBean> rooms = new ArrayList<>();
	/**
	 * This is the last state from onScrollStateChanged; onScroll reads it so that layout passes
	 * while the list is idle do not trigger paging.
	 */
	private int scrollState;
	/**
	 * The offset of the next page, counted from the rooms already received. A value of 0 means the
	 * next reply replaces the list.
	 */
	private int startIndex = 0;
	private boolean loading, hasMore = true;
    private LoginResultInfo loginInfo;
    /**
     * Non-null only while the usage timer is running. Both startPolling and stopPolling rely on
     * this to avoid starting a second timer.
     */
    private Timer timer;
    /**
     * This is the mode value from the launching intent. The value 2 switches the exit button to
     * the relieve flow, and the value is also passed to every juvenile dialog.
     */
    private int spvSwitch;

	private void loadRooms() {
		// The loading flag makes sure only one request is in flight at a time. refresh clears it
		// when any reply arrives.
		if (loading)
			return;
		loading = true;
		// Footer state 0 is used for a fresh first page and 1 for a load-more page. refresh later
		// sets it to 0 or 2, depending on whether more pages remain.
		if (startIndex == 0)
			footerView.setState(0);
		else
			footerView.setState(1);
		HashMap<Object, Object> map = new HashMap<>();
		map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
		map.put("startIndex", startIndex);
		map.put("recordNum", 20);
		map.put("tag_id", SupervisionConfig.getTagId());
		// The reply comes back through handler, which calls refresh with the request id, the
		// response map and arg1.
		addTask(new RequestTask(20009, map), this, handler);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// onDestroy sets the field to null, so a message still queued after destruction is
			// dropped here.
			if(handler == null) return;
			try {
				refresh(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 检测使用时间
	private void startPolling() {
        // 如果在受限时间
        if (JuvenileDialogs.isRestrictedHour()) {
        	// The 300 ms delay shows the close dialog just after the screen has set itself up,
        	// instead of during init.
        	handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					JuvenileDialogs.showCloseDialog(spvSwitch);
				}
			}, 300);
        } else {
        	// The stored period counts minutes and is kept per user id. For that reason loginInfo
        	// has to be loaded before this method first runs.
        	int currentPeriod = JuvenilePrefs.getPeriod(loginInfo.getUserId());
        	if (currentPeriod >= SupervisionConfig.getMaxMins()) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						JuvenileDialogs.showTimeLimitDialog(spvSwitch);
					}
				}, 300);
			} else {
            	// This check means a START_TIMER event sent while a timer is already running does
            	// not create a second one.
            	if (timer == null) {
					timer = new Timer();
	            	timer.scheduleAtFixedRate(new TimerTask() {
	    	    		@Override
	    	    		public void run() {
	    	    			// The increment happens on the timer thread on every tick, including
	    	    			// the one at delay 0. For example, with a limit of 40 and a stored 38,
	    	    			// the first tick makes 39, and the tick 60 seconds later makes 40,
	    	    			// which shows the limit dialog and stops the timer.
	    	    			JuvenilePrefs.addPeriod(loginInfo.getUserId(), 1);
	    	    			// The field is copied into a local first, so that a null assigned by
	    	    			// onDestroy between the check and the post cannot cause a crash.
	    	    			Handler h = handler;
	    	    			if (h == null)
	    	    				return;
	    	    			h.post(new Runnable() {
	    						@Override
	    						public void run() {
	    							// The posted runnable runs later on the main thread, so it
	    							// checks again whether the activity has been destroyed.
	    							if (handler == null)
	    								return;
	    							if (JuvenileDialogs.isRestrictedHour()) {
	    								// The timer is stopped before the dialog is shown.
	    								// Otherwise it would keep adding minutes while the dialog
	    								// blocks the screen.
	    								stopPolling();
	    								JuvenileDialogs.showCloseDialog(spvSwitch);
										return;
	    							}
									int currentPeriod = JuvenilePrefs.getPeriod(loginInfo.getUserId());
									if (currentPeriod >= SupervisionConfig.getMaxMins()) {
										JuvenileDialogs.showTimeLimitDialog(spvSwitch);
										stopPolling();
									}
	    						}
	    					});
	    	    		}
	    	    	}, 0, 60 * 1000);
				}
			}
        }
	}

	private void stopPolling() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void init() {
		spvSwitch = getIntent().getIntExtra("spvSwitch", 0);
		exitView = (TextView) findViewById(R.id.tv_exit);
		// With mode 2 the button shows relieve text and opens the unbind web page. With any other
		// value it opens the juvenile mode state screen.
		exitView.setText(spvSwitch == 2 ?
				R.string.juvenile_hall_relieve : R.string.juvenile_hall_exit);
		exitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spvSwitch == 2) {
					Intent intent = new Intent(JuvenileHallActivity.this, HtmlDisplayActivity.class);
					intent.putExtra("title", getString(R.string.juvenile_relieve_juvenile));
					intent.putExtra("url", AppConstants.getUserIdCardUnbindValidUrl());
					intent.putExtra("type", 0);
					intent.putExtra("bindState", 2);
					startActivity(intent);
				} else {
					Intent intent = new Intent(JuvenileHallActivity.this, JuvenileStateActivity.class);
					startActivity(intent);
				}
			}
		});
		listView = (ListView) findViewById(R.id.lv_content);
		footerView = new LoadMoreFooter(this);
		listView.addFooterView(footerView.getView());
		adapter = new RoomPosterAdapter(this, SupervisionConfig.getTagId());
		listView.setAdapter(adapter);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		emptyView.setVisibility(View.GONE);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startRefreshing();
        // This has to come before startPolling, which reads the user id from loginInfo.
        loginInfo = AppPrefs.loadLoginInfo(this);
        startPolling();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The offset is reset only when no request is running. If a page load is in flight,
		// loadRooms then returns at once and that request finishes normally.
		if (!loading) {
			startIndex = 0;
		}
		loadRooms();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.juvenile_hall_activity_layout);
		// 这个屏幕需要更改状态栏图标色值
		setLightMode();

		// The activity registers before init so that it can receive DialogAction events posted by
		// dialogs that startPolling may show.
		EventBus.getDefault().register(this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The timer is cancelled and the handler is cleared, so no tick or delayed dialog reaches
		// this activity after it is destroyed.
		stopPolling();
		JuvenileDialogs.dismissDialog();
		if (handler != null){
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * The MAIN thread mode lets finish and startPolling touch views and the timer safely, whatever
	 * thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogAction action) {
        switch (action.getType()) {
			case FINISH_ACTIVITY:
				finish();
				break;
            case START_TIMER:
                startPolling();
                break;
            default:
                break;
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirm dialog, and a false result sends the user to the home screen. After
		// a 500 ms delay it releases the video window and calls exit.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.showCustomDialog(this, null,
					getString(R.string.juvenile_hall_exit_prompt),
					getString(R.string.shutdown_alert3),
					getResources().getColor(R.color.custom_dialog_negative),
					getString(R.string.shutdown_alert4),
					getResources().getColor(R.color.custom_dialog_positive),
					new BooleanCallback() {
						@Override
						public void onResult(boolean result){
							if (!result){
								try {
									Intent intent = new Intent();
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setAction(Intent.ACTION_MAIN);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									JuvenileHallActivity.this.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								VideoWindowManager.release();
								exitView.postDelayed(new Runnable() {
									@Override
									public void run() {
										exit();
									}
								},500);
							}
						}
					}, true);
		}
		// This returns true for every key code, so the default handling, including the system back
		// navigation, never runs here.
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The check reduces to firstVisibleItem + visibleItemCount == totalItemCount, which means
		// the last row, counting the footer, is on screen. For example, 15 + 6 equals a total of
		// 21, so the next page loads.
		if (scrollState == SCROLL_STATE_IDLE
				|| firstVisibleItem + visibleItemCount - 1 != totalItemCount - 1)
			return;
		if (hasMore && !loading)
			loadRooms();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// This runs for every reply, including null or failed ones, so the header and the loading
		// flag are always reset.
		Utils.hideProgress(null);
		refreshView.resetHeader();
		loading = false;
		int requestId = (Integer) params[0];
		HashMap<String, Object> response = (HashMap<String, Object>) params[1];
		if (response != null) {
			int status = (Integer) response.get(ApiUrls.STATUS_CODE_KEY);
			String msg = (String) response.get(ApiUrls.MESSAGE_KEY);
			switch (requestId) {
				case 20009:
					if (status == 0) {
						ArrayList<ShowRoomBean> result = (ArrayList<ShowRoomBean>) response.get("entities");
						// A first-page reply replaces the list and decides between the empty view
						// and the list. An empty first page hides the whole refresh view.
						if (startIndex == 0) {
							rooms.clear();
							if (result == null || result.isEmpty()) {
								emptyView.setVisibility(View.VISIBLE);
								refreshView.setVisibility(View.GONE);
							} else {
								emptyView.setVisibility(View.GONE);
								refreshView.setVisibility(View.VISIBLE);
							}
						}
						if (result == null || result.isEmpty()) {
							hasMore = false;
						} else {
							rooms.addAll(result);
							// A full page of 20 means more rooms may follow. For example, a reply
							// of 7 rooms sets hasMore to false, and startIndex grows by 7.
							hasMore = result.size() >= 20;
							startIndex += result.size();
						}
						if (hasMore)
							footerView.setState(0);
						else
							footerView.setState(2);
						adapter.setRooms(rooms);
						adapter.notifyDataSetChanged();
					} else {
						Utils.showToast(this, msg);
					}
					break;
				default:
					break;
			}
		}
		Utils.afterRequest(this);
	}
}
