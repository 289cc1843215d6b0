/*
 * Shows a privacy settings list that labels five runtime permissions as opened or to be set up.
 * Each of those five rows opens PermissionSettingsNavigator.openAppSettings. The title bar's back
 * button finishes the screen, the rule text opens a clause page in HtmlDisplayActivity, and the
 * remove-account row starts RemoveAccountActivity. Permission labels are set in init and set again
 * in onActivityResult for one request code. Both places do this only on API 23 and above, where
 * checkSelfPermission exists.
 */
package com.alsania.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.permission.PermissionSettingsNavigator;

import com.blankj.utilcode.util.StringUtils;
import com.alsania.utils.Utils;

/**
 * 隐私设置界面<br>
 */

public class PrivacySetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Per-permission labels, each paired with a row below; on API 23 and above each holds
     * to_set_up or opened after a check, and otherwise it keeps the layout's own text.
     */
    private TextView tv_camera_state;
    private TextView tv_phone_state;
    private TextView tv_file_state;
    private TextView tv_record_state;
    private TextView tv_location_state;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_camera;
    private RelativeLayout rl_file;
    private RelativeLayout rl_record;
    private RelativeLayout rl_location;
    /**
     * Title bar views; init makes the bar white, sets a black back icon and sets the privacy_set
     * title.
     */
    private RelativeLayout mtitlenav_re;
    private Button mtitlenav_back;
    private TextView mtitlenav_title;
    private TextView tv_rule;
    private RelativeLayout rl_remove_account;

    @Override
    public void init() {
        mtitlenav_re = (RelativeLayout) findViewById(com.hilive.live.R.id.btn_title_relative);
        mtitlenav_back = (Button) findViewById(com.hilive.live.R.id.btn_nav_left);
        mtitlenav_title = (TextView) findViewById(com.hilive.live.R.id.tv_nav_title);
        rl_phone = (RelativeLayout) findViewById(com.hilive.live.R.id.rl_phone);
        tv_phone_state = (TextView) findViewById(com.hilive.live.R.id.tv_phone_state);
        rl_camera = (RelativeLayout) findViewById(com.hilive.live.R.id.rl_camera);
        tv_camera_state = (TextView) findViewById(com.hilive.live.R.id.tv_camera_state);
        rl_file = (RelativeLayout) findViewById(com.hilive.live.R.id.rl_file_store);
        tv_file_state = (TextView) findViewById(com.hilive.live.R.id.tv_file_store_state);
        rl_record = (RelativeLayout) findViewById(com.hilive.live.R.id.rl_record_audio);
        tv_record_state = (TextView) findViewById(com.hilive.live.R.id.tv_record_audio_state);
        rl_location = (RelativeLayout) findViewById(com.hilive.live.R.id.rl_location);
        tv_location_state = (TextView) findViewById(com.hilive.live.R.id.tv_location_state);
        tv_rule = (TextView) findViewById(com.hilive.live.R.id.tv_rule);

        rl_remove_account = (RelativeLayout) findViewById(com.hilive.live.R.id.rl_remove_account);

        mtitlenav_re.setBackgroundColor(getResources().getColor(com.hilive.live.R.color.WhiteColor));
        mtitlenav_back.setBackgroundResource(com.hilive.live.R.drawable.juvenile_left_icon_black);
        mtitlenav_back.setOnClickListener(this);
        mtitlenav_title.setText(com.hilive.live.R.string.privacy_set);

        rl_phone.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        rl_file.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        rl_remove_account.setOnClickListener(this);
        // checkSelfPermission is an API 23 method, so below that level the labels keep their
        // layout text. Any state other than PERMISSION_GRANTED shows to_set_up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                tv_phone_state.setText(com.hilive.live.R.string.to_set_up);
            } else {
                tv_phone_state.setText(com.hilive.live.R.string.opened);
            }

            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                tv_camera_state.setText(com.hilive.live.R.string.to_set_up);
            } else {
                tv_camera_state.setText(com.hilive.live.R.string.opened);
            }

            // WRITE_EXTERNAL_STORAGE decides the file-store row.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                tv_file_state.setText(com.hilive.live.R.string.to_set_up);
            } else {
                tv_file_state.setText(com.hilive.live.R.string.opened);
            }

            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                tv_record_state.setText(com.hilive.live.R.string.to_set_up);
            } else {
                tv_record_state.setText(com.hilive.live.R.string.opened);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                tv_location_state.setText(com.hilive.live.R.string.to_set_up);
            } else {
                tv_location_state.setText(com.hilive.live.R.string.opened);
            }
        }

    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each id handled here is registered as a click target in init.
        switch (v.getId()) {
            case com.hilive.live.R.id.btn_nav_left:
                finish();
                break;
            // All five permission rows share one action:
            // PermissionSettingsNavigator.openAppSettings with this activity.
            case com.hilive.live.R.id.rl_phone:
            case com.hilive.live.R.id.rl_camera:
            case com.hilive.live.R.id.rl_file_store:
            case com.hilive.live.R.id.rl_record_audio:
            case com.hilive.live.R.id.rl_location:
                PermissionSettingsNavigator.openAppSettings(PrivacySetActivity.this);
                break;
            case com.hilive.live.R.id.tv_rule:
                // When Utils.isFastClick returns true the tap is dropped and no page opens.
                if (Utils.isFastClick())
                    return;
                openClausePage();
                break;
            case com.hilive.live.R.id.rl_remove_account:
                startActivity(new Intent(PrivacySetActivity.this, RemoveAccountActivity.class));
                break;
            default:
        }
    }

    /**
     * Starts HtmlDisplayActivity with three extras: the clause_str title, currentType 2 and a
     * fixed clause URL.
     */
    private void openClausePage() {
        Intent intent = new Intent();
        intent.setClass(this, HtmlDisplayActivity.class);
        intent.putExtra("title", StringUtils.getString(com.hilive.live.R.string.clause_str));
        intent.putExtra("currentType", 2);
        intent.putExtra("url", "https://h5.app.example/mobile/clause");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before init so its findViewById lookups find the layout's views.
        super.onCreate(savedInstanceState);
        setContentView(com.hilive.live.R.layout.activity_privacy_set);
        setLightMode();
        init();
    }

    /**
     * Refreshes the five labels only when the result code is 0 (Activity.RESULT_CANCELED) and the
     * request code is 10000; any other pair leaves them as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0) {
            if (requestCode == 10000) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Same checks, in the same order and with the same strings, as in init.
                    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        tv_phone_state.setText(com.hilive.live.R.string.to_set_up);
                    } else {
                        tv_phone_state.setText(com.hilive.live.R.string.opened);
                    }

                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        tv_camera_state.setText(com.hilive.live.R.string.to_set_up);
                    } else {
                        tv_camera_state.setText(com.hilive.live.R.string.opened);
                    }

                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        tv_file_state.setText(com.hilive.live.R.string.to_set_up);
                    } else {
                        tv_file_state.setText(com.hilive.live.R.string.opened);
                    }

                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        tv_record_state.setText(com.hilive.live.R.string.to_set_up);
                    } else {
                        tv_record_state.setText(com.hilive.live.R.string.opened);
                    }

                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        tv_location_state.setText(com.hilive.live.R.string.to_set_up);
                    } else {
                        tv_location_state.setText(com.hilive.live.R.string.opened);
                    }
                }
            }
        }
    }
}
