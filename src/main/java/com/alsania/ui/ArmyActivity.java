/*
 * Hosts an ArmyFragment in the fl_mine_message container of a shared layout and records analytics
 * events when the screen opens and when it is destroyed; init and refresh do nothing here.
 */
package com.alsania.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.hilive.live.R;

import app.stats.Analytics;
import app.army.ArmyFragment;
import app.tracking.TrackAction;

public class ArmyActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_message);
        setLightMode();

        FragmentManager fm = getSupportFragmentManager();
        ArmyFragment fragment = new ArmyFragment();

        // commitAllowingStateLoss lets the replace go through even after state has been saved.
        fm.beginTransaction().replace(R.id.fl_mine_message, fragment).commitAllowingStateLoss();
        Analytics.track(TrackAction.ArmyList);
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(Object... obj) {

    }

    @Override
    protected void onDestroy() {
        // The Exit event is recorded before super.onDestroy runs.
        Analytics.track(TrackAction.Exit);
        super.onDestroy();
    }
}
