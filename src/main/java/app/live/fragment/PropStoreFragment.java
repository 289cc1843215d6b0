/*
 * Shows a prop list and the user's money, both filled by one request (task 10083 with type 1) sent
 * when the pull-to-refresh header fires. onCreateView builds the list and starts a refresh 200 ms
 * later. A broadcast receiver registered in onCreate starts the same refresh. The header listener
 * queues the request through the host BaseActivity and passes it handler, which forwards each
 * message to onTaskResult. onTaskResult clears the loading flag, updates the money label through
 * moneyHandler and gives the new props to the adapter. onDestroy nulls handler so late messages
 * are dropped, and unregisters the receiver.
 */
package app.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapter.PropStoreAdapter;
import app.net2.ApiUrls;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.PropInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import app.task.RequestTask;

import java.util.HashMap;
import java.util.List;

public class PropStoreFragment extends Fragment
		implements PullToRefreshView.OnHeaderRefreshListener {

	private PropStoreAdapter propAdapter;
	public TextView moneyText;
	private List<PropInfo> props;
	/**
	 * Guards against overlapping requests: set in onHeaderRefresh, cleared at the top of
	 * onTaskResult.
	 */
	private boolean loading;
	private ListView propList;
	private RefreshReceiver refreshReceiver;
	private LoadMoreFooter footerLoader;
	private final int startMoney = 0;
	private int money = 0;
	private Context appContext;
	private BaseActivity activity;
    private PullToRefreshView refreshView;

	/**
	 * The self-check works because onDestroy sets this field to null, so messages still queued
	 * after that return without touching views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			// what carries the task code and obj the result map; onTaskResult reads them as
			// params[0] and params[1].
			onTaskResult(msg.what, msg.obj, msg.arg1);
		}
	};
	private final Handler moneyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// money is written in onTaskResult before the empty message is sent, so a result
				// with money 150 shows the label text followed by ":150".
				moneyText.setText(StringUtils.getString(R.string.stor_fragment_line_61_match_1) + ":" + money);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a request is in flight nothing is sent and the header is not reset here; the
		// pending result's onTaskResult resets it.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> params = new HashMap<>();
			params.put("type", 1);
			RequestTask task = new RequestTask(10083, params);
			activity.addTask(task, appContext, handler);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		appContext = activity.getApplicationContext();
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valsatia.refresh.stor");
		// Registered on the application context, so onDestroy must unregister on that same
		// context.
		ContextCompat.registerReceiver(appContext, refreshReceiver, filter, 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.refresh_layout, null, false);
		moneyText = (TextView) view
				.findViewById(R.id.tv_my_money);
        refreshView = view.findViewById(R.id.refresh_activity);
        refreshView.setOnHeaderRefreshListener(this);
		view.findViewById(
                R.id.ll_my_money)
				.setVisibility(View.VISIBLE);
        propList = (ListView) view.findViewById(R.id.lv_store_content);
		// props is still null on first creation; rows arrive later through updateProps.
		propAdapter = new PropStoreAdapter(getActivity(), props);
		footerLoader = new LoadMoreFooter(getActivity());
		propList.addFooterView(footerLoader.getFooterView());
		propList.setAdapter(propAdapter);
        // Starts the refresh 200 ms after the view is built; this is the same call the refresh
        // broadcast makes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);
		return view;
	}

	@Override
	public void onDestroy() {
		// Nulled before the rest of teardown so any result still queued hits the null check in
		// handleMessage.
		handler = null;
		super.onDestroy();
		if (refreshReceiver != null) {
			// unregister on the same context the receiver was registered with
			appContext.unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onTaskResult(Object... params) {
		// Flag and header are reset before the null-map check, so the list can be refreshed again
		// even after an empty result.
		loading = false;
		refreshView.resetHeader();
		int taskCode = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map == null)
			return;
		Integer statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
		String message = (String) map.get(ApiUrls.MESSAGE_KEY);
		switch (taskCode) {
		case 10083:
			// 0 is the success status; any other status shows the server message as a toast.
			if (statusCode == 0) {
				money = (Integer) map.get("money");
				moneyHandler.sendEmptyMessage(0);
				props = (List<PropInfo>) map.get("props");
				propAdapter.updateProps(props, -1, 1);
			} else {
				Utils.showToastText(appContext, message);
			}
			break;
		}
	}

	/**
	 * Fires on the action VipFragment broadcasts after a successful purchase, reloading props and
	 * money.
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView.startRefreshing();
		}
	}
}
