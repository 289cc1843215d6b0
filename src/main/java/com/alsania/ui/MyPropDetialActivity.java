/*
 * Shows the details of one PropInfo passed as the "prop" extra and, for category 4 props, lets the
 * current user put it into use. The "using" and "usingid" extras describe the prop already in use.
 * A matching id marks the button as used; otherwise a click uses the prop directly, or after a
 * replace confirmation when another prop is in use. useProp queues a RequestTask with id 10084,
 * and its result returns through refresh, which updates the button on status 0.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PropInfo;
import com.alsania.utils.Utils;

import java.util.HashMap;

import app.util2.AppPrefs;
import app.net2.ApiUrls;
import app.config.ConfigManager;
import app.util.ImageLoader2;
import app.task.RequestTask;
import app.task.TaskHelper;

public class MyPropDetialActivity extends BaseActivity {

    private PropInfo propInfo;
    private ImageView propImage;
    private ImageView vipImage;
    private ImageView previewImage;
    private TextView nameView;
    private TextView validView;
    private TextView descView;
    private Button useButton;

    /**
     * Set in useProp and cleared in refresh, so a second tap is ignored while a request is
     * pending.
     */
    private boolean requesting;
    /**
     * Name of the prop currently in use, from the "using" extra; null or empty means none.
     */
    private String usingName;
    /**
     * Id of the prop currently in use, 0 when the extra is absent, compared against admin_pid.
     */
    private int usingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_prop_detial);
        propInfo = (PropInfo) getIntent().getSerializableExtra("prop");
        usingName = getIntent().getStringExtra("using");
        usingId = getIntent().getIntExtra("usingid", 0);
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
    public void init() {
        TextView textView = (TextView) findViewById(R.id.tv_nav_title);
        textView.setText(R.string.product_info);
        Button button = (Button) findViewById(R.id.btn_nav_left);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        propImage = (ImageView) findViewById(R.id.iv_prop_image);
        ImageLoader2.loadImage(propInfo.getImage(), propImage);
        vipImage = (ImageView) findViewById(R.id.iv_prop_vip);
        // The VIP badge is loaded only for a non-zero level; otherwise the view keeps its layout
        // default.
        if (propInfo.getVip_level() != 0) {
            ImageLoader2.loadImage(ConfigManager.getInstance().getLevelImageUrl(propInfo.getVip_level(), 0), vipImage);
        }
        previewImage = (ImageView) findViewById(R.id.iv_propt_preview);
        // A null or empty preview URL hides the preview image instead of loading it.
        if (TextUtils.isEmpty(propInfo.getPreview_image())) {
            previewImage.setVisibility(View.GONE);
        } else {
            ImageLoader2.loadImage(propInfo.getPreview_image(), previewImage);
        }
        nameView = (TextView) findViewById(R.id.tv_prop_name);
        nameView.setText(propInfo.getName());
        validView = (TextView) findViewById(R.id.tv_prop_valid);

        descView = (TextView) findViewById(R.id.tv_prop_desc);
        descView.setText(propInfo.getDescr());
        useButton = (Button) findViewById(R.id.btn_use);
        // Only category 4 shows remaining validity as value plus unit and a use button; all other
        // categories show the owned count and hide the button.
        if (propInfo.getCategory() == 4) {
            validView.setText(getString(R.string.product_info_remain) + propInfo.getValid() + propInfo.getUnit()
                    + getString(R.string.past_due));
            useButton.setVisibility(View.VISIBLE);
            // A match means this prop is already in use, so the button gets the used look and no
            // click listener.
            if (usingId == propInfo.getAdmin_pid()) {
                useButton.setBackgroundResource(R.drawable.use_prop_bg);
                useButton.setText(R.string.have_use);
            } else {
                useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no prop currently in use the request goes out at once; otherwise
                        // the user must confirm replacing the named prop.
                        if (usingName == null || "".equals(usingName)) {
                            useProp();
                        } else {
                            String alert = getString(R.string.replace_product_alert) + "\"" + usingName + "\"?";
                            confirmReplace(alert);
                        }
                    }
                });
            }
        } else {
            validView.setText(getString(R.string.product_info_remain) + propInfo.getOwn_num()
                    + getString(R.string.unit_a));
            useButton.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming calls useProp; the negative button only closes the dialog.
     */
    private void confirmReplace(String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(info);
        builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                useProp();
            }
        });
        builder.setNegativeButton(R.string.negative, null);
        builder.create().show();
    }

    /**
     * The requesting flag makes repeat calls no-ops until refresh runs. The stored login's user id
     * is sent as both uid and fuid, and a progress dialog stays up until the reply.
     */
    private void useProp() {
        if (!requesting) {
            requesting = true;
            LoginResultInfo info = AppPrefs.loadLoginInfo(getApplicationContext());
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("admin_pid", propInfo.getAdmin_pid());
            params.put("uid", info.getUserId());
            params.put("fuid", info.getUserId());
            addTask(new RequestTask(10084, params), this);
            Utils.showProgressDialog(this);
        }
    }

    /**
     * Receives the task id and the response map. It clears the in-flight flag, the progress dialog
     * and the task before reading the result, so the user can try again after a failure.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        requesting = false;
        Utils.dismissProgressDialog(this);
        TaskHelper.removeTask(this);
        int code = (Integer) params[0];
        HashMap<Object, Object> response = (HashMap<Object, Object>) params[1];
        int statusCode = (Integer) response.get(ApiUrls.STATUS_CODE_KEY);
        String msg = (String) response.get(ApiUrls.MESSAGE_KEY);
        if (code == 10084) {
            // Status 0 marks success here. The button changes its look and loses its
            // listener. The server message is shown in every outcome.
            if (statusCode == 0) {
                useButton.setBackgroundResource(R.drawable.use_prop_bg);
                useButton.setText(R.string.have_use);
                useButton.setOnClickListener(null);
            }
            Utils.showMessage(msg);
        }
    }

}
