/*
 * Hosts one ProfileFragment in content_frame and keeps that same fragment across recreation
 * through the "mContent" entry of the saved state.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.hilive.live.R;

import app.profile.ProfileFragment;

/**
 * A user's card: the profile of the user in the "id" extra, opened on the "tab" extra's page.
 */
public class CardActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private ProfileFragment contentFragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result this activity receives is passed on to the profile fragment as well, once
		// the fragment exists.
		if (contentFragment != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		if (savedInstanceState != null) {
			contentFragment = (ProfileFragment) fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (contentFragment == null) {
			// When nothing was restored, a new profile is made; a missing "id" or "tab" extra
			// becomes 0.
			contentFragment = ProfileFragment.newInstance(intent.getIntExtra("id", 0), intent.getIntExtra("tab", 0), false);
		}
		fragmentManager
				.beginTransaction()
				.replace(R.id.content_frame, contentFragment, "card")
				.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Storing the reference lets the next onCreate get this instance back instead of replacing
		// it with a new one.
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}
}
