/*
 * Shows whether juvenile mode is on and offers links to change that state or the password. init
 * wires the views once, including the one prompt that never changes. onResume refills the
 * state-dependent text every time the screen returns, so a change made on
 * JuvenileChangeStateActivity shows up when the user comes back. The state is read from stored
 * login info, and the hours and minute limit are read from SupervisionConfig.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.ui.BaseActivity;

import app.juvenile.SupervisionConfig;
import app.util2.AppPrefs;

/**
 * 青少年模式状态界面
 */
public class JuvenileStateActivity extends BaseActivity implements View.OnClickListener {

	private TextView backButton, stateText;
	private TextView actionButton, promptView1, promptView2;
	private TextView changePasswordView, promptView4;
	private View stateView;
	/**
	 * This layout holds the fourth prompt. onResume shows it only while the mode is on.
	 */
	private LinearLayout promptLayout;

	@Override
	public void init() {
		backButton = (TextView) findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(this);

		stateView = findViewById(R.id.view_juvenile_mode_state);
		stateText = (TextView) findViewById(R.id.tv_juvenile_mode_state);
		promptView1 = (TextView) findViewById(R.id.tv_juvenile_mode_prompt_1);
		promptView2 = (TextView) findViewById(R.id.tv_juvenile_mode_prompt_2);
		promptLayout = (LinearLayout) findViewById(R.id.ll_juvenile_prompt_4);
		promptView4 = (TextView) findViewById(R.id.tv_juvenile_mode_prompt_4);
		actionButton = (TextView) findViewById(R.id.tv_juvenile_mode_action);
		actionButton.setOnClickListener(this);
		changePasswordView = (TextView) findViewById(R.id.tv_juvenile_mode_change_password);
		changePasswordView.setOnClickListener(this);
		// This prompt depends only on the app name, so it is filled once here and not on every
		// resume.
		promptView4.setText(String.format(getString(R.string.juvenile_mode_prompt_4),
				getString(com.sobot.chat.R.string.app_name)));
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three clickable views, and the choice is made by view id.
		switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.tv_juvenile_mode_action: // 修改状态
				startActivity(new Intent(this, JuvenileChangeStateActivity.class));
				break;
			case R.id.tv_juvenile_mode_change_password: // 修改密码
				startActivity(new Intent(this, JuvenileChangePasswordActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.juvenile_state_activity_layout);
		init();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Only the value 1 counts as on, and every other value shows the closed state. The check
        // runs on every resume and not in init, so returning from the state or password screen
        // refreshes the page.
        if (AppPrefs.loadLoginInfo(this).getSpvswitch() == 1) {
            stateView.setBackgroundResource(R.drawable.juvenile_mode_state_open);
            stateText.setText(R.string.juvenile_mode_state_open);
            // Both branches pass the last hour, then the first hour, then the app name. This order
            // has to match the placeholders in the open and close format strings.
            promptView1.setText(String.format(getString(R.string.juvenile_mode_prompt_close),
                    SupervisionConfig.getLastHour(), SupervisionConfig.getFirstHour(),
                    getString(com.sobot.chat.R.string.app_name)));
            // The daily minute limit prompt is the same in both states. Only the surrounding text
            // and the visibility of other views change.
            promptView2.setText(String.format(
                    getString(R.string.juvenile_mode_prompt_2), SupervisionConfig.getMaxMins()));
            promptLayout.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.juvenile_mode_to_close);
            // Changing the password is offered only while the mode is on. In the other branch the
            // link is hidden with GONE.
            changePasswordView.setVisibility(View.VISIBLE);
        } else {
            stateView.setBackgroundResource(R.drawable.juvenile_mode_state_closed);
            stateText.setText(R.string.juvenile_mode_state_closed);
            promptView1.setText(String.format(getString(R.string.juvenile_mode_prompt_open),
                    SupervisionConfig.getLastHour(), SupervisionConfig.getFirstHour(),
                    getString(com.sobot.chat.R.string.app_name)));
            promptView2.setText(String.format(
                    getString(R.string.juvenile_mode_prompt_2), SupervisionConfig.getMaxMins()));
            promptLayout.setVisibility(View.GONE);
            actionButton.setText(R.string.juvenile_mode_to_open);
            changePasswordView.setVisibility(View.GONE);
        }
    }

	@Override
	public void refresh(Object... param) {
	}
}
