/*
 * Shows whether parent mode is on for the logged-in user and offers the matching action. init sets
 * the title and a back button that finishes the screen. It also wires an action label that opens
 * ParentModeModificationActivity and finishes this screen. onResume reloads the login info and the
 * LoginPrefs state each time the screen becomes visible. It then picks the status and action
 * strings from what isFeatureDisabled reports for that user id.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

public class ParentModeActivity extends BaseActivity {

    private TextView tvParentModeStatus;
    private TextView tvParentModeAction;
    private TextView tvText;

    @Override
    public void init() {
        tvText = (TextView) findViewById(com.hilive.live.R.id.tv_nav_title);
        tvText.setText(com.hilive.live.R.string.setting_parent_mode);

        findViewById(com.hilive.live.R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentModeActivity.this.finish();
            }
        });

        // Both labels are filled in onResume, which runs after onCreate has called init, so these
        // fields are set before they are used.
        tvParentModeStatus = (TextView) findViewById(com.hilive.live.R.id.tv_parent_mode_status);
        tvParentModeAction = (TextView) findViewById(com.hilive.live.R.id.tv_parent_mode_action);
        tvParentModeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentModeActivity.this, ParentModeModificationActivity.class);
                startActivity(intent);
                // This screen is finished as the modification screen opens, so it is not left on
                // the stack beneath it.
                ParentModeActivity.this.finish();
            }
        });
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.hilive.live.R.layout.layout_activity_parent_mode);
        setLightMode();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginResultInfo user = AppPrefs.loadLoginInfo(ParentModeActivity.this);
        LoginPrefs parentModeStore = LoginPrefs.getInstance();
        // Reading the state here rather than in init means the labels follow whatever LoginPrefs
        // holds each time the screen returns to the foreground.
        if (parentModeStore.isFeatureDisabled(user.getUserId())) {
            //家长模式已经开启 可关闭
            tvParentModeStatus.setText(com.hilive.live.R.string.setting_parent_mode_enabled);
            tvParentModeAction.setText(com.hilive.live.R.string.setting_parent_mode_disable);
        } else {
            //家长模式未开启 需开启
            tvParentModeStatus.setText(com.hilive.live.R.string.setting_parent_mode_disabled);
            tvParentModeAction.setText(com.hilive.live.R.string.setting_parent_mode_enable);
        }
    }
}
