/*
 * Hosts one ranking fragment in content_frame. A RankingListFragment3 is created unless one was
 * saved under "mContent", and onSaveInstanceState stores the fragment back under that key.
 * Activity results are passed straight to that fragment.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.hilive.live.R;

import app.army.BindingFragment;
import app.army.RankingListFragment3;

import app.util2.StatusBarHelper;

public class RankListActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private BindingFragment contentFragment;

	@Override
	public void init() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (contentFragment != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			contentFragment = (BindingFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (contentFragment == null) {
			contentFragment = new RankingListFragment3();
		}
		fragmentManager.beginTransaction().replace(R.id.content_frame, contentFragment).commit();
		StatusBarHelper.setStatusBar(this, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, and the event is still passed to super afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}

	@Override
	public void refresh(Object... params) {

	}

}
