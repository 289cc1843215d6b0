/*
 * Shows a paged list of users near the stored location, with a pull-to-refresh header, a load-more
 * footer and a gender filter button taken from the host activity's navigation bar.
 * requestNearbyUsers sends one page request through the activity with this fragment's handler. The
 * handler passes each reply to handleUsersResult, which fills the list, moves startIndex and
 * hasMore, and finishes in onLoadComplete. isLoading, refreshPending, startIndex and hasMore are
 * shared by the scroll listener, the refresh callback and the result handler, and together keep at
 * most one request outstanding.
 */
package app.live.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hilive.live.R;
import com.alsania.domain.NearByUser;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.StorActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.NearByUserAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.util2.AppPrefs;
import app.util2.ProfileConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyUsersFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

	/**
	 * Coordinates are copied once from ProfileConstants in onCreate and sent with every page
	 * request, so later changes to ProfileConstants are not seen by this instance.
	 */
	private double longitude;
	private double latitude;
	private NearByUserAdapter adapter;
	private View footerRoot;
	/**
	 * Backing list shared with the adapter; it is cleared in place on a first page or a filter
	 * change, so the adapter keeps the same list instance.
	 */
	private List<NearByUser> nearbyUsers = new ArrayList<NearByUser>();
	private ListView listView;
	private PullToRefreshView refreshView;
	private BaseActivity activity;
	private LoadMoreFooter loadMoreFooter;
	/**
	 * Becomes false once a page returns fewer than pageSize users or no list at all;
	 * onHeaderRefresh sets it back to true.
	 */
	private boolean hasMore = true;
	private Context context;
	private Button genderFilterButton;

	/**
	 * Last scroll state reported to the list's listener. onScroll loads more only while this is
	 * not idle, so the onScroll calls the list makes at rest, such as after a data change, do not
	 * start a load.
	 */
	private int scrollState;

	/**
	 * True from sending a request until handleUsersResult runs; requestNearbyUsers ignores calls
	 * while it is set.
	 */
	private boolean isLoading = false;

	/**
	 * Set when a refresh is asked for while a request is in flight, so that its result is dropped.
	 */
	private boolean refreshPending = false;

	/**
	 * Filter value sent as the request's type: 3 for all, and 2 or 1 as set by the btn_one and
	 * btn_two choices in onClick.
	 */
	private int genderType = 3;
	/**
	 * Offset of the next page; 0 means the next result replaces the list instead of being
	 * appended. It grows by the size of each page received.
	 */
	private int startIndex = 0;
	private final int pageSize = 40;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, because its addTask runs the requests; the application
		// context is passed along with each task.
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		longitude = ProfileConstants.longitude;
		latitude = ProfileConstants.latitude;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.refresh_layout, null, false);
		listView = (ListView) view.findViewById(R.id.lv_store_content);
		refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		adapter = new NearByUserAdapter(activity, nearbyUsers);
		loadMoreFooter = new LoadMoreFooter(activity);
		footerRoot = loadMoreFooter.getView();
		// The footer is added before setAdapter, which older platform versions require; totalCount
		// in onScroll therefore counts this footer row.
		listView.addFooterView(footerRoot);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				NearbyUsersFragment.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the last visible row is the last row, footer included. For
					// example, with first 30, visibleCount 11 and totalCount 41, 30 + 11 - 1 = 40
					// equals 41 - 1. Footer state 1 is set even when requestNearbyUsers returns
					// early because a load is already running.
					if (((first + visibleCount - 1) == (totalCount - 1) && hasMore)) {
						requestNearbyUsers();
						loadMoreFooter.setState(1);
					}
				}
			}
		});

		// The button is in the activity's layout, not this fragment's view, so it is shared with
		// anything else that uses the navigation bar; onResume shows it again each time.
		genderFilterButton = (Button) activity.findViewById(R.id.btn_nav_right);
		genderFilterButton.setText(R.string.select_gender_all);
		genderFilterButton.setVisibility(View.VISIBLE);
		genderFilterButton.setOnClickListener(this);

		// Both coordinates at 0 count as no location: only the alert is shown and no request is
		// started, so the list stays empty unless a refresh is started later.
		if (ProfileConstants.latitude == 0
				&& ProfileConstants.longitude == 0) {
			showNoLocationAlert();
		} else {
			// startRefreshing is deferred 200 ms on the handler, so it runs after onCreateView has
			// returned the view.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshView.startRefreshing();
				}
			}, 200);
		}
		return view;
	}
	
	@Override
	public void onDestroy() {
		// Once the handler is null, its handleMessage drops any reply that arrives later, so
		// handleUsersResult does not run on a destroyed fragment.
		handler = null;
		if (nearbyUsers != null) {
			nearbyUsers.clear();
			nearbyUsers = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		genderFilterButton.setVisibility(View.VISIBLE);
	}

	private void showNoLocationAlert() {
		new AlertDialog.Builder(activity).setTitle(R.string.prompt).setMessage(R.string.nearby_alert2)
				.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void requestNearbyUsers() {
		// Nothing is sent after a short last page or while a request is out. Otherwise isLoading
		// is set before the task is queued, so a second scroll event cannot send a duplicate.
		if (!hasMore) {
			return;
		}
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Paging uses startIndex as an offset and pageSize as recordNum, so each page continues
		// from the number of users already received, not from a page number.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", genderType);
		params.put("startIndex", startIndex);
		params.put("recordNum", pageSize);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		RequestTask task = new RequestTask(10056, params);
		// The reply returns through handler, whose handleMessage forwards what, obj and arg1; only
		// obj is read.
		activity.addTask(task, context, handler);
	}

	private void onLoadComplete() {
		refreshView.resetHeader();
		long date = System.currentTimeMillis();
		// The store prompt appears when no date has been saved yet (0) or when more than 8640000
		// ms have passed since the saved one. Saving the date right afterwards keeps it from
		// showing again on loads within that interval.
		if (date - AppPrefs.getNearByDate() > 8640000L
				|| AppPrefs.getNearByDate() == 0) {
			showStorPrompt();

			AppPrefs.saveNearByDate();
		}
		// Footer state 0 shows while more pages may exist and state 2 after the last page;
		// notifyDataSetChanged then redraws whatever handleUsersResult left in the list.
		if (hasMore) {
			loadMoreFooter.setState(0);
		} else {
			loadMoreFooter.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	private void showStorPrompt() {
		new AlertDialog.Builder(activity).setNegativeButton(R.string.negative, null)
				.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context.getApplicationContext(), StorActivity.class);
						startActivity(intent);
					}
				}).setMessage(R.string.nearby_alert).show();
	}

	@SuppressWarnings({ "unchecked" })
	public void handleUsersResult(Object... args) {
		// isLoading is cleared before any early return, so a reply that is dropped never blocks
		// the next requestNearbyUsers call.
		isLoading = false;
		// If the fragment is no longer attached, the reply is discarded without touching any view.
		if (!this.isAdded()) {
			return;
		}
		// A refresh arrived while this reply was in flight. onHeaderRefresh has already reset
		// startIndex and hasMore, so this stale page is thrown away and the first page is
		// requested instead; onLoadComplete waits for that next reply.
		if (refreshPending) {
			refreshPending = false;
			requestNearbyUsers();
			return;
		}
		// args[1] is the message's obj: a map holding a status code, a message and, on success, a
		// users list.
		HashMap<String, Object> result = (HashMap<String, Object>) args[1];
		if (result != null) {
			Integer statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) result.get(ApiUrls.MESSAGE_KEY);
			if (statusCode.intValue() == 0) {
				// startIndex 0 marks a first page, so the old list is replaced; later pages are
				// appended.
				if (startIndex == 0) {
					nearbyUsers.clear();
				}
				List<NearByUser> nearbyUsersTemp = (List<NearByUser>) result.get("users");
				if (nearbyUsersTemp != null) {
					nearbyUsers.addAll(nearbyUsersTemp);
					// Example with pageSize 40: a first page of 40 users leaves hasMore true and
					// startIndex 40. A following page of 15 sets hasMore false and startIndex 55,
					// and after that scrolling sends nothing more.
					hasMore = (nearbyUsersTemp.size() >= pageSize);
					startIndex += nearbyUsersTemp.size();
				} else {
					hasMore = false;
				}
			} else {
				// On a non-zero status the list and paging stay as they were, and the server's
				// message is shown.
				Utils.toast(message);
			}
		}
		// Runs for every attached, non-stale reply, including a null map or an error status, so
		// the header and footer are always reset.
		onLoadComplete();
	}

	/**
	 * Built with the no-argument constructor, so replies are handled on the looper of the thread
	 * that creates the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			handleUsersResult(msg.what, msg.obj, msg.arg1);
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Paging is reset before anything is sent. If a request is out, only refreshPending is
		// set, and handleUsersResult starts the new first page when that reply arrives.
		startIndex = 0;
		hasMore = true;
		loadMoreFooter.setState(0);
		if (isLoading) {
			refreshPending = true;
			return;
		}
		requestNearbyUsers();
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		BottomDialog diglogHelper = null;
		// Dialog buttons carry their BottomDialog as tag, so this one listener dismisses the right
		// dialog.
		if (tag != null && tag instanceof BottomDialog) {
			diglogHelper = (BottomDialog) tag;
		}
		// btn_one, btn_two and btn_three set the filter to 2, 1 and 3. Each one clears and redraws
		// the list before refreshing, so users from the previous filter are not shown, and the
		// button label follows the choice.
		switch (v.getId()) {
		case R.id.btn_nav_right:

			showGenderFilter();
			break;
		case com.sobot.chat.R.id.btn_cancel:
			if (diglogHelper != null) {
				diglogHelper.dismissIfShowing();
			}
			break;
		case R.id.btn_one:
			genderType = 2;
			nearbyUsers.clear();
			adapter.notifyDataSetChanged();
			genderFilterButton.setText(R.string.select_gender_girl);
			if (diglogHelper != null) {
				diglogHelper.dismissIfShowing();
			}
			refreshView.startRefreshing();
			break;
		case R.id.btn_two:
			genderType = 1;
			nearbyUsers.clear();
			adapter.notifyDataSetChanged();
			genderFilterButton.setText(R.string.select_gender_boy);
			if (diglogHelper != null) {
				diglogHelper.dismissIfShowing();
			}
			refreshView.startRefreshing();
			break;
		case R.id.btn_three:
			genderType = 3;
			nearbyUsers.clear();
			adapter.notifyDataSetChanged();
			genderFilterButton.setText(R.string.select_gender_all);
			if (diglogHelper != null) {
				diglogHelper.dismissIfShowing();
			}
			refreshView.startRefreshing();
			break;
		default:
			break;
		}
	}

	public void showGenderFilter() {
		// A new bottom dialog is built on each call. Every button gets the dialog as its tag and
		// this fragment as its listener, so onClick can read the choice and dismiss that same
		// dialog.
		BottomDialog dialog = new BottomDialog();
		View dialogView = LayoutInflater.from(context)
				.inflate(R.layout.nearbyusers_dialog, null);
		Button selectAllButton = (Button) dialogView.findViewById(R.id.btn_three);
		Button selectBoyButton = (Button) dialogView.findViewById(R.id.btn_two);
		Button selectGirlButton = (Button) dialogView.findViewById(R.id.btn_one);
		Button cancel = (Button) dialogView.findViewById(com.sobot.chat.R.id.btn_cancel);
		dialog.setCanceledOnTouchOutside(true);
		dialog.createDialog(activity, dialogView, 1.0f, Gravity.BOTTOM);
		selectGirlButton.setTag(dialog);
		selectBoyButton.setTag(dialog);
		selectAllButton.setTag(dialog);
		cancel.setTag(dialog);
		selectGirlButton.setOnClickListener(this);
		selectBoyButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
}
