/*
 * Shows one profile's score figures in up to three switchable panels, each filled from a
 * ProfileValueInfo that is fetched only the first time its panel is shown. onCreate reads the
 * extras, and init inflates the three panels and labels the segment control by gender and by
 * whether the viewer owns the profile. Selecting a segment sets flag, swaps that panel into the
 * container and, if its info is still null, issues a request. refresh keeps a reply only if its
 * category matches the current flag, then posts MSG_SUCCESS so the handler writes the formatted
 * figures into the panel for flag.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ProfileValueInfo;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;

import java.util.Calendar;
import java.util.HashMap;

import app.net2.ApiUrls;
import app.util2.AppPrefs;
import app.task.RequestTask;
import app.task.TaskHelper;

public class ProfileValueActivity extends BaseActivity {
	private Button backButton;
	private LinearLayout segmentContainer;

	private RelativeLayout firstLayout;

	private RelativeLayout secondLayout;

	private RelativeLayout thirdLayout;

	private TextView secondTitle;
	private TextView secondValueTitle;
	private TextView secondValue;
	private TextView secondTotalRank;
	private TextView secondTime;
	private TextView secondTotal;
	private TextView secondAdd;
	private TextView secondHowAdd;

	private TextView thirdValue;
	private TextView thirdTotalRank;
	private TextView thirdTime;
	private TextView thirdTotal;
	private TextView thirdAdd;

	private TextView firstOverage;
	private TextView firstCost;
	private TextView firstValue;
	private TextView firstTotalRank;
	private TextView firstTime;
	private TextView firstTotal;
	private TextView firstAdd;

	/**
	 * Besides naming the score kind, flag picks the panel the handler writes to and the category
	 * that refresh expects in the reply (flag 1 pairs with category 5, flags 2 and 3 with their
	 * own value).
	 */
	private int flag = 0;//1表示财富，2表示魅力，3表示亲密

	private Bundle bundle;

	private ProfileValueInfo firstInfo;
	private ProfileValueInfo secondInfo;
	private ProfileValueInfo thirdInfo;
	private ProfileValueInfo currentInfo;

	private LoginResultInfo loginInfo;

	private int gender;
	private int profileZid;
	private int userId;

	private static final int MSG_SUCCESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_value_tab);
		//获取到的数据
		bundle = getIntent().getExtras();
		// getInt yields 0 for a missing key; flag 0 matches no case in init, so selectedIndex
		// stays 0 and the listener then sets flag to 2.
		flag = bundle.getInt("flag");
		gender = bundle.getInt("gender");
		profileZid = bundle.getInt("id");
		// A missing userId extra is read as 0 instead of raising an error.
		userId = bundle.containsKey("userId") ? bundle.getInt("userId") : 0 ;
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

	/**
	 * Maps segment index to flag: index 0 gives flag 2, index 1 gives flag 3, and index 2 gives
	 * flag 1. flag is set before the request so that refresh accepts the reply. A panel whose info
	 * is already loaded is only reattached: its text views still hold what the handler wrote
	 * earlier, because the inflated layouts are kept in fields.
	 */
	private final EnCustomSegmentView.SegmentSelectListener segmentListener = index -> {
		switch (index) {
			case 0:
				this.flag = 2;
				segmentContainer.removeAllViews();
				segmentContainer.addView(secondLayout);
				if (secondInfo == null) {
					requestProfileValue(profileZid, 2);
				}
				break;
			case 1:
				this.flag = 3;
				segmentContainer.removeAllViews();
				segmentContainer.addView(thirdLayout);
				if (thirdInfo == null) {
					requestProfileValue(profileZid, 3);
				}
				break;
			case 2:
				this.flag = 1;
				segmentContainer.removeAllViews();
				segmentContainer.addView(firstLayout);
				if (firstInfo == null) {
					// Flag 1 requests category 5, not 1, which is why refresh maps flag 1 to 5
					// when it checks the reply.
					requestProfileValue(profileZid, 5);
				}
				break;
		}
	};

	@Override
	public void init() {
		loginInfo = AppPrefs.loadLoginInfo(this);
		backButton = findViewById(R.id.btn_profile_value_leftButton);
		//添加事件监听器
		backButton.setOnClickListener(new BackClickListener());
		segmentContainer = findViewById(R.id.ll_profile_value);
		// Inflated with a null parent so the panels stay detached until the listener adds one to
		// segmentContainer.
		secondLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.profile_value_second, null);
		secondTitle = secondLayout.findViewById(R.id.tv_value_second_title);
		secondValueTitle = secondLayout.findViewById(R.id.tv_value_second_value_title);
		secondValue = secondLayout.findViewById(R.id.tv_value_second_value);
		secondTotalRank = secondLayout.findViewById(R.id.tv_value_second_total_rank);
		secondTime = secondLayout.findViewById(R.id.tv_value_second_time);
		secondTotal = secondLayout.findViewById(R.id.tv_value_second_total);
		secondAdd = secondLayout.findViewById(R.id.tv_value_second_add);
		secondHowAdd = secondLayout.findViewById(R.id.tv_value_second_how_add);
		thirdLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.profile_value_third, null);
		thirdValue = thirdLayout.findViewById(R.id.tv_value_third_value);
		thirdTotalRank = thirdLayout.findViewById(R.id.tv_value_third_total_rank);
		thirdTime = thirdLayout.findViewById(R.id.tv_value_third_time);
		thirdTotal = thirdLayout.findViewById(R.id.tv_value_third_total);
		thirdAdd = thirdLayout.findViewById(R.id.tv_value_third_add);
		firstLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.profile_value_first, null);
		firstOverage = firstLayout.findViewById(R.id.tv_value_first_overage_value);
		firstCost = firstLayout.findViewById(R.id.tv_value_first_cost_value);
		firstValue = firstLayout.findViewById(R.id.tv_value_first_value);
		firstTotalRank = firstLayout.findViewById(R.id.tv_value_first_total_rank);
		firstTime = firstLayout.findViewById(R.id.tv_value_first_time);
		firstTotal = firstLayout.findViewById(R.id.tv_value_first_total);
		firstAdd = firstLayout.findViewById(R.id.tv_value_first_add);

		String[] items;
		// The owner of the profile gets a third segment (the money value, index 2, flag 1). Other
		// viewers get only the first two segments.
		if (loginInfo.getUserId() == profileZid) {
			if (gender == 1) {
				// 男生
				items = new String[]{
						getString(R.string.card_cool_value),
						getString(R.string.affine_value),
						getString(R.string.money_value)
				};
				secondTitle.setText(getString(R.string.handsome_value_intro));
				secondValueTitle.setText(getString(R.string.handsome_value_rightnow));
				secondHowAdd.setText(getString(R.string.handsome_value_raise));
			} else {
				// 女生
				items = new String[]{
						getString(R.string.card_beauty_value),
						getString(R.string.affine_value),
						getString(R.string.money_value)
				};
				secondTitle.setText(getString(R.string.beauty_announcement));
				secondValueTitle.setText(getString(R.string.beauty_real_time));
				secondHowAdd.setText(getString(R.string.beauty_increase_what));
			}
		} else {
			if (gender == 1) {
				// 男生
				items = new String[]{
						getString(R.string.card_cool_value),
						getString(R.string.affine_value)
				};

				secondTitle.setText(getString(R.string.handsome_value_intro));
				secondValueTitle.setText(getString(R.string.handsome_value_rightnow));
				secondHowAdd.setText(getString(R.string.handsome_value_raise));
			} else {
				// 女生
				items = new String[]{
						getString(R.string.card_beauty_value),
						getString(R.string.affine_value)
				};

				secondTitle.setText(getString(R.string.beauty_announcement));
				secondValueTitle.setText(getString(R.string.beauty_real_time));
				secondHowAdd.setText(getString(R.string.beauty_increase_what));
			}
		}

		// Inverse of the listener's mapping: flag 1 selects index 2, flag 2 selects 0, and flag 3
		// selects 1.
		int selectedIndex = 0;
		switch (this.flag) {
			case 1:
				selectedIndex = 2;
				break;
			case 2:
				selectedIndex = 0;
				break;
			case 3:
				selectedIndex = 1;
				break;
		}
		EnCustomSegmentView segmentView = findViewById(R.id.cs_profile_value_segment);
		segmentView.setSegments(items, segmentListener, selectedIndex);
		// Calling the listener directly attaches the starting panel and sends its first request.
		segmentListener.onSegmentSelected(selectedIndex);
	}

	/**
	 * 处理返回事件
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_profile_value_leftButton) {
				ProfileValueActivity.this.finish();
			}
		}
	}

	/**
	 * The Handler is built during field initialisation on the thread that creates the activity,
	 * and it draws currentInfo, which refresh sets just before posting. It reads currentInfo's
	 * dateline before it checks msg.what.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentInfo.getDateline());
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so month + 1 is what gets displayed.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			int min = calendar.get(Calendar.MINUTE);
			int hour;
			// Calendar.HOUR runs 0 to 11. Adding 12 in the PM case gives a 24-hour value, for
			// example 3 PM becomes 3 + 12 = 15, noon becomes 0 + 12 = 12, and 12:05 AM shows as
			// 0:05.
			hour = calendar.get(Calendar.HOUR);
			switch (msg.what) {

				case MSG_SUCCESS:
					if (calendar.get(Calendar.AM_PM) == Calendar.PM){
						hour += 12;
					}
					String strMin = min + "";
					// Pads single-digit minutes, so 7 becomes "07" and the time reads 15:07.
					if(min < 10){
						strMin = "0"+min;
					}
					String dateline = getString(R.string.cut_off) + year+getString(R.string.year) + (month + 1)+getString(R.string.month) + day +getString(R.string.day) + "  " + hour + ":" + strMin;
					// Uses the flag at the moment the message is handled to pick which panel's
					// text views receive currentInfo.
					switch (flag) {
						case 1:
							firstOverage.setText(currentInfo.getMoney() + "");
							firstCost.setText(currentInfo.getSpendmoney() + "");
							firstValue.setText(currentInfo.getTotalscore()
									+ getString(R.string.score));
							firstTotalRank.setText(currentInfo.getTotalrankdesc());
							firstTime.setText(dateline);

							firstTotal.setText(currentInfo.getLasttotalscore()
									+ getString(R.string.score));
							firstAdd.setText(currentInfo.getChangescore()
									+ getString(R.string.score));
							break;
						case 2:
							secondValue.setText(currentInfo.getTotalscore()
									+ getString(R.string.score));
							secondTotalRank.setText(currentInfo.getTotalrankdesc());
							secondTime.setText(dateline);

							secondTotal.setText(currentInfo.getLasttotalscore()
									+ getString(R.string.score));
							secondAdd.setText(currentInfo.getChangescore()
									+ getString(R.string.score));
							break;
						case 3:
							thirdValue.setText(currentInfo.getTotalscore()
									+ getString(R.string.score));
							thirdTotalRank.setText(currentInfo.getTotalrankdesc());
							thirdTime.setText(dateline);

							thirdTotal.setText(currentInfo.getLasttotalscore()
									+ getString(R.string.score));
							thirdAdd.setText(currentInfo.getChangescore()
									+ getString(R.string.score));
							break;
					}
					break;
			}
		}
	};

	/**
	 * Sends action 10014 with the profile id as fuid and the category. The reply comes back
	 * through refresh under the same action code.
	 */
	private void requestProfileValue(int zid, int ruleType){
		HashMap<Object, Object> parameters = new HashMap<>();
		parameters.put("fuid", zid);
		parameters.put("category", ruleType);
		RequestTask task = new RequestTask(10014, parameters);
		addTask(task, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// params[0] is the action code and params[1] is the reply map. A null map skips all
		// handling, but the task is still marked complete below.
		int action = (Integer) params[0];
		HashMap<String, Object> hashMap = (HashMap<String, Object>) params[1];
		if (null != hashMap) {
			int statusCode = (Integer) hashMap.get(ApiUrls.STATUS_CODE_KEY);
			String desc = (String) hashMap.get(ApiUrls.MESSAGE_KEY);
			switch (action) {
				// The result is stored only when it answers the segment still shown, then drawn
				// through the handler. Otherwise it is dropped, and that segment is requested
				// again when it is shown. The reply map holds the request's own category.
				case 10014:
					if (statusCode == ApiUrls.SUCCESS_CODE) {
						// Integer.equals is false for a null category, so a reply without a
						// category is dropped too. Example: with flag 1, only a category of 5
						// passes.
						if (!Integer.valueOf(flag == 1 ? 5 : flag).equals(hashMap.get("category"))) {
							break;
						}
						//财富
						if (flag == 1) {
							firstInfo = (ProfileValueInfo) hashMap.get("profilevalue");
							currentInfo = firstInfo;
						} else if (flag == 2) {//魅力
							secondInfo = (ProfileValueInfo) hashMap.get("profilevalue");
							currentInfo = secondInfo;
						} else if (flag == 3) {//亲密
							thirdInfo = (ProfileValueInfo) hashMap.get("profilevalue");
							currentInfo = thirdInfo;
						}
						// Drawing is routed through the handler rather than done here, so the same
						// code path fills every panel.
						Message msg = new Message();
						msg.what = MSG_SUCCESS;
						handler.sendMessage(msg);
					} else {
						// A failed status only shows the server's message, and the info field
						// stays null, so the panel is requested again the next time it is
						// selected.
						Utils.showToast(this, desc);
					}
					break;
			}
		}
		// Runs after every reply, matched or not, including a null map.
		TaskHelper.onTaskComplete(this);
	}
}
