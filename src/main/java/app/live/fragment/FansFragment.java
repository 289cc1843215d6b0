/*
 * Pages in a list of users for the "fuid" argument with request 10015 (type 2), and toggles a
 * row's relation with request 10052. Requests are handed to the host BaseActivity through addTask
 * along with this fragment's handler. Replies arrive as Messages whose what is the request key and
 * go to handleResult, while what == 1 only redraws the adapter. The loading flag lets only one
 * list load run at a time; offset and hasMore drive paging when the user scrolls to the end;
 * pull-to-refresh and onResume restart from the first page. Relation changes come in as
 * FollowEvent FANS_LIST through EventBus.
 */
package app.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.FriendSearchAdapter;
import app.event.FollowEvent;
import app.net2.ApiUrls;
import app.util2.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.task.RequestTask;
import app.task.TaskHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class FansFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener {

	private ListView listView;
	private FriendSearchAdapter adapter;
	private LoadMoreFooter footer;
	private View footerView;
	private final List<FriendInfo> friends = new ArrayList<FriendInfo>();
	/**
	 * Start index for the next page. It is replaced by the server's hasNext when that is non-zero,
	 * and otherwise advanced by the number of rows received.
	 */
	private int offset = 0;
	private final int pageSize = 20;
	private boolean hasMore = true;
	private boolean loading = false;
	private PullToRefreshView refreshView;
	private int userId;
	private BaseActivity activity;
	private View emptyView;
	/**
	 * Last state reported by the scroll listener. While it is 0 (idle), onScroll does not load
	 * more, so onScroll calls from layout alone cause no requests.
	 */
	private int scrollState;
	private int position;
	// Rows of follow requests still awaiting a 10052 reply, in request order.
	private final LinkedList<FriendInfo> pendingFollowItems = new LinkedList<>();
	/**
	 * Nulled in onDestroy. Any reply that arrives after that is dropped by the null check, and
	 * handleResult skips its self-posted redraw.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(handler ==null){return;}
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
			default:
				// Packs key, payload and arg1 for handleResult, which reads only the first two.
				handleResult(new Object[] { msg.what, msg.obj, msg.arg1 });
				break;
			}
		}
	};

	public static FansFragment newInstance(int user_id) {
		FansFragment f = new FansFragment();
		Bundle args = new Bundle();
		args.putInt("fuid", user_id);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userId = getArguments().getInt("fuid");
		View view = inflater.inflate(R.layout.fragment_follow, null, false);
		refreshView = (PullToRefreshView) view.findViewById(R.id.refresh_activity);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) view.findViewById(R.id.lv_store_content);
		emptyView = view.findViewById(R.id.rl_empty_others);
		((TextView) emptyView.findViewById(R.id.tv_empty_others)).setText(StringUtils.getString(R.string.fans_fragment_line_119_match_1));
		// Compares the logged-in user with the list owner to choose the adapter's first
		// constructor flag.
		if (AppPrefs.loadLoginInfo(activity).getUserId() == userId) {
			adapter = new FriendSearchAdapter(true, activity, friends, 3);
		} else {
			adapter = new FriendSearchAdapter(false, activity, friends, 3);
		}
		footer = new LoadMoreFooter(activity);
		footerView = footer.getView();
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// This list has a footer and no header, so list positions equal friends indices; a
				// tap on the footer row, position friends.size(), is ignored.
				if (position >= friends.size()) {
					return;
				}
				FriendInfo user = friends.get(position);
				Intent intent = new Intent(requireActivity(),
						CardActivity.class);
				intent.putExtra("id", Integer.valueOf(user.getUid()));
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if(scrollState==0)return;
				// True when the last visible row is the last row, footer included; for example
				// first 15 + visible 6 - 1 == total 21 - 1. Repeats are stopped by requestFriends
				// while loading or once hasMore is false.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					requestFriends(userId, offset, pageSize);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				FansFragment.this.scrollState = scrollState;
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// With the handler nulled, replies still queued become no-ops in handleMessage.
		handler = null;
		super.onDestroy();
	}

	/**
	 * 初始化、加载好友
	 */
	private void requestFriends(int from_uid, int startIndex, int recordNum) {
		// Allows one load at a time, and none after the server has reported the end.
		if (!hasMore || loading) {
			return;
		}
		loading = true;
		if (startIndex == 0) {
			footer.setState(0);
		} else {
			footer.setState(1);
		}
		HashMap<Object, Object> param = new HashMap<Object, Object>();
		param.put("fuid", from_uid);
		param.put("type", 2);
		param.put("startindex", startIndex);
		param.put("recordnum", recordNum);
		RequestTask task = new RequestTask(10015,
				param);
		// The reply comes back through handler to handleResult.
		activity.addTask(task, activity.getApplicationContext(), handler);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// While a load is in flight, offset is left as is and requestFriends returns at once; the
		// pull then only ends when the pending reply resets the header.
		if (!loading) {
			offset = 0;
		}
		hasMore = true;
		requestFriends(userId, 0, 20);
	}

	/**
	 * 处理返回数据
	 */
	@SuppressWarnings("unchecked")
	private void handleResult(Object... msg) {
		// Every reply, whatever its key, clears loading and resets the pull header.
		loading = false;
		refreshView.resetHeader();
		TaskHelper.dismissProgress(activity);

		int key = (Integer) msg[0];
		HashMap<String, Object> status = (HashMap<String, Object>) msg[1];
		// Polled before the null check, so a failed follow reply still removes its row and later
		// replies stay paired with their own rows.
		FriendInfo pendingItem = key == 10052 ? pendingFollowItems.poll() : null;
		if (status == null) {
			refreshFooter();
			return;
		}
		int code = (Integer) status.get(ApiUrls.STATUS_CODE_KEY);
		String message = (String) status.get(ApiUrls.MESSAGE_KEY);
		switch (key) {
		case 10015:
			if (code == ApiUrls.STATUS_OK) {
				// offset is still 0 only for a first page, so that page replaces the old rows
				// instead of being appended.
				if (offset == 0) {
					friends.clear();
				}
				@SuppressWarnings("unchecked")
				List<FriendInfo> friendInfos = (List<FriendInfo>) status
						.get("friends");
				int hasNext = (Integer) status.get("hasNext");
				if (friendInfos != null) {
					this.friends.addAll(friendInfos);
					if (hasNext < 1) {
						footer.setState(2);
						hasMore = false;
					} else {
						footer.setState(0);
						hasMore = true;
					}
					// A non-zero hasNext is used as the next start index; otherwise the index
					// advances by the rows received, so offset 20 with 7 rows becomes 27.
					if (hasNext != 0)
						offset = hasNext;
					else
						offset += friendInfos.size();

					// The redraw is posted through the handler as what 1, and it is skipped once
					// the fragment is destroyed.
					if (handler != null) {
						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					}
				} else {
					footer.setState(2);
					hasMore = false;
				}
				// offset stays 0 only after a first page that had no list at all, or an empty list
				// with hasNext 0, which is when the empty view shows.
				if (offset == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			} else {
				Utils.showToast(activity, message);
			}
			break;
		case 10052:
			// Code -770 is handled the same as STATUS_OK. A relation of 2 or 3 becomes 1, and any
			// other value becomes 3.
			if (pendingItem != null && (code == ApiUrls.STATUS_OK || code == -770)) {
				if (pendingItem.getRelation() == 2
						|| pendingItem.getRelation() == 3) {
					pendingItem.setRelation(1);
				} else {
					pendingItem.setRelation(3);
				}
				adapter.notifyDataSetChanged();
				
			}
			Utils.showToast(activity, message);
			break;
		default:
			break;
		}
		// Brings the footer in line with hasMore and redraws; a reply with no payload reaches this
		// too.
		refreshFooter();
	}

	private void refreshFooter() {
		if (hasMore) {
			footer.setState(0);
		} else {
			footer.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 关注、取消关注好友关系
	 * 
	 * @param uid
	 *            好友UID
	 */
	public void requestRelation(int type, int uid, int position) {
		this.position = position;
		// While a list load is running, the call is dropped and no row is queued. The position
		// field is still overwritten.
		if (loading) {
			return;
		}
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", uid);
		params.put("type", type);
		// The row is queued before sending so its reply is matched to it even if friends is
		// reloaded in between. position must be a valid friends index, or get throws.
		pendingFollowItems.add(friends.get(position));
		RequestTask task = new RequestTask(10052,
				params);
		activity.addTask(task, activity.getApplicationContext(), handler);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FollowEvent event) {
		switch (event.getType()) {
		case FANS_LIST:
			if (event.getArgs() != null) {
				requestRelation((Integer) event.getArgs()[0],
						(Integer) event.getArgs()[1],
						(Integer) event.getArgs()[2]);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every return to the foreground asks for the first page again, and its reply clears the
		// old rows because offset is 0.
		offset = 0;
		hasMore = true;
		requestFriends(userId, 0, 20);
	}
}
