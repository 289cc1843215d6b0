/*
 * Hosts a fragment chosen by class name, under a title; both are passed as intent extras. init
 * creates the fragment in the find_content container. When the type extra is not 1, init also
 * shows the right navigation button, which opens FriendActivity for the logged-in user.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hilive.live.R;

import app.util2.AppPrefs;
import app.util2.StatusBarHelper;

public class FindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 页面标题
     */
	private String title;
    /**
     * fragment类名
     */
	private String className;
    /**
     * 页面类型，不为 1 时显示右导航栏按钮
     */
	private int type = 1;
    /**
     * 右导航栏按钮
     */
	private Button bogyButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_content_layout);
		setLightMode();
		className = getIntent().getStringExtra("className");
		title = getIntent().getStringExtra("title");
		// A missing type extra falls back to 1, which hides the right button.
		type = getIntent().getIntExtra("type", 1);
		// 动态设置全面屏的顶部状态栏
		StatusBarHelper.setTranslucentStatus(this, null);
		StatusBarHelper.setStatusBarColor(this, findViewById(R.id.status_bar), R.color.WhiteColor, true);
		init();
	}

	@Override
	public void init() {
		View backButton = findViewById(R.id.btn_nav_left);
		backButton.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.tv_nav_title);
		bogyButton = (Button) findViewById(R.id.btn_nav_right);
		if (type != 1) {
			bogyButton.setVisibility(View.VISIBLE);
			bogyButton.setOnClickListener(this);
		} else {
			bogyButton.setVisibility(View.GONE);
		}
		titleText.setText(title);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The fragment is created from className, and the same name serves as its transaction tag.
		Fragment fragment = Fragment.instantiate(getBaseContext(), className);
		transaction.add(R.id.find_content, fragment, className);
		transaction.commit();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_nav_left) {
			onBackPressed();
		} else if (id == R.id.btn_nav_right) {
			// 跳转到当前用户的好友页面
			Intent it = new Intent(this, FriendActivity.class);
			// FriendActivity receives the id under fuid, read from the login info in AppPrefs.
			it.putExtra("fuid", AppPrefs.loadLoginInfo(getApplicationContext()).getUserId());
			startActivity(it);
		}
	}

	/**
	 * No task results are handled on this screen.
	 */
	@Override
	public void refresh(Object... params) {

	}

}
