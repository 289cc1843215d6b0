package app.army;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.adapter.MyAttentionAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.util2.AppConfig;

import com.hilive.live.R;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationFollowFragment extends BindingFragment implements
		PullToRefreshView.OnHeaderRefreshListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadMoreFooter footerLoader;
    private EnCustomTabView tabView;
    private View footerView;
    private BaseActivity baseActivity;
    private MyAttentionAdapter adapter;
    private Context context;

    private List<MyAttentionInfo> notifications = new ArrayList<>();

	private int pageSize = 20;
	private boolean hasMore = true;
	private int scrollState;
	int tabIndex = 1;
	private int currentType = 1;
	FollowUpdateReceiver receiver  ;
	/**
	 * onDestroy sets handler to null, so any message handled after that is dropped here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null == handler) {
				return;
			}
			int id = msg.what;
			// msg.arg1 is passed along, but onDataResult reads only the id and the result map.
			onDataResult(id, msg.obj,msg.arg1);
		}
	};

	
	/**
	 * The request id 10063 must match the case in onDataResult. startCount is the offset of the
	 * first row wanted.
	 */
	private void requestList(int type, int startCount, int pageSiz) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", type);
		params.put("startindex", startCount);
		params.put("recordnum", pageSiz);
		RequestTask mRequestTask = new RequestTask(10063, params);
		baseActivity.addTask(mRequestTask, context, handler);
	}
	
	/** 设置标题栏tab选择事件 **/
	private void selectTab(int index) {
		String type = "uploading";
		switch (index) {
		case 1:
			type = "uploading";
			break;
		case 2:
			type = "gift";
			break;
		case 3:
			type = "honor";
			break;
		case 4:
			type = "attention";
			break;
		}
		setCategory(type);
	}
	
	/**
	 * Resets paging, zeroes the unread count for the chosen category, and empties the list before
	 * asking for the first page so rows from another category are not left showing.
	 */
	private void setCategory(String category) {
		this.hasMore = true;
		if (category.endsWith("uploading")) {
			this.currentType = 1;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
		} else if (category.endsWith("gift")) {
			this.currentType = 2;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_gift(0);
		} else if (category.endsWith("attention")) {
			this.currentType = 3;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_following(0);
		} else if (category.endsWith("honor")) {
			this.currentType = 4;
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_glory(0);
		}
		refreshBadges();
		
		notifications.clear();
		adapter.notifyDataSetChanged();
		requestList(currentType, 0, pageSize);
		footerLoader.setState(1);
	}
	
	/**
	 * A count above 99 shows "99+". Zero or less passes null, which clears the badge. Badge slots
	 * 0 to 3 follow the tab titles: upload, gift, honor, follow.
	 */
	private void refreshBadges() {
		String followBadge = null;
		int followCount = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_following();
		if (followCount > 0) {
			followBadge = "";
			if (followCount > 99) {
				followBadge = "99" + "+";
			} else {
				followBadge += followCount;
			}
		}
		tabView.setBadge(3, followBadge);
		
		String giftBadge = null;
		int giftCount = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_gift();
		if (giftCount > 0) {
			giftBadge = "";
			if (giftCount > 99) {
				giftBadge = "99" + "+";
			} else {
				giftBadge += giftCount;
			}
		}
		tabView.setBadge(1, giftBadge);
		
		String heroBadge = null;
		int heroCount = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_glory();
		if (heroCount > 0) {
			heroBadge = "";
			if (heroCount > 99) {
				heroBadge = "99" + "+";
			} else {
				heroBadge += heroCount;
			}
		}
		tabView.setBadge(2, heroBadge);
		
		String uploadBadge = null;
		int uploadCount = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_upload();
		if (uploadCount > 0) {
			uploadBadge = "";
			if (uploadCount > 99) {
				uploadBadge = "99" + "+";
			} else {
				uploadBadge += uploadCount;
			}
		}
		tabView.setBadge(0, uploadBadge);

		// The broadcast lets other screens pick up the changed counts.
		baseActivity.sendBroadcast(new Intent(AppConfig.notificationNumAction));
	}

	/**
	 * args[0] is the request id and args[1] the result map. The pull header is reset on every
	 * response, including a null one.
	 */
	public void onDataResult(Object... args) {
		refreshView.resetHeader();
		int id = (Integer) args[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> result = (HashMap<Object, Object>) args[1];
		if (result != null) {
			int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) result.get(ApiUrls.MESSAGE_KEY);
			switch (id) {
			case 10063:
				if (statusCode == 0) {
					@SuppressWarnings("unchecked")
					List<MyAttentionInfo> list = (List<MyAttentionInfo>) result.get("users");
					if (list != null) {
						// The page counts as the last one when fewer than 20 rows come back, the
						// same number as pageSize.
						if (list.size() < 20) {
							hasMore = false;
							footerLoader.setState(2);
						}
						switch (currentType) {
						case 1:
							// Rows are appended, so a refresh or a category switch must clear
							// notifications first. An upload response also zeroes the upload
							// count.
							notifications.addAll(list);
							adapter.setMode(1);
							adapter.setItems(notifications);
							NotificationNumber.getShareNotificationNum()
									.getFollowNum().setActions_upload(0);
							refreshBadges();
							break;
						case 2 :
							notifications.addAll(list);
							adapter.setMode(2);
							adapter.setItems(notifications);
							break;
						case 3:
							notifications.addAll(list);
							adapter.setMode(3);
							adapter.setItems(notifications);
							break;
						case 4:
							notifications.addAll(list);
							adapter.setMode(4);
							adapter.setItems(notifications);
							break;
						}
					} else {
						footerLoader.setState(2);
					}
				} else {
					Utils.showMessage(context, message);
				}
				break;
			}
		}
	}

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.follow_notification, null);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing the list first makes the first-page response replace the old rows rather than
        // follow them.
        notifications.clear();
        switch (currentType) {
            case 1:
                requestList(currentType, 0, pageSize);
                break;
            case 2 :
                requestList(currentType, 0, pageSize);
                break;
            case 3:
                requestList(currentType, 0, pageSize);
                break;
            case 4:
                requestList(currentType, 0, pageSize);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity and the application context are taken before super.onCreate. The tab index
        // is then forced into the range 1 to 4.
        baseActivity = (BaseActivity) getActivity();
        context = baseActivity.getApplicationContext();
        super.onCreate(savedInstanceState);
        if (tabIndex > 4 || tabIndex < 1) {
            tabIndex = 1;
        }
    }

	@Override
	public void onDestroy() {
		// The handler is nulled before teardown so late results are ignored. The receiver is
		// unregistered at most once.
		handler = null;
		if(receiver !=null){
			baseActivity.unregisterReceiver(receiver);
			receiver =null;
		}
		super.onDestroy();
	}

    @Override
    protected void initViews() {
		receiver = new FollowUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsatia.updata_load");
		ContextCompat.registerReceiver(activity, receiver, filter,
				ContextCompat.RECEIVER_EXPORTED);
		refreshView =  (PullToRefreshView) findView(R.id.refresh_notification_follow);
		refreshView.setOnHeaderRefreshListener(this);
		footerLoader = new LoadMoreFooter(baseActivity);
		footerView = footerLoader.getView();

		listView = (ListView) findView(R.id.lv_notification_follow);
		adapter = new MyAttentionAdapter(baseActivity, notifications);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		String[] tabTitles = new String[] {getString(R.string.upload_str), getString(R.string.gift_str),
				getString(R.string.honor_str), getString(R.string.follow_str)};
		final EnCustomTabView tabView = (EnCustomTabView) findView(R.id.custom_tab_view_friend);
        this.tabView = tabView;
		// setTabs takes a zero-based position, while tabIndex is one-based.
		tabView.setTabs(tabTitles, tabIndex-1);
        tabView.setTabListener(new EnCustomTabView.OnTabSelectListener() {
			@Override
			public void onTabSelected(EnCustomTabView view, int index) {
				selectTab(index + 1);
			}
		});
		selectTab(tabIndex);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                refreshView.startRefreshing();
			}
		}, 200);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				NotificationFollowFragment.this.scrollState = scrollState;

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page only while the list is being scrolled
				if (scrollState == SCROLL_STATE_IDLE)
					return;
				// True when the last adapter row, the footer included, is visible. With 15 first
				// visible, 6 visible and 21 total, 20 equals 20, and the next page starts at
				// notifications.size().
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					switch (currentType) {
					case 1:
						
						if ( hasMore) {
							requestList(currentType, notifications.size(), pageSize);
							footerLoader.setState(1);
						} else {
							return;
						}     
						break;
						case 2:
							if ( hasMore) {
						
								requestList(currentType, notifications.size(), pageSize);
								footerLoader.setState(1);
							} else {
								return;
							}
							break;
						case 3:
							if (hasMore) {
								requestList(currentType, notifications.size(), pageSize);
								footerLoader.setState(1);
							} else {
								return;
							}
							break;
						case 4:
							if (hasMore) {
								requestList(currentType, notifications.size(), pageSize);
								footerLoader.setState(1);
							} else {
								return;
							}
							break;	
					}
				}	
			}
		});
		// Runs after selectTab. The upload count is zeroed again when the upload tab is current.
		refreshBadges();
		if (currentType==1){
			NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
			refreshBadges();

		}

	}
	/**
	 * Any "com.valsatia.updata_load" broadcast restarts the pull refresh of the current category.
	 */
	class FollowUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView.startRefreshing();
		}
	}
}
