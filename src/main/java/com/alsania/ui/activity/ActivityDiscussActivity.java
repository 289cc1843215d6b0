/*
 * Shows the discussion thread for one activity as a pull-to-refresh list of comments loaded page
 * by page, with an input box for posting a new comment. onCreate reads the activity id, name and
 * rule link from the intent extras, builds the views in init and starts a header refresh, which
 * calls loadComments. Scrolling to the end of the list calls loadComments again, with startIndex
 * set to the mid of the last loaded message. Page requests (action 10048) and post requests
 * (action 10049) both go through addTask, and their replies come back to refresh, which updates
 * the shared messages list and the footer. The loading flag keeps only one page request pending at
 * a time.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hilive.live.R;
import com.alsania.domain.ActivityDisscussMessage;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomTextView;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.ChatMessageAdapter;
import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.util2.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDiscussActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Defaults that stay in effect when the intent lacks the "aid", "aname" or "ruleUrl" extra;
	 * ruleUrl is handed to HtmlDisplayActivity by openRule.
	 */
	private int activityId = 203;
	private String activityName ="[色女郎]第2季C组";
	private String ruleUrl = "";
	private View footerView;
	private LoadMoreFooter footerLoader;
	private PullToRefreshView refreshView;
	private ListView listView;
	private Button backButton;
	private CustomTextView nameView;
	private Button ruleButton;
	private Button keyboardButton, sendButton;
	private EditText contentEdit;
	private ChatMessageAdapter adapter;
	// 一页最多请求的数据条数
	private final int pageSize = 20;
	/**
	 * Set in refresh from whether the last page came back full, and read by the scroll listener
	 * and by updateList.
	 */
	private boolean hasMore = true;
	/**
	 * True from the moment loadComments sends a page request until refresh receives any reply, so
	 * a second page request is never queued on top of the first.
	 */
	private boolean loading = false;
	/**
	 * Owned by this activity and handed by reference to ChatMessageAdapter, so changes appear only
	 * after notifyDataSetChanged.
	 */
	private final List<ActivityDisscussMessage> messages = new ArrayList<ActivityDisscussMessage>();
	/**
	 * Zero means the first page: refresh clears messages before adding, and the footer gets status
	 * 0. Any other value is the mid of the last message in the list, sent as "startindex" to ask
	 * for what follows it.
	 */
	private int startIndex = 0;
	/**
	 * Last state reported by onScrollStateChanged; onScroll loads more only while this is not
	 * idle.
	 */
	private int scrollState;

	@Override
	public void addTask(RequestTask requestTask, Context context) {
		super.addTask(requestTask, context);
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.btn_activity_discuss_back);
		nameView = (CustomTextView) findViewById(R.id.tv_activity_discuss_name);
		nameView.setSelected(true);
		ruleButton = (Button) findViewById(R.id.btn_activity_discuss_rule);
		nameView.setText(activityName);
		ruleButton.setText(R.string.activity_rule);
		backButton.setOnClickListener(clickListener);
		ruleButton.setOnClickListener(clickListener);
		ruleButton.setBackgroundDrawable(null);

		keyboardButton = (Button) findViewById(R.id.btn_activity_discuss_keyboard);
		contentEdit = (EditText) findViewById(R.id.et_activity_discuss_context);
		sendButton = (Button) findViewById(R.id.btn_activity_discuss_send);
		keyboardButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);

		footerLoader = new LoadMoreFooter(this);
		footerView = footerLoader.getFooterView();
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_activity_discuss);
		refreshView.setOnHeaderRefreshListener(this);

		listView = (ListView) findViewById(R.id.lv_activity_discuss);
		// The footer is added before setAdapter, which addFooterView requires on older Android
		// versions.
		listView.addFooterView(footerView);
		adapter = new ChatMessageAdapter(this, messages);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ActivityDiscussActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last visible position is the last row, i.e. the footer. Example:
				// 20 messages plus footer gives 21 rows; with first 15 and 6 visible, 15 + 6 - 1 =
				// 20 = 21 - 1.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					// The size check is needed because the cursor is read from the last message,
					// which does not exist before the first page arrives.
					if (hasMore && !loading && messages.size() > 0) {
						ActivityDisscussMessage item = messages.get(messages.size() - 1);
						startIndex = item.getMid();
						loadComments();
					}
				}
			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The cursor is reset only when no request is pending; otherwise loadComments returns at
		// once and the pending reply is handled with the startIndex it was sent with.
		if (!loading) {
			startIndex = 0;
		}
		loadComments();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_act);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("aid")) {
			activityId = bundle.getInt("aid");
		}
		if (bundle != null && bundle.containsKey("aname")) {
			activityName = bundle.getString("aname");
		}
		if (bundle != null && bundle.containsKey("ruleUrl")) {
			ruleUrl = bundle.getString("ruleUrl");
		}
		init();
		refreshView.startRefreshing();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Picks the footer status from startIndex (0 for the first page, 1 for later pages) and posts
	 * request 10048 with the activity id, cursor and page size.
	 */
	private void loadComments() {
		if (loading) {
			return;
		}
		loading = true;
		if (startIndex == 0) {
			footerLoader.setStatus(0);
		} else {
			footerLoader.setStatus(1);
		}
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("aid", activityId);
		params.put("startindex", startIndex);
		params.put("recordnum", pageSize);
		RequestTask task = new RequestTask(10048, params);
		addTask(task, this);
	}

	@Override
	public void refresh(Object... params) {
		// Dismisses the dialog that sendComment shows; this runs for page replies as well.
		Utils.dismissProgressDialog(this);
		// Cleared before anything else so that a failed or empty reply still allows the next page
		// request.
		loading = false;
		int action = (Integer) params[0];
		HashMap<?, ?> info = (HashMap<?, ?>) params[1];
		if (info != null) {
			int statusCode = (Integer) info.get(ApiUrls.STATUS_CODE_KEY);
			String message = (String) info.get(ApiUrls.MESSAGE_KEY);
			switch (action) {
			case 10048: {
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					// The first page replaces the list; later pages are appended.
					if (startIndex == 0) {
						messages.clear();
					}
					List<ActivityDisscussMessage> list = (List<ActivityDisscussMessage>) info.get("comment");
					if (list != null) {
						messages.addAll(list);
						// A full page means more may follow: 20 items gives true, 13 gives false.
						hasMore = list.size() >= pageSize;
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			}
			case 10049: {
				if (statusCode == ApiUrls.SUCCESS_CODE) {
					// The posted message is built locally from the stored login info and the
					// reply's join_flag and mid, then put at the top. Its note is read from
					// contentEdit again here and cleared only afterwards.
					LoginResultInfo userInfo = AppPrefs.loadLoginInfo(this);
					int joinFlag = (Integer) info.get("join_flag");
					int mid = (Integer) info.get("mid");
					ActivityDisscussMessage msg = new ActivityDisscussMessage();
					msg.setAct_id(activityId);
					msg.setMid(mid);
					msg.setUid(userInfo.getUserId());
					msg.setAvatar(userInfo.getAvatar());
					msg.setJoin_flag(joinFlag);
					msg.setNickname(userInfo.getUserName());
					msg.setNote(contentEdit.getText().toString().trim());
					messages.add(0, msg);
					contentEdit.setText("");
					adapter.notifyDataSetChanged();
				} else {
					Utils.showToastMessage(this, message);
				}
				break;
			}
			}
		}
		// Runs for every reply, including posts and null info, so the header and footer are always
		// reset.
		updateList();
		TaskHelper.onTaskDone(this);

	}

	private void updateList() {
		refreshView.resetHeader();
		// The footer shows status 0 while more pages may exist and status 2 once the list is
		// exhausted.
		if (hasMore) {
			footerLoader.setStatus(0);
		} else {
			footerLoader.setStatus(2);
		}
		adapter.notifyDataSetChanged();
	}

	private void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard if hidden and hides it if shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void openRule() {
		Intent intent = new Intent();
		intent.setClass(this, HtmlDisplayActivity.class);
		intent.putExtra("title", getString(R.string.activity_rule));
		intent.putExtra("url", ruleUrl);
		startActivity(intent);
	}

	private void sendComment() {
		String content = contentEdit.getText().toString().trim();
		// Trimmed text that is empty is rejected with a toast and no request is sent.
		if ("".equals(content)) {
			Utils.showToast(this, R.string.content_cannot_benull);
			return;
		}
		Utils.showProgressDialog(this);
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("note", content);
		params.put("aid", activityId);
		RequestTask task = new RequestTask(10049, params);
		addTask(task, this);
	}

	/**
	 * One listener serves all four buttons, dispatching on the view id.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activity_discuss_back:
				finish();
				break;
			case R.id.btn_activity_discuss_keyboard:
				openKeyboard();
				break;
			case R.id.btn_activity_discuss_rule:
				openRule();
				break;
			case R.id.btn_activity_discuss_send:
				sendComment();
				break;
			default:
				break;
			}

		}
	};
}
