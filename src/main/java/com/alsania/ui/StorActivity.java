/*
 * Hosts a single store fragment in the content frame and forwards activity results to it. On first
 * creation the intent's "enter_vip" flag picks tab 1, otherwise tab 0. The fragment instance is
 * saved under "mContent" and fetched again on recreation, so the chosen tab survives a restart.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.hilive.live.R;

import app.army.StoreFragment;
import app.util.AppConstants;
import app.util2.AppPrefs;

public class StorActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private StoreFragment contentFragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for requests the fragment started reach the activity, so they are handed on to
		// it.
		if (contentFragment != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		// The store's tabs (props, VIP, my items) as the server's constants switch them on.
		AppPrefs.saveLehaiStoreSwitch(this, AppConstants.getConstantValue("lehai.store.switch"));
		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		// Reuses the saved fragment so a recreated activity keeps its tab instead of building a
		// new one.
		if (savedInstanceState != null) {
			contentFragment = (StoreFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (contentFragment == null) {
			if (intent.getBooleanExtra("enter_vip", false)) {
				contentFragment = StoreFragment.newInstance(1);
			} else {
				contentFragment = StoreFragment.newInstance(0);
			}
		}
		fragmentManager
				.beginTransaction()
				.replace(R.id.content_frame, contentFragment, "store")
				.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}
}
