/*
 * Shows either the follow list or the fans list for the user id passed as "fuid", chosen by the
 * "tab" extra. onCreate reads the extras and clamps the tab, then init sets the title before
 * selectTab maps the tab to a fragment tag. showFragment swaps fragments by tag: it detaches the
 * current one, then either reattaches an existing fragment or adds a new one.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.live.fragment.FansFragment;
import app.live.fragment.FollowFragment;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;

/**
 * 粉丝列表和关注列表
 */
public class FriendActivity extends BaseActivity {
    public FansFragment fansFragment;
    public FollowFragment followFragment;
    public Button navRightButton;
    int tab = 1;
    private String currentTag = null;

    @Override
    public void finish() {
        // Reports RESULT_OK with no data every time the screen closes.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend);
        setLightMode();
        // Defaults to 0 when the caller passes no id.
        userId = getIntent().getIntExtra("fuid", 0);
        tab = getIntent().getIntExtra("tab", 1);
        isSelf = getIntent().getBooleanExtra("isMe", true);
        // Values outside 1 to 2 fall back to 1, so tab 5 opens the follow list.
        if (tab > 2 || tab < 1) {
            tab = 1;
        }
        init();
    }

    @Override
    public void init() {
        TextView title = (TextView) this.findViewById(R.id.tv_nav_title);
        // Tab 1 gets one title and tab 2 the other, matching the fragment that selectTab shows.
        if (tab == 1) {
            title.setText(StringUtils.getString(R.string.friend_activity_line_52_match_1));
        } else {
            title.setText(StringUtils.getString(R.string.friend_activity_line_54_match_1));
        }
        ((Button) findViewById(R.id.btn_nav_left)).setOnClickListener(navClickListener);
        navRightButton = ((Button) findViewById(R.id.btn_nav_right));

        selectTab(tab);
    }

    @Override
    public void refresh(Object... params) {
    }

    private void selectTab(int tabId) {
        String tag = null;
        // Only 2 maps to fans; every other value, already clamped in onCreate, maps to follow.
        switch (tabId) {
            case 2:
                tag = "fans";
                break;
            case 1:
            default:
                tag = "follow";
                break;
        }
        showFragment(tag);
    }

    private int userId;
    private boolean isSelf;

    private void showFragment(String name) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The previous fragment is detached, not removed, so it can be reattached later by its
        // tag.
        if (!TextUtils.isEmpty(currentTag)) {
            Fragment f = manager.findFragmentByTag(currentTag);
            if (f != null) {
                transaction.detach(f);
            }
        }
        currentTag = name;
        Fragment f = manager.findFragmentByTag(name);
        // Both fragments are created on every call, but one is added only when no fragment with
        // this tag exists yet; otherwise the existing fragment is reattached.
        fansFragment = FansFragment.newInstance(userId);
        followFragment = FollowFragment.newInstance(userId, false);
        if (f == null) {
            // Both branches hide the right navigation button.
            if (name.endsWith("follow")) {
                transaction.add(R.id.fl_friend_content, followFragment, name);
                navRightButton.setVisibility(View.GONE);
            } else {
                transaction.add(R.id.fl_friend_content, fansFragment, name);
                navRightButton.setVisibility(View.GONE);
            }
        } else {
            transaction.attach(f);
        }
        transaction.commit();
    }

    private final OnClickListener navClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the left navigation button uses this listener, and it closes the screen.
            if (id == R.id.btn_nav_left) {
                finish();
            }
        }

    };
}
