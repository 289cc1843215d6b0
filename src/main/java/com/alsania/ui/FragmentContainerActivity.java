/*
 * Hosts one fragment whose class name arrives in the "className" extra, and passes all Intent
 * extras to it as arguments. When the activity is recreated, the fragment saved under "mContent"
 * is restored instead of being built again, then placed into content_frame. Activity results are
 * forwarded to that fragment, and finishing always reports RESULT_OK.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hilive.live.R;

public class FragmentContainerActivity extends BaseActivity {
    private Fragment content;
    private FragmentManager fragmentManager;

    @Override
    public void finish() {
        // The launching Intent, extras included, goes back as the result data whether or not
        // anything changed.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (content != null) {
            content.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setLightMode();

        fragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            content = fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (content == null) {
            String className = getIntent().getStringExtra("className");
            content = Fragment.instantiate(getApplicationContext(), className, getIntent().getExtras());
        }
        fragmentManager.beginTransaction().replace(R.id.content_frame, content).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the reference that onCreate reads back with getFragment after recreation.
        fragmentManager.putFragment(outState, "mContent", content);
    }

}
