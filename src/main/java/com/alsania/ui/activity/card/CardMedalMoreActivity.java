/*
 * Shows a user's medals in a tabbed pager built from values passed in the launching intent. There
 * is always a user-medal page, plus an anchor-medal page when the isAnchor extra is true. onCreate
 * reads every extra before init builds the fragments, so each page receives the id, level URL,
 * medal count, medal list and mType read there. With a single page, the tab strip is collapsed and
 * the title switches to the user-tab label.
 */
package com.alsania.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.MedalListBean;
import com.alsania.ui.BaseActivity;
import com.alsania.view.smarttablayout.SmartTabLayout;

import app.profile.MedalMoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多徽章
 */
public class CardMedalMoreActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private TextView titleText;

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles;
    private List<Fragment> fragments;
    private MedalPagerAdapter pagerAdapter;

    /**
     * Id, counts and type come from intent extras and default to 0 when absent.
     */
    private int medalUserId, userMedalNum, anchorMedalNum;
    private String userLevelUrl, anchorLevelUrl;  //用户等级，主播等级url
    private boolean isAnchor;
    private ArrayList<MedalListBean> userMedals;      //用户徽章列表
    private ArrayList<MedalListBean> anchorMedals;   //主播徽章列表
    private int medalType;

    /**
     * Every exit through finish, including the nav back button, reports RESULT_OK to the caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_medal_more);
        setLightMode();

        Intent intent = getIntent();
        medalUserId = intent.getIntExtra("id", 0);
        isAnchor = intent.getBooleanExtra("isAnchor", false);
        userLevelUrl = intent.getStringExtra("user_level_url");
        userMedalNum = intent.getIntExtra("user_medal_num", 0);
        medalType = intent.getIntExtra("mType", 0);
        anchorLevelUrl = intent.getStringExtra("anchor_level_url");
        anchorMedalNum = intent.getIntExtra("anchor_medal_num", 0);
        // The lists are read as Serializable extras; one the caller did not send stays null and is
        // handed to its fragment as is.
        userMedals = (ArrayList<MedalListBean>) intent.getSerializableExtra("user_list");
        anchorMedals = (ArrayList<MedalListBean>) intent.getSerializableExtra("anchor_list");
        init();
    }

    @Override
    public void init() {
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        tabLayout = findViewById(R.id.card_medal_more_tab);
        viewPager = findViewById(R.id.card_medal_more_viewpager);

        titleText.setText(StringUtils.getString(R.string.card_medal_more_activity_line_68_match_1));
        backButton.setOnClickListener(this);

        fragments = new ArrayList<>();
        titles = new ArrayList();
        titles.add(StringUtils.getString(R.string.card_medal_more_activity_line_72_match_1));
        // The user page is built with 0 as its second argument and the user data; the anchor page
        // below uses 1 with the anchor data.
        fragments.add(MedalMoreFragment.newInstance(medalUserId, 0, userLevelUrl, userMedalNum, userMedals, medalType));
        if (isAnchor) {
            titles.add(StringUtils.getString(R.string.card_medal_more_activity_line_75_match_1));
            fragments.add(MedalMoreFragment.newInstance(medalUserId, 1, anchorLevelUrl, anchorMedalNum, anchorMedals, medalType));
        } else {
            titleText.setText(StringUtils.getString(R.string.card_medal_more_activity_line_72_match_1));
            // Zero height hides the tab strip but keeps it in the layout; the cast assumes the
            // strip's parent is a LinearLayout.
            LinearLayout.LayoutParams forTabParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
            forTabParams.height = 0;
            tabLayout.setLayoutParams(forTabParams);
        }

        pagerAdapter = new MedalPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }


    /**
     * Serves pages straight from the lists built in init. Titles and fragments are added in pairs,
     * so every position has both.
     */
    private class MedalPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> titles;

        public MedalPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_nav_left) {
            finish();
        }
    }
}
