/*
 * Shows one NotificationBoxFragment in content_frame. The same instance is restored after
 * recreation from the "mContent" entry of the saved state, and activity results are forwarded to
 * it.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.hilive.live.R;

import app.army.NotificationBoxFragment;

/**
 * The messages screen outside the home tabs: the same list of chats as the message tab.
 */
public class ChatMenuActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private NotificationBoxFragment contentFragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the fragment only once it has been set up.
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
			contentFragment = (NotificationBoxFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (contentFragment == null) {
			// When nothing was restored, a new fragment is made; the "message" tag names it in the
			// fragment manager.
			contentFragment = NotificationBoxFragment.newInstance(false);
		}
		fragmentManager
				.beginTransaction()
				.replace(R.id.content_frame, contentFragment, "message")
				.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the reference lets onCreate reuse the restored fragment rather than replace it
		// with a new one.
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}
}
