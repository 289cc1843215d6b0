/*
 * Hosts SearchRoomFragment in the flv_contain container, added in init after the layout is set;
 * commitAllowingStateLoss lets the transaction commit even after state has been saved.
 */
package com.alsania.ui;

import android.os.Bundle;

import com.hilive.live.R;

import app.fragment.SearchRoomFragment;

public class SearchRoomActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room_layout);
        setLightMode();
        init();
    }

    @Override
    public void init() {
        SearchRoomFragment fragment = new SearchRoomFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.flv_contain, fragment).commitAllowingStateLoss();
    }

    @Override
    public void refresh(Object... params) {

    }
}
