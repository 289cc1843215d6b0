/*
 * Screen for writing a message of at most 50 characters, either a new message to the user given by
 * "buid"/"bnickname" or a reply to a passed ActivityMessageInfo; both send request 10042. onCreate
 * reads the extras, and the presence of "messageInfo" switches to reply mode and replaces the
 * title with the reply string. The right nav button calls sendReply or sendNewMessage depending on
 * that mode, and the text watcher keeps a live count of characters left. refresh shows a success
 * toast built from the title, sets result 888 and closes the screen.
 */
package com.alsania.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.ActivityMessageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.net2.ApiUrls;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.util2.AppPrefs;

public class LeaveMessageActivity extends BaseActivity {

	private int activityId;
	private int fuid;
	/**
	 * Recipient for a new message; in reply mode the recipient comes from messageInfo instead.
	 */
	private int buid;
	private String bnickname;
	private Button leftButton;
	private TextView titleView;
	private Button rightButton;
	private String title;
	private EditText contentEdit;
	private TextView countView;
	private ImageView clearIcon;
	private ActivityMessageInfo messageInfo;
	/**
	 * The limit is enforced when sending and shown by the counter; it is not applied to the editor
	 * itself.
	 */
	private final int maxLength = 50;
	/**
	 * Set when sendNewMessage posts and cleared by refresh, so a second new message cannot be
	 * posted while one is pending.
	 */
	private boolean submitting = false;

	@Override
	public void init() {
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		rightButton.setBackgroundDrawable(null);
		titleView.setText(title);
		rightButton.setText(R.string.finish);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);

		contentEdit = (EditText) findViewById(R.id.et_share_photo_content);
		countView = (TextView) findViewById(R.id.tv_share_photo_textnum);
		clearIcon = (ImageView) findViewById(R.id.iv_share_photo_clear);
		contentEdit.addTextChangedListener(textWatcher);

		// The counter starts at the full limit because the editor starts empty.
		countView.setText(String.valueOf(maxLength));
		clearIcon.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_photo_act);
		Bundle bundle = getIntent().getExtras();

		if (bundle.containsKey("title")) {
			title = bundle.getString("title");
		}

		if (bundle.containsKey("aid")) {
			activityId = bundle.getInt("aid");
		}
		if (bundle.containsKey("fuid")) {
			fuid = bundle.getInt("fuid");
		}
		if (bundle.containsKey("buid")) {
			buid = bundle.getInt("buid");
		}
		if (bundle.containsKey("bnickname")) {
			bnickname = bundle.getString("bnickname");
		}
		if (bundle.containsKey("messageInfo")) {
			messageInfo = (ActivityMessageInfo) bundle.getSerializable("messageInfo");
			// Set after the "title" extra is read, so in reply mode the reply string always wins.
			title = getString(R.string.reply);
		}

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void sendNewMessage() {
		String content = contentEdit.getText().toString().trim();
		// Checks use the trimmed text: "  hi  " counts as 2; 51 or more characters are rejected.
		if (content.length() <= 0) {
			Utils.showToast(this, R.string.content_cannot_benull);
			return;
		} else if (content.length() > maxLength) {
			Utils.showToast(this, R.string.content_toomuch);
			return;
		}
		if (!submitting) {
			submitting = true;
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("aid", activityId);
			params.put("fuid", fuid);
			params.put("buid", buid);
			params.put("bnickname", bnickname);
			// The sender id and name come from the stored login info.
			params.put("auid", AppPrefs.loadLoginInfo(this).getUserId());
			params.put("anickname", AppPrefs.loadLoginInfo(this).getUserName());
			params.put("note", content);
			RequestTask task = new RequestTask(10042, params);
			addTask(task, this);
		}
	}

	private void sendReply() {
		String content = contentEdit.getText().toString().trim();
		if (content.length() <= 0) {
			Utils.showToast(this, R.string.content_cannot_benull);
			return;
		} else if (content.length() > maxLength) {
			Utils.showToast(this, R.string.content_toomuch);
			return;
		}
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("fuid", fuid);
		params.put("aid", activityId);
		params.put("auid", AppPrefs.loadLoginInfo(this).getUserId());
		params.put("anickname", AppPrefs.loadLoginInfo(this).getUserName());
		// The recipient is the author of the message being replied to.
		params.put("buid", messageInfo.getaUid());
		params.put("bnickname", messageInfo.getaNickname());
		params.put("note", content);
		RequestTask task = new RequestTask(10042, params);
		addTask(task, this);
	}

	@Override
	public void refresh(Object... params) {
		submitting = false;
		int action = (Integer) params[0];
		HashMap<?, ?> info = (HashMap<?, ?>) params[1];
		if (info != null) {
			switch (action) {
			case 10042: {
				int statusCode = (Integer) info.get(ApiUrls.STATUS_CODE_KEY);
				// Status 0 counts as success here.
				if (statusCode == 0) {
					// The title is put in front of the success string, so the toast reads as the
					// title followed by that text.
					Utils.showToastMessage(this, String.format("%s" + getString(R.string.success), title));
					// Result code 888 tells the calling screen that a message was sent.
					setResult(888);
					finish();
				} else {
					Utils.showToastMessage(this, (String) info.get(ApiUrls.MESSAGE_KEY));
				}
				break;
			}
			}
		}
		TaskHelper.onTaskDone(this);
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				// Clicks that Utils.isFastClick flags are ignored; the mode is chosen by whether
				// messageInfo was passed.
				if (!Utils.isFastClick()) {
					if (messageInfo != null) {
						sendReply();
					} else {
						sendNewMessage();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The counter uses the untrimmed text, so 48 letters and 3 trailing spaces show -1 in
			// red even though the send check accepts them.
			int length = contentEdit.getText().toString().length();
			int remaining;
			// Both branches compute the same value; only the color differs, and it goes negative
			// past the limit, e.g. 55 characters gives -5 in red.
			if (length <= maxLength) {
				remaining = maxLength - length;
				countView.setTextColor(Color.BLACK);
			} else {
				remaining = maxLength - length;
				countView.setTextColor(Color.RED);
			}
			countView.setText(String.valueOf(remaining));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
