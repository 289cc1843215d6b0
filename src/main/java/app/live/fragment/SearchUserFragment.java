/*
 * Searches users by keyword and pages the matches into a list with a load-more footer. The
 * keyboard search action and the search button both go through searchFromInput, which resets
 * paging and calls requestSearch. requestSearch sends task 1007 with keyword, startindex and
 * recordnum (20). Scrolling to the last row calls loadNextPage, which reuses the stored keyword
 * and current offset. Results come back through handler to onTaskResult, which appends rows,
 * advances startIndex and sets hasMore. Only one request runs at a time: a search made while
 * loading is marked pending, and the arriving result is discarded in favour of it.
 */
package app.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapter.FriendSearchAdapter2;
import app.net2.ApiUrls;
import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import app.task.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchUserFragment extends Fragment  {

	private final int pageSize = 20;
	private Button searchButton, rightNavButton;
	private ListView userList;
	private EditText keywordInput;
	private View footerView;
	private List<FriendInfo> friends;
	private FriendSearchAdapter2 userAdapter;
	/**
	 * Becomes false once a page returns fewer than pageSize rows or no list; requestSearch then
	 * refuses further pages until a new search resets it.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	private String searchKeyword;
	/**
	 * Set when a search is submitted during a request; onTaskResult then restarts from offset 0
	 * with searchKeyword instead of using the result.
	 */
	private boolean searchPending = false;
	/**
	 * startIndex is the offset of the next page, equal to the rows received so far for the current
	 * keyword; scrollState is the last state seen by ScrollLoadListener.
	 */
	private int startIndex = 0, scrollState;
	private LoadMoreFooter footerLoader;
	private Context appContext;
	private BaseActivity activity;
	/**
	 * onDestroy nulls this field, so results that arrive afterwards return here before reaching
	 * onTaskResult.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			onTaskResult(msg.what, msg.obj, msg.arg1);
		}
	};

	public SearchUserFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		appContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_layout, null, false);
		keywordInput = (EditText) view
				.findViewById(R.id.et_search_keyword);
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search action is always handled; IME_NULL only when a KeyEvent comes with it.
				// Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (actionId == EditorInfo.IME_NULL && event != null)) {
					searchFromInput();
					InputMethodManager imm = (InputMethodManager) appContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard once the search has been submitted.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		searchButton = (Button) view.findViewById(R.id.btn_serch_serch);
		userList = (ListView) view.findViewById(R.id.lv_search_user);
		searchButton.setOnClickListener(searchClickListener);
		friends = new ArrayList<>();
		userAdapter = new FriendSearchAdapter2(activity, friends);
		footerLoader = new LoadMoreFooter(activity);
		footerView = footerLoader.getFooterView();
		userList.addFooterView(footerView);
		userList.setOnScrollListener(new ScrollLoadListener());
		userList.setAdapter(userAdapter);
		// This button belongs to the host activity's layout, so it is hidden here and again on
		// every resume.
		rightNavButton = (Button) activity
				.findViewById(R.id.btn_nav_right);
		rightNavButton.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onDestroy() {
		handler = null;
		if (friends != null) {
			friends.clear();
			friends = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		rightNavButton.setVisibility(View.GONE);
	}

	private void requestSearch(String keyword) {
		// An early return leaves the footer and flags untouched, so a scroll past the end of
		// exhausted results does nothing.
		if (!hasMore || loading)
			return;
		loading = true;
		footerLoader.setState(1);
		HashMap<Object, Object> params = new HashMap<>();
		params.put("keyword", keyword);
		params.put("startindex", startIndex);
		params.put("recordnum", pageSize);
		RequestTask task = new RequestTask(
				1007, params);
		activity.addTask(task, appContext,
				handler);
	}

	private void searchFromInput() {
		String keyword = keywordInput.getText().toString().trim();
		// Input made only of spaces trims to empty, shows a toast and leaves the current search
		// and its rows unchanged.
		if (keyword == null || "".equals(keyword)) {
			Utils.showToast(appContext,
					R.string.content_cannot_benull);
			return;
		}
		searchKeyword = keyword;
		// The keyword is stored before this check, so the pending restart uses the newest input.
		if (loading) {
			searchPending = true;
			return;
		}
		// Without resetting both fields, a new search after the previous one ran out of pages
		// would return early in requestSearch.
		startIndex = 0;
		hasMore = true;
		requestSearch(keyword);
	}

	private void loadNextPage() {
		// Paging keeps the current startIndex, so it continues the last submitted search.
		String keyword = searchKeyword;
		// searchKeyword stays null until a non-empty search has been submitted, so scrolling
		// before that only shows the toast.
		if (keyword == null || "".equals(keyword)) {
			Utils.showToast(appContext,
					R.string.content_cannot_benull);
			return;
		}
		requestSearch(keyword);
	}

	private void refreshAdapterState() {
		userAdapter.notifyDataSetChanged();
		if (hasMore)
			footerLoader.setState(0);
		else
			footerLoader.setState(2);
	}

	public void onTaskResult(Object... params) {
		// Cleared before the isAdded check so a detached fragment does not stay locked in the
		// loading state.
		loading = false;
		if (!isAdded())
			return;
		// The result that just arrived is dropped, including its rows; the footer keeps the state
		// set by the new requestSearch.
		if (searchPending) {
			searchPending = false;
			startIndex = 0;
			hasMore = true;
			requestSearch(searchKeyword);
			return;
		}
		int taskCode = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		// Defaults used when the map is null; in that case only the footer is refreshed below.
		int statusCode = -1;
		String message = "";
		if (map != null) {
			statusCode = (Integer) map
					.get(ApiUrls.STATUS_CODE_KEY);
			message = (String) map.get(ApiUrls.MESSAGE_KEY);
			if (taskCode == 1007) {
				if (ApiUrls.SUCCESS_CODE == statusCode) {
					// Offset 0 means a fresh search, so old rows are replaced; later pages append.
					if (startIndex == 0)
						friends.clear();
					List<FriendInfo> temp = (List<FriendInfo>) map
							.get("friends");
					if (temp != null) {
						friends.addAll(temp);
						// With pageSize 20, a first page of 20 rows gives hasMore true and
						// startIndex 20; a next page of 7 gives hasMore false and startIndex 27,
						// after which scrolling sends nothing.
						hasMore = temp.size() < pageSize ? false
								: true;
						startIndex = startIndex + temp.size();
					} else
						hasMore = false;

					userAdapter.notifyDataSetChanged();
				} else {
					Utils.showToastText(appContext, message);
				}
			}
		}
		// Runs for success, error and null results alike, so the footer always leaves its loading
		// state.
		refreshAdapterState();
	}

	private final View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_serch_serch) {
				searchFromInput();
				InputMethodManager imm = (InputMethodManager) appContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	};

	public class ScrollLoadListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			// Callbacks while the list is idle are ignored, so only scrolling movement can load a
			// page.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				return;
			// Same as first + visible == total, i.e. the last row is on screen; the footer counts
			// in total, e.g. rows 14–20 of 21 visible gives 14 + 7 - 1 = 20.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				loadNextPage();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int newState) {
			scrollState = newState;
		}
	}
}
