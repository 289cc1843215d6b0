/*
 * Hosts a LoginListFragment in the content_frame container and keeps a reference to it so new
 * intents can forward their extras. The "type" extra, read both on creation and on each new
 * intent, decides whether Back just finishes this screen or calls exit(). Every activity result
 * goes to LoginLauncher. An OK result with a Uri also has its file path shown in a toast.
 * Finishing turns ShowSelfApp debugging off.
 */
package com.alsania.ui.login;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.hilive.live.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.share.sdk.LoginLauncher;

import app.util2.PhotoUtils;

public class LoginListActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    /**
     * 1 means Back only finishes this activity. Any other value, including the default 0, makes
     * Back call exit().
     */
    public int loginType;
    private LoginListFragment loginFragment;

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {

    }

    @Override
    public void finish() {
        // Runs on every finish path, including Back when loginType is 1, so the debug flag is off
        // whenever this screen closes.
        ShowSelfApp.setDebugEnabled(false);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginLauncher receives every result, whatever the request or result code, before the Uri
        // check below.
        LoginLauncher.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri resultUri = data.getData();
            if (resultUri != null) {
                String path = PhotoUtils.getPathFromUri(resultUri, this);
                Utils.showToast(this, path);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_activity, R.anim.out_activity);
        setContentView(R.layout.content_frame);
        loginType = getIntent().getIntExtra("type", 0);
        fragmentManager = getFragmentManager();
        // After recreation the framework restores the fragment itself. loginFragment is then
        // looked up by tag so that onNewIntent can forward extras to it.
        if (savedInstanceState == null) {
            loginFragment = LoginListFragment.newInstance(
                    getIntent().getExtras(), false);
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // The tag is the fragment class's canonical name, which is what the recreation branch
            // and onNewIntent rely on to find it again.
            transaction.replace(R.id.content_frame, loginFragment,
                    LoginListFragment.class.getCanonicalName()).commit();
        } else {
            loginFragment = (LoginListFragment) fragmentManager.findFragmentByTag(
                    LoginListFragment.class.getCanonicalName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a Back key-down is intercepted. The event is still passed to super in both
        // branches.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginType == 1) {
                this.finish();
            } else {
                exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the getIntent() call below reads the new "type" value.
        setIntent(intent);
        if (loginFragment != null) {
            // The fragment is null if no fragment carried the tag after recreation, and then the
            // new extras are not forwarded.
            loginFragment.readIntentExtras(intent);
        }
        loginType = getIntent().getIntExtra("type",0);
    }
}
