/*
 * Lets the user change one property of a group, its name or its icon, chosen by the "type" extra:
 * 1 edits the name, any other value (including a missing extra, read as 0) edits the icon. Tapping
 * the icon asks for storage permission and opens the photo picker with request code 1.
 * onActivityResult turns the chosen image into a Base64 string prefixed with its format and keeps
 * it in iconBase64. The submit button validates the field for the current mode, copies it into
 * armyName or armyIconData, and calls submitUpdate. submitUpdate sends a single request guarded by
 * the requesting flag, and onUpdateResult clears that flag and closes the screen on success.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.CreateArmyParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;

import app.callback.FileCallback;

import app.net2.ApiConfig;
import app.net2.ApiUrls;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.util2.AppPrefs;
import app.util2.Base64Util;
import app.util2.PhotoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ArmySetInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private int groupId;
    private int type;
    private LoginResultInfo loginInfo;
    private String iconBase64;

    private EditText nameInput;
    private Button submitButton;
    private TextView titleView;
    private TextView leftTitle;

    private ImageView iconView;

    private int screenWidth;
    private LinearLayout announcementLayout;
    private PermissionManager permissionHelper;

    /**
     * Returns true only when removing every character outside U+4E00–U+9FA5 leaves the text
     * unchanged. "中国" passes, while "中a" shrinks to "中" and fails. An empty string also returns
     * true, so callers check emptiness separately.
     */
    public boolean isChineseText(String text) {

        String chinese = stripNonChinese(text);

        if (chinese.equals(text)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The pattern is compiled on every call. replaceAll deletes every character outside the CJK
     * unified ideograph range, so the result holds only those characters.
     */
    public String stripNonChinese(String text) throws PatternSyntaxException {

        Pattern p = Pattern.compile("[^\\u4E00-\\u9FA5]");
        Matcher m = p.matcher(text);
        return m.replaceAll("").trim();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_army_create);
        // Clears the submit guard before any click can reach submitUpdate.
        requesting = false;
        init();
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // A missing "jid" extra gives 0, and that value is sent as armyGroupId.
        groupId = intent.getIntExtra("jid", 0);
        loginInfo = AppPrefs.loadLoginInfo(getApplicationContext());
        nameInput = (EditText) findViewById(R.id.editText_army_create_name);
        submitButton = (Button) findViewById(R.id.button_army_create);
        titleView = (TextView) findViewById(R.id.textView_army_title_center);
        leftTitle = (TextView) findViewById(R.id.textView_army_title_left);

        iconView = (ImageView) findViewById(R.id.imageView_army_create_icon);
        announcementLayout = (LinearLayout) findViewById(R.id.layout_army_announcement);
        // The announcement section is hidden in both modes.
        announcementLayout.setVisibility(View.GONE);
        titleView.setText(getResources().getString(R.string.army_setinfo_title));
        submitButton.setText(getResources().getString(R.string.army_setinfo_button));
        iconView.setOnClickListener(this);
        leftTitle.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        type = intent.getIntExtra("type", 0);
        // This overwrites the title set above and hides the section for the other mode. Only type
        // 1 shows the name field; every other value shows only the logo picker.
        if (this.type == 1) {
            findViewById(R.id.rlv_army_logo).setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.change_army_name));
        } else {
            titleView.setText(getResources().getString(R.string.change_army_logo));
            findViewById(R.id.lv_army_nickname).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageView_army_create_icon:
                requestPermissions();
                break;
            case R.id.button_army_create:
                // Name mode accepts exactly two characters, all in the CJK range. For example,
                // "中国" is accepted, while "中", "abc" or "中a" shows a toast and clears the input.
                if (type == 1) {
                    String armyname = nameInput.getText().toString();
                    if (TextUtils.isEmpty(armyname)) {
                        Utils.showToast(ArmySetInfoActivity.this,
                                getResources().getString(R.string.army_create_noname));
                        return;
                    } else {
                        if (!isChineseText(armyname) || armyname.length() != 2) {
                            Utils.showToast(ArmySetInfoActivity.this,
                                    getResources().getString(R.string.army_create_notext));
                            nameInput.setText("");
                            return;
                        }
                        // Only the field for the current mode is copied. The other one stays null,
                        // or keeps a value from an earlier submit, and is still sent by
                        // submitUpdate.
                        armyName = armyname;
                    }
                } else {
                    // Icon mode needs iconBase64, which is set only by a successful
                    // onActivityResult. Submitting before an image has been processed shows the
                    // no-icon toast.
                    if (TextUtils.isEmpty(iconBase64)) {
                        Utils.showToast(ArmySetInfoActivity.this,
                                getResources().getString(R.string.army_create_noav));
                        return;
                    } else {
                        armyIconData = iconBase64;
                    }
                }
                submitUpdate();
                break;
            case R.id.textView_army_title_left:
                this.finish();
                break;
        }
    }

    /**
     * Creates a fresh PermissionManager on every icon tap and keeps it in permissionHelper so
     * onRequestPermissionsResult can forward the system result to it. The tip appears only while
     * storage permission is missing, but the request is made either way. On grant, the picker
     * opens with request code 1, which onActivityResult matches.
     */
    private void requestPermissions() {
        permissionHelper = new PermissionManager(this);
        if (!PermissionUtil.hasPermissions(this,
                PermissionManager.getStoragePermissions())) {
            permissionHelper.showPermissionTip(this,
                    getString(R.string.photo_permission_title),
                    getString(R.string.photo_permission_text));
        }

        permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.openPhotoPicker(ArmySetInfoActivity.this, 1);
            }

            @Override
            public void onDenied(String text) {
                String msg = getString(R.string.permission_army_photo_avatar_note);
                PermissionSettingsNavigator settingsNavigator = new PermissionSettingsNavigator(ArmySetInfoActivity.this);
                settingsNavigator.showSettingsDialog(msg, text);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the picker result. A null URI shows a failure toast and leaves the
        // current icon untouched.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri originalUri = data.getData();
            if (originalUri == null) {
                Utils.showToastRes(this, R.string.network_get_photo_fail);
                return;
            }
            String photoPath = PhotoUtils.resolvePhotoPath(this, originalUri);
            // iconBase64 changes only inside this callback. The format is chosen from the file
            // name suffix: "a.jpg" gives "data:image/jpg;" followed by the encoded file. A name
            // such as "a.jpeg" matches neither suffix, so it clears iconBase64 and shows the
            // format error.
            Utils.compressImage(this, photoPath, new FileCallback() {
                @Override
                public void onFileReady(File file) {
                    try {
                        if (file.getName().endsWith("jpg")) {
                            iconBase64 = "data:image/jpg;" + Base64Util.encodeFile(file.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            iconView.setImageBitmap(bitmap);
                        } else if (file.getName().endsWith("png")) {
                            iconBase64 = "data:image/png;" + Base64Util.encodeFile(file.getPath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            iconView.setImageBitmap(bitmap);
                        } else {
                            Utils.showToast(ArmySetInfoActivity.this, getResources().getString(R.string.army_create_icon_fotmat_error));
                            iconBase64 = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if (resultCode == RESULT_OK && requestCode == 111) {
            try {
                File tempFile = PhotoUtils.saveRotatedPhoto(ArmySetInfoActivity.this,
                        Utils.getStoragePath() + "/myPhoto/croptemp", -1);
                if (tempFile.getName().endsWith("jpg")) {
                    iconBase64 = "data:image/jpg;"
                            + Base64Util.encodeFile(Utils.getStoragePath()
                            + "/myPhoto/croptemp");

                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStoragePath()
                            + "/myPhoto/croptemp");
                    iconView.setImageBitmap(bitmap);
                } else if (tempFile.getName().endsWith("png")) {
                    iconBase64 = "data:image/png;"
                            + Base64Util.encodeFile(Utils.getStoragePath()
                            + "/myPhoto/croptemp");

                    Bitmap bitmap = BitmapFactory.decodeFile(Utils.getStoragePath()
                            + "/myPhoto/croptemp");
                    iconView.setImageBitmap(bitmap);
                } else {
                    Utils.showToast(ArmySetInfoActivity.this, getResources()
                            .getString(R.string.army_create_icon_fotmat_error));
                    iconBase64 = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Results this screen does not handle go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * Set in submitUpdate and cleared in onUpdateResult. While it is true, further submits return
     * at once, so there is at most one update in flight.
     */
    private boolean requesting;

    @SuppressWarnings("unchecked")
    private void onUpdateResult(HashMap<Object, Object> result) {
        // The guard and progress dialog are cleared before the null check, so a null result still
        // allows another submit.
        requesting = false;
        Utils.dismissProgressDialog(this);
        if (result != null) {
            // Unboxing assumes the parsed map holds the status under STATUS_CODE_KEY as an
            // Integer.
            int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String statusMsg = (String) result.get(ApiUrls.MESSAGE_KEY);
            if (statusCode == ApiUrls.SUCCESS_CODE) {
                Utils.showToast(
                        ArmySetInfoActivity.this,
                        getResources().getString(R.string.change_success));
                // On success the screen closes; any other status shows the server message and
                // stays open for a retry.
                this.finish();
            } else {
                Utils.showToast(ArmySetInfoActivity.this, statusMsg);
            }
        }
    }

    private void submitUpdate() {
        if (requesting) {
            return;
        }
        Utils.showProgressDialog(this);
        requesting = true;
        RequestParams params = new RequestParams();
        // The icon and the name are both put in every request, whatever the mode. uid is sent as a
        // string built by concatenation.
        params.putString("armyIconUrl", armyIconData);
        params.putInt("armyGroupId", groupId);
        params.putString("armyGroupName", armyName);
        params.putString("uid", loginInfo.getUserId() + "");
        String serviceUrl;
        // Uses the same type test as init and onClick to pick the name or icon endpoint.
        if (type == 1) {
            serviceUrl = ApiConfig.getInstance().getUrl("armyservice/armygroupinfo/updatename");
        } else {
            serviceUrl = ApiConfig.getInstance().getUrl("armyservice/armygroupinfo/updateicon");
        }
        CreateArmyParser parser = new CreateArmyParser();
        BaseHttpRequest httpRequest = new BaseHttpRequest(serviceUrl, params,
                parser, this);
        // The listener casts the parser's output to a map and passes it to onUpdateResult, which
        // also handles a null result.
        httpRequest.putJson(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object targetObj) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) targetObj;
                onUpdateResult(map);
            }
        });
    }

    /**
     * Snapshots of validated input taken in onClick just before submitUpdate reads them.
     */
    private String armyName;
    private String armyIconData;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Depends on requestPermissions having run first, since that is the only place
        // permissionHelper is assigned.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
