/*
 * Filter screen where the user picks a gender and an area, then returns them to the caller.
 * onCreate reads the current area name, gender and area id from the intent. init wires the buttons
 * and marks the chosen gender, and an AreaAdapter fills the city list from AreaHolder. The right
 * button packs area_id, gender and area_name into result code 333 and closes, while the left
 * button closes with no result data.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.AreaInfo;

import java.util.List;

import app.adapter.AreaAdapter;

public class SiftActivity extends BaseActivity {
    Button backButton;
    Button rightButton;
    private Button manButton;
    private Button womanButton;
    private ListView cityListView;
    private TextView cityTextView;
    private List<AreaInfo> areaList;
    private AreaAdapter areaAdapter;
    private int areaId;
    private int gender;
    private SiftClickListener clickListener;
    private String areaName;

    /**
     * One listener serves all four buttons, telling them apart by view id.
     */
    private class SiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_board_left:
                finish();
                break;
            case R.id.btn_board_right:
                Intent intent = new Intent();
                intent.putExtra("area_id", areaId);
                intent.putExtra("gender", gender);
                //name of select area
                intent.putExtra("area_name",areaName);
                // Callers check result code 333 to read the three extras. The values are whatever
                // areaId, gender and areaName hold at the moment of the click.
                setResult(333, intent);
                finish();
                break;
            case R.id.btn_register_gender_man:
                manButton.setSelected(true);
                womanButton.setSelected(false);
                // Gender 1 goes with the man button and 2 with the woman button; the two buttons
                // are kept mutually exclusive.
                gender = 1;
                break;
            case R.id.btn_register_gender_woman:
                manButton.setSelected(false);
                womanButton.setSelected(true);
                gender = 2;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Public so code outside this class can change the area that the right button returns.
     */
    public void setAreaId(int id) {
        areaId = id;
    }
    public void setAreaName(String name) { areaName = name;}

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_board_left);
        rightButton = (Button) findViewById(R.id.btn_board_right);
        manButton = (Button) findViewById(R.id.btn_register_gender_man);
        womanButton = (Button) findViewById(R.id.btn_register_gender_woman);
        cityTextView = (TextView) findViewById(R.id.tv_city_selected);
        cityListView = (ListView) findViewById(R.id.lv_city_list);
        clickListener = new SiftClickListener();
        backButton.setOnClickListener(clickListener);
        manButton.setOnClickListener(clickListener);
        womanButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        // A missing area name shows as (null), since string concatenation turns null into that
        // text.
        cityTextView.setText("("+areaName+")");
        // Any value other than 1 or 2 leaves both buttons in their layout state.
        if (gender == 1) {
            manButton.setSelected(true);
            womanButton.setSelected(false);
        } else if (gender == 2) {
            manButton.setSelected(false);
            womanButton.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_sift);
        areaName = getIntent().getStringExtra("area_name");
        // With no extras, gender defaults to 2, so the woman button starts selected, and area id
        // defaults to 0.
        gender = getIntent().getIntExtra("gender", 2);
        areaId = getIntent().getIntExtra("area_id", 0);
        // init must run before the adapter is built, because the adapter receives cityTextView,
        // which init looks up.
        init();
        areaList = AreaHolder.getAreaList();
        areaAdapter = new AreaAdapter(areaList, cityTextView, this);
        cityListView.setAdapter(areaAdapter);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
