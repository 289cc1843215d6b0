/*
 * Shows the signed-in user's cover photo next to the latest cover sent for review, with its review
 * status, and lets the user submit a new one from the camera or the gallery. init starts
 * loadCoverStatus; the change-cover button opens a bottom dialog whose choices run a camera or
 * storage permission flow, which opens the picker with request code 15 or 14. onActivityResult
 * compresses the pick into imageFile and uploadAvatar queues task 20113; refresh receives its
 * result and, on success, reloads the status with shouldDeleteCache set. The uploading flag blocks
 * a second upload and hides the change dialog while one is pending.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import app.callback.FileCallback;
import app.net2.ApiUrls;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.task.RequestTask;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.PhotoUtils;

public class AnchorCoverActivity extends BaseActivity implements View.OnClickListener {

    private Button navLeftButton;
    private TextView navTitleView;
    private ImageView currentCoverView;
    private ImageView latestCoverView;
    private TextView verifyStatusView;
    private TextView changeCoverView;
    private TextView verifyPromptView;

    /**
     * A new dialog is built on every showCardDialog call, and the dialog cases in onClick dismiss
     * whichever instance was shown last.
     */
    private Dialog cardDialog;
    private int screenWidth;

    /**
     * Set by uploadAvatar and cleared at the very start of refresh, so it spans the time from
     * queuing task 20113 until its result arrives.
     */
    private boolean uploading;
    /**
     * Compressed or rotated file from the last pick; uploadAvatar sends its path, and after a
     * successful upload showCoverImage decodes it to show the new cover without waiting for the
     * network.
     */
    private File imageFile;
    /**
     * Created by whichever permission flow runs first and then shared by both;
     * onRequestPermissionsResult forwards results to it.
     */
    private PermissionManager permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_anchor_cover);
        setLightMode();

        Display display = getWindowManager().getDefaultDisplay();
        // Width of the default display in pixels, read once when the activity is created.
        screenWidth = display.getWidth();

        // init looks up views, so it has to run after setContentView above.
        init();
    }

    /**
     * Builds and shows a bottom sheet of picker choices whose buttons all report to this
     * activity's onClick: btn_one starts the camera flow, btn_two the gallery flow, and cancel
     * only dismisses, while a tap on btn_three reaches the default branch and does nothing.
     */
    private void showCardDialog() {
        cardDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        Button firstType = view.findViewById(R.id.btn_one);
        Button secondType = view.findViewById(R.id.btn_two);
        Button threeType = view.findViewById(R.id.btn_three);
        Button cancel = view.findViewById(com.sobot.chat.R.id.btn_cancel);
        //将布局设置给Dialog
        cardDialog.setContentView(view);
        Window dialogWindow = cardDialog.getWindow();
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT, so the height follows the
        // inflated layout.
        dialogWindow.setLayout(-1, -2);//设置Dialog的宽度为充满全屏
        dialogWindow.setGravity(Gravity.BOTTOM);//从底部弹出
        dialogWindow.setWindowAnimations(R.style.animationStyle);
        cardDialog.setCanceledOnTouchOutside(true);//触摸dialog外部可以关闭dialog
        cardDialog.show();
        firstType.setOnClickListener(this);
        secondType.setOnClickListener(this);
        threeType.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Fetches the cover review record for the current user and fills both image views, the status
     * line and the rejection prompt. shouldDeleteCache is true only when called from refresh after
     * a successful upload; it makes showCoverImage prefer the local imageFile and, once the
     * response is handled, clears the local photo folders.
     */
    private void loadCoverStatus(final boolean shouldDeleteCache) {
        RequestParams params = new RequestParams();
        LoginResultInfo info = AppPrefs.loadLoginInfo(this);
        // Locale.US keeps %d as plain ASCII digits, so user id 52 gives the path
        // v2/users/checkphoto/52 before convertUrl builds the full URL.
        String url = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/users/checkphoto/%d", info.getUserId()), 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this);
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Closes the progress dialog that refresh opens just before it calls this method
                // after an upload.
                Utils.dismissProgressDialog(AnchorCoverActivity.this);
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    String message = json.optString(ApiUrls.MESSAGE_KEY);
                    int statusCode = json.optInt(ApiUrls.STATUS_CODE_KEY);
                    if (statusCode == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if(data != null){
                            // The currently used cover comes from pAvatar, while the lower view
                            // shows picUrl, the most recently submitted cover.
                            ImageLoader2.loadBlurImage(data.optString("pAvatar"),DensityUtils.dp2px(10.0F), currentCoverView);
                            String imageUrl = data.optString("picUrl");
                            // Called before the photo folders are cleared further down, so
                            // imageFile is decoded first.
                            showCoverImage(shouldDeleteCache, imageUrl);

                            int verifyStatus = data.optInt("checkStatus");
                            // With no submitted picture there is nothing under review, so the
                            // status is forced to -1, which showVerifyStatus renders as the bare
                            // prefix with no coloured state.
                            if (TextUtils.isEmpty(imageUrl)) {
                                verifyStatus = -1;
                            }
                            showVerifyStatus(verifyStatus);
                            String promptMessage = data.optString("nopassReason");
                            // The reason is shown only for status 1, the failed review, and only
                            // when the server sent text; otherwise the prompt is hidden so a
                            // reason from an earlier load does not linger.
                            if (verifyStatus == 1 && !TextUtils.isEmpty(promptMessage)) {
                                verifyPromptView.setText(promptMessage);
                                verifyPromptView.setVisibility(View.VISIBLE);
                            } else {
                                verifyPromptView.setVisibility(View.GONE);
                            }
                        }else{
                            // Without a data object both views fall back to the placeholder
                            // drawable, and the status text and prompt keep whatever they showed
                            // before.
                            currentCoverView.setImageResource(R.drawable.defalt_big_image);
                            latestCoverView.setImageResource(R.drawable.defalt_big_image);
                        }
                    } else {
                        Utils.showToastMessage(message);
                    }
                    // Runs whenever the result is a JSONObject, whatever its status code, so after
                    // an upload the folders are cleared even if the reload itself failed.
                    if (shouldDeleteCache) {
                        PhotoUtils.clearMyPhotos();
                        PhotoUtils.clearPhotoDirs();
                    }
                }
            }
        });
    }

    /**
     * Shows an explanatory tip only when storage permission is missing, then hands the request to
     * the manager in either case. On grant the gallery opens with request code 14, which
     * onActivityResult matches; on denial a dialog offers the way to the system settings.
     */
    private void requestPhotoPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
        }
        permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.openGallery(AnchorCoverActivity.this, 14);
            }

            @Override
            public void onDenied(String message) {
                // The gallery and camera flows show the same failure note.
                String note = getString(R.string.permission_failed_camera_avatar_note);
                PermissionSettingsNavigator navigator = new PermissionSettingsNavigator(AnchorCoverActivity.this);
                navigator.showSettingsDialog(note, message);
            }
        });
    }

    /**
     * Chooses where the latest-cover view gets its image. After an upload it decodes imageFile and
     * rounds it to the view's current width with a 10dp value, skipping the network. If there is
     * no file, an empty path, an undecodable file or a null rounded bitmap, it falls back to
     * loading imageUrl.
     */
    private void showCoverImage(boolean shouldDeleteCache, String imageUrl) {
        boolean shouldLoadNetworkImage = true;
        if (shouldDeleteCache && imageFile != null) {
            String path = imageFile.getAbsolutePath();
            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    Bitmap blurImage = Utils.createRoundedBitmap(bitmap,latestCoverView.getWidth(),DensityUtils.dp2px(10.0F), true);
                    if (blurImage != null) {
                        latestCoverView.setImageBitmap(blurImage);
                        shouldLoadNetworkImage = false;
                    }
                }

            }
        }
        // Also the normal path for every load from init, since shouldDeleteCache is false there.
        if (shouldLoadNetworkImage) {
            ImageLoader2.loadBlurImage(imageUrl,DensityUtils.dp2px(10.0F), latestCoverView);
        }
    }

    /**
     * Maps status 0, 1 and 2 to the ongoing, failed and success text and colour resources. Any
     * other value, such as the -1 set for an empty picture URL, leaves both ids at -1 and shows
     * only the prefix.
     */
    private void showVerifyStatus(int status) {
        int statusTextId = -1;
        int statusColor = -1;
        switch (status) {
            case 0: {
                statusTextId = R.string.card_anchor_cover_verify_status_ongoing;
                statusColor = R.color.card_anchor_cover_verify_status_ongoing;
                break;
            }
            case 1: {
                statusTextId = R.string.card_anchor_cover_verify_status_failed;
                statusColor = R.color.card_anchor_cover_verify_status_failed;
                break;
            }
            case 2: {
                statusTextId = R.string.card_anchor_cover_verify_status_success;
                statusColor = R.color.card_anchor_cover_verify_status_success;
                break;
            }
        }
        // Two spaces separate the label from the state word that follows.
        String statusPrefixText =
                getString(R.string.card_anchor_cover_verify_status) + "  ";
        if (statusTextId != -1 && statusColor != -1) {
            String statusText = getString(statusTextId);
            String fullText = statusPrefixText + statusText;
            SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
            ForegroundColorSpan foregroundColorSpan =
                    new ForegroundColorSpan(getResources().getColor(statusColor));
            // The span starts after the prefix, so only the state word is tinted; with a prefix of
            // "Status" plus two spaces, length 8, the colour covers index 8 to the end.
            ssb.setSpan(foregroundColorSpan, statusPrefixText.length(), ssb.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            verifyStatusView.setText(ssb);
        } else {
            verifyStatusView.setText(statusPrefixText);
        }
    }

    /**
     * Camera counterpart of requestPhotoPermission: an optional tip, then the request, with the
     * camera opened under request code 15 on grant and the settings dialog on denial.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getCameraPermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.carmer_permission_title), getString(R.string.carmer_permission_text));
        }
        permissionHelper.requestPermissions(PermissionManager.getCameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.openCamera(AnchorCoverActivity.this, 15);
            }

            @Override
            public void onDenied(String message) {
                String note = getString(R.string.permission_failed_camera_avatar_note);
                PermissionSettingsNavigator navigator = new PermissionSettingsNavigator(AnchorCoverActivity.this);
                navigator.showSettingsDialog(note, message);
            }
        });
    }

    @Override
    public void init() {
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(this);
        navTitleView = (TextView) findViewById(R.id.tv_nav_title);
        navTitleView.setText(StringUtils.getString(R.string.anchor_cover_activity_line_80_match_1));
        currentCoverView = (ImageView) findViewById(R.id.iv_currently_used_cover);
        latestCoverView = (ImageView) findViewById(R.id.iv_latest_verifying_cover);
        verifyStatusView = (TextView) findViewById(R.id.tv_verify_status);
        verifyPromptView = (TextView) findViewById(R.id.tv_verify_prompt);
        verifyPromptView.setVisibility(View.GONE);
        changeCoverView = (TextView) findViewById(R.id.tv_change_cover);
        changeCoverView.setOnClickListener(this);
        loadCoverStatus(false);
    }

    /**
     * 成功后照片压缩 上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each of the three request codes ends in uploadAvatar: 14 resolves the gallery Uri to a
        // path, 15 uses the path PhotoUtils kept for the last camera capture, and 111 saves a
        // rotated copy of the croptemp file. The first two compress asynchronously and upload from
        // the callback, while 111 uploads directly and only prints the stack trace if saving
        // throws.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 14) {
            Uri uri = data.getData();
            // A result without a Uri cannot be turned into a path, so the user gets a toast and
            // nothing is uploaded.
            if (uri == null) {
                Utils.showToastRes(R.string.network_get_photo_fail);
                return;
            }
            String path = PhotoUtils.resolvePhotoPath(this, uri);
            Utils.compressImage(AnchorCoverActivity.this, path, new FileCallback() {
                @Override
                public void onResult(File file) {
                    // imageFile must be set before uploadAvatar, which returns without doing
                    // anything while it is null.
                    imageFile = file;
                    uploadAvatar();
                }
            });
        }
        if (resultCode == RESULT_OK && requestCode == 15) {
            String path = PhotoUtils.lastCameraPath;
            Utils.compressImage(AnchorCoverActivity.this, path, new FileCallback() {
                @Override
                public void onResult(File file) {
                    imageFile = file;
                    uploadAvatar();
                }
            });
        }
        if (resultCode == RESULT_OK && requestCode == 111) {
            try {
                imageFile = PhotoUtils.saveRotatedPhoto(AnchorCoverActivity.this, Utils.getStoragePath() + "/myPhoto/croptemp", -1);
                uploadAvatar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues task 20113 with the file path and avatar_type 1 and shows a progress dialog. Calls
     * made while an upload is pending, or with no file, do nothing; refresh clears the flag when
     * the task reports back.
     */
    private void uploadAvatar() {
        if (!uploading && imageFile != null) {
            uploading = true;
            HashMap<Object, Object> param = new HashMap<>();
            param.put("imagePath", imageFile.getPath());
            param.put("avatar_type", 1);
            addTask(new RequestTask(20113, param), this);
            Utils.showProgressDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_change_cover:
                // While an upload is pending the picker dialog is not offered at all.
                if (!uploading) {
                    showCardDialog();
                }
                break;
            case R.id.btn_one:
                // The dialog is dismissed right after the permission request starts; the picker
                // itself opens later from the permission callback.
                requestPermissions();
                cardDialog.dismiss();
                break;
            case R.id.btn_two:
                requestPhotoPermission();
                cardDialog.dismiss();
                break;
            case com.sobot.chat.R.id.btn_cancel:
                cardDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh(Object... obj) {
        // Cleared before anything else, so a failed or null response still allows another upload.
        uploading = false;
        Utils.dismissProgressDialog(this);
        int code = (int) obj[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) obj[1];
        if (map != null) {
            int status_code = (int) map.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) map.get(ApiUrls.MESSAGE_KEY);

            switch (code) {
                case 20113: //封面更换
                    if (status_code == ApiUrls.SUCCESS_CODE) {
                        Utils.showToast(this, message);
                        // Reloads with cache deletion so the uploaded local file is shown, and
                        // reopens the progress dialog that the reload's callback dismisses.
                        loadCoverStatus(true);
                        Utils.showProgressDialog(this);
                    } else {
                        Utils.showToast(this, getString(R.string.change_fail) + message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is only set once one of the two permission flows has run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
