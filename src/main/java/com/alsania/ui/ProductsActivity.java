/*
 * Hosts one recharge-product fragment in a content frame and hands it the room id from the
 * launching intent. The same fragment instance is saved in the instance state under "mContent" and
 * restored after recreation. Activity results are passed on to it. On finish, the activity always
 * reports a result.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hilive.live.R;

import app.army.RechargeProductFragment;

public class ProductsActivity extends BaseActivity {
	
	private RechargeProductFragment fragment;
	private FragmentManager fragmentManager;
	private int roomId;
	@Override
	public void finish() {
		// -1 is the value of Activity.RESULT_OK, so the caller always sees success together with
		// the intent that started this screen.
		setResult(-1, getIntent());
		super.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed to the fragment only once onCreate has assigned it, since the field
		// is null before then.
		Fragment locationFragment = fragment;
		if (locationFragment != null) {
			locationFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setLightMode();
		Intent intent = getIntent();
		// Defaults to 0 when the launcher passed no "roomid" extra.
		roomId = intent.getIntExtra("roomid", 0);
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// Reuses the instance stored in onSaveInstanceState, so recreation does not build a
			// second fragment.
			fragment = (RechargeProductFragment)fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		// Runs on a first launch, or when nothing was saved under "mContent".
		if (fragment == null) {
			fragment = RechargeProductFragment.newInstance(roomId);
		}
		fragmentManager.beginTransaction().replace(com.hilive.live.R.id.content_frame, fragment, "gold").commit();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fragmentManager.putFragment(outState, "mContent", fragment);
	}
	
	@Override
	public void refresh(Object... params) {
		
	}
	
	@Override
	public void init() {
		
	}
}
