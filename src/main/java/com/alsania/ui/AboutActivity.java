/*
 * Shows the about screen. onCreate loads the about_setting layout, applies light mode and then
 * calls init. init sets the title, makes the left navigation button close the screen and shows the
 * app version with a "V" prefix.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hilive.live.R;

import app.util2.AppConfig;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    private final String[] networkOptions = new String[] { "外网", "34", "51",
            "52", "91" };
    @Override
    public void init() {
        TextView nav_title = (TextView) findViewById(R.id.tv_nav_title);
        nav_title.setText(R.string.menu_about);

        Button nav_right_btn = (Button) findViewById(R.id.btn_nav_left);
        nav_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView version = (TextView) findViewById(R.id.tv_about_version);
        // The text is "V" followed by AppConfig.appVersion, so a version of 3.2 shows as "V3.2".
        version.setText("V" + AppConfig.appVersion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_setting);
        setLightMode();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
    }
}
