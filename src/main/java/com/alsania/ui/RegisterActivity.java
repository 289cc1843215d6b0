/*
 * Hosts two registration screens as fragments behind a segment switch, one built by
 * PhoneRegDetailFragment and one by RegisterFragment, both given the roomid and PUSH_PROTOCOL from
 * the Intent. init shows the phone fragment first, and the switch with both titles appears only
 * when the stored reg_switch flag is on; otherwise a plain title is shown. showRegisterFragment
 * reuses a fragment found by its tag, records it in currentFragment and swaps it into the
 * container, and segment picks route through it. The activity stays registered with EventBus from
 * onCreate until onDestroy.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.hilive.live.R;
import com.alsania.view.EnCustonmSegmentRegist;

import app.live.request.LoginEvent;
import app.army.BindingFragment;
import app.live.fragment.PhoneRegDetailFragment;
import app.live.fragment.RegisterFragment;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.AppPrefs;

public class RegisterActivity extends BaseActivity {
	private Button navLeftButton;
	private TextView navTitle;
	private  EnCustonmSegmentRegist segmentControl;
	private FragmentManager fragmentManager;
	/**
	 * Set by each showRegisterFragment call that finds or builds a fragment; the segment listener
	 * calls onReady on it before switching, which relies on init having shown the phone fragment
	 * first.
	 */
	public BindingFragment currentFragment;
	private int roomId;
	private String pushProtocol;
	private ImageView phoneIcon;
	private ImageView lehaiIcon;
	private RelativeLayout switchLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A sticky LoginEvent that was already posted reaches loginSuccess as soon as this
		// registers.
		EventBus.getDefault().register(this);
		setContentView(R.layout.register_activity_layout);
		setLightMode();
		fragmentManager = getSupportFragmentManager();
		roomId = getIntent().getIntExtra("roomid", 0);
		pushProtocol = getIntent().getStringExtra("PUSH_PROTOCOL");
		init();

	}

	@Override
	public void init() {
		navLeftButton = (Button) findViewById(R.id.btn_nav_left);
		phoneIcon = (ImageView) findViewById(R.id.iv_phone);
		lehaiIcon = (ImageView) findViewById(R.id.iv_lehai);
		switchLayout = (RelativeLayout) findViewById(R.id.rl_switch);
		navLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navTitle = (TextView) findViewById(R.id.tv_nav_title);
		segmentControl = (EnCustonmSegmentRegist) findViewById(R.id.cs_register_segment);
		// Shown before the segments are set up, matching segment 0 selected below.
		showRegisterFragment("phone_reg");
		if (AppPrefs.getLehaiOtherSwitch(RegisterActivity.this,"reg_switch")){
			String[] titles = new String[]{getString(R.string.phone_register_title),getString(R.string.lehai_register_title)};
			segmentControl.setSegments(titles, segmentListener,0);
			switchLayout.setVisibility(View.VISIBLE);
		}else {
			navTitle.setVisibility(View.VISIBLE);
			switchLayout.setVisibility(View.GONE);
			navTitle.setText(R.string.phone_register_title);
		}
	}

	private final EnCustonmSegmentRegist.OnSegmentSelectListener segmentListener = new EnCustonmSegmentRegist.OnSegmentSelectListener() {
		@Override
		public void onSegmentSelected(int position) {
			// The outgoing fragment gets onReady before the new one replaces it.
			currentFragment.onReady();
			switch (position) {
			case 0:
				showRegisterFragment("phone_reg");
				break;

			case 1:
				showRegisterFragment("lehai_reg");
				break;
			default:
				break;
			}
		}
	};

	protected void showRegisterFragment(String tag) {
		BindingFragment fragment = null;
		if ("phone_reg".equals(tag)) {
			// Looks up an existing fragment by tag first, so switching back reuses it rather than
			// building a new one.
			fragment = (BindingFragment) fragmentManager.findFragmentByTag(tag);
			phoneIcon.setVisibility(View.VISIBLE);
			lehaiIcon.setVisibility(View.INVISIBLE);
			if (fragment == null) {
				fragment = PhoneRegDetailFragment.newInstance(roomId, pushProtocol);
			}
		}else if ("lehai_reg".equals(tag)) {
			fragment = (BindingFragment) fragmentManager.findFragmentByTag(tag);
			phoneIcon.setVisibility(View.INVISIBLE);
			lehaiIcon.setVisibility(View.VISIBLE);
			if (fragment == null) {
				fragment = RegisterFragment.newInstance(roomId, pushProtocol);
			}
		}
		if (fragmentManager != null && fragment != null) {
			currentFragment = fragment;
			// An already-added fragment runs no transaction, so reselecting the shown tab only
			// updates the icons.
			if (fragment.isAdded()) return;
			// Each switch is added to the back stack, and commitAllowingStateLoss lets it run even
			// after the activity state is saved.
			fragmentManager.beginTransaction()
			.replace(R.id.register_container, fragment, tag)
			.addToBackStack(tag).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the activity instead of popping the fragment back stack;
		// the event still goes on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refresh(Object... params) {
	}
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void loginSuccess(LoginEvent event) {
	}
}
