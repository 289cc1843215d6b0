/*
 * Lets the user send a mass-assembly request for an army group to a room whose id they type in.
 * onCreate loads the saved login info, the hint list and the group id before init wires the views,
 * so sendMass can read them later. A click on the send view checks the input. sendMass then posts
 * uid, group id and room id as JSON, and the listener passes the parsed map to handleSendResult,
 * which closes the progress dialog and shows a toast.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.MassHintListBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import app.net2.ApiUrls;
import app.util2.AppPrefs;

public class SendMassTeamActivity extends BaseActivity {
	private TextView sendView;
	private EditText roomIdInput;
	private TextView tipView;
	private int armyGroupId;
	private TextView promptView;
	private LoginResultInfo loginInfo;

	/**
	 * Dismisses the dialog first, so it closes even when result is null; in that case no toast
	 * appears. A status code of 0 shows the localized assemble text, and any other code shows the
	 * server's message. The status value is unboxed from the map, so it must be present as an
	 * Integer.
	 */
	private void handleSendResult(HashMap<Object, Object> result) {
		Utils.dismissProgressDialog(this);
		if (result != null) {
			final int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
			final String message = (String) result.get(ApiUrls.MESSAGE_KEY);
			if (statusCode == 0) { // 发送成功
				Utils.showToast(this, getResources().getString(R.string.army_start_assemble));
			} else { // 失败err
				Utils.showToast(this, message);
			}
		}
	}

	private void sendMass(String roomId) {
		Utils.showProgressDialog(this);
		RequestParams params = new RequestParams();
		// loginInfo is set in onCreate, so this call depends on it having run. roomId is sent as
		// the raw typed text, with no trimming or number check.
		params.putInt("uid", loginInfo.getUserId());
		params.putInt("armyGroupId", armyGroupId);
		params.putString("roomId", roomId);
		String realurl = BaseHttpRequest.convertUrl("armyservice/custarmygroupsendmass/sendmass.do", 1);

		GetBaseParser parser = new GetBaseParser();
		new BaseHttpRequest(realurl, params, parser, this).putJson(new OnRequestFinishListener() {

			@Override
			public void onRequestFinish(BaseHttpRequest sender, Object result) {
				
				// The parser's output is treated as a map through an unchecked cast.
				final HashMap<Object, Object> res = (HashMap<Object, Object>) result;
				handleSendResult(res);
			}
		});
	}

	private ArrayList<MassHintListBean> massHints;

	/**
	 * Builds one HTML font tag per hint, in list order, with the hint's colour as a hex code after
	 * '#', and renders the joined text. For example, colour ff0000 and text Hi give <font
	 * color="#ff0000">Hi</font>. When no hints were passed, the tip view keeps its layout text.
	 */
	private void showMassHints() {
		StringBuffer sb = new StringBuffer();
		if (massHints != null) {
			for (int i = 0; i < massHints.size(); i++) {
				MassHintListBean item = massHints.get(i);
				sb.append("<font color=\"#" + item.getColor() + "\">" + item.getText() + "</font>");
			}
			tipView.setText(Html.fromHtml(sb.toString()));
		}
	}

	@Override
	public void init() {
		TextView title = (TextView) findViewById(R.id.tv_nav_title);
		title.setText(R.string.army_send_mass);
		Button backButton = (Button) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		roomIdInput = (EditText) findViewById(R.id.et_send_mass_roomid);
		sendView = (TextView) findViewById(R.id.tv_send_mass);
		tipView = (TextView) findViewById(R.id.army_send_mass_tip);
		promptView = (TextView) findViewById(R.id.army_mass_tip);
		promptView.setText(getResources().getString(R.string.prompt) + ":");
		sendView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; a field of spaces still counts as input.
				if (roomIdInput.getText().length() != 0) { // 输入不为空发送
					sendMass(roomIdInput.getText().toString());
				} else { // 输入为空
					Utils.showToastById(SendMassTeamActivity.this, R.string.army_send_empty);
				}
			}
		});
		showMassHints();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.army_send_mass);
		setLightMode();
		loginInfo = AppPrefs.loadLoginInfo(this);
		// A missing extra gives null, which showMassHints handles. This must be read before init,
		// because init calls showMassHints.
		massHints = (ArrayList<MassHintListBean>) this.getIntent().getSerializableExtra("massHint");
		// Falls back to 0 when the jid extra is absent.
		armyGroupId = this.getIntent().getIntExtra("jid", 0);
		init();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
