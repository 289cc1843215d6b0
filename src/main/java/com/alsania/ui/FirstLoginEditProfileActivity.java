/*
 * Lets a user who has just logged in set a nickname, gender, invitation code and avatar, or skip
 * the step. onCreate loads the stored login info, init fills the fields from it, and initListeners
 * wires up the controls. That order keeps the initial setText from marking the nickname as edited.
 * Submitting validates the input, posts the profile through HttpClient and, on success, marks the
 * profile as edited in AppPrefs. If a compressed avatar is waiting, it then queues an upload task
 * whose result comes back through the Handler into refresh, which closes the screen; camera and
 * gallery picks pass through permission checks and onActivityResult, which compresses the image
 * into avatarFile.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import app.databinding.ProfileEditBinding;
import app.callback.FileCallback;
import app.network.HttpClient;
import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;
import app.net2.ApiUrls;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.task.RequestTask;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.PhotoUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirstLoginEditProfileActivity extends BaseActivity {
    private ProfileEditBinding binding;
    private LoginResultInfo loginInfo;
    /**
     * 1 means male and 2 means female, as the two gender buttons set it; init overwrites it from
     * the login info.
     */
    private int gender = 1;
    private String nickname;
    /**
     * Becomes true on the first text change after the watcher is attached; only then is the
     * nickname length-checked and sent.
     */
    private boolean nicknameEdited;
    private String inviteCode;
    /**
     * Non-null once a picked or captured image has been compressed. It decides in submitProfile
     * whether an upload follows, and refresh clears it only after a successful upload.
     */
    private File avatarFile;
    /**
     * Created lazily by openCamera or openGallery and shared with onRequestPermissionsResult,
     * which forwards the system's permission results to it.
     */
    private PermissionManager permissionHelper;

    private void uploadAvatar() {
        try {
            if (avatarFile != null) {
                HashMap<Object, Object> taskParams = new HashMap<>();
                taskParams.put("imagePath", avatarFile.getPath());
                taskParams.put("uid", loginInfo.getUserId());
                // Task code 20112 comes back as msg.what to handler and is matched under the same
                // code in refresh.
                RequestTask userReportTask = new RequestTask(20112, taskParams);
                addTask(userReportTask, this, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any value other than 2 highlights the male button, so exactly one of the two buttons is
     * selected.
     */
    private void updateGenderSelection() {
        binding.maleButton.setSelected(gender != 2);
        binding.femaleButton.setSelected(gender == 2);
    }

    private void submitProfile() {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        // An untouched nickname is left out of the request, so the stored name is not resent.
        if (nicknameEdited) {
            params.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        // Locale.US keeps the user id in ASCII digits; for user 42 the path is
        // v2/users/42/detailinfo.
        HttpClient.request(String.format(Locale.US, "v2/users/%d/detailinfo", loginInfo.getUserId()), params)
                .enqueue(new ResponseCallback() {

                    @Override
                    public void onResponse(int returnCode, String msg, ApiResponse body) {
                        if (returnCode == 0) {
                            // Set before any upload starts, so the profile counts as done even if
                            // the upload later fails.
                            AppPrefs.setEditProfile(true);
                            // With an avatar pending, the progress dialog stays up through the
                            // upload and is dismissed in refresh.
                            if (avatarFile != null) {
                                uploadAvatar();
                            } else {
                                Utils.dismissProgressDialog(FirstLoginEditProfileActivity.this);
                                finish();
                            }
                        } else {
                            Utils.dismissProgressDialog(FirstLoginEditProfileActivity.this);
                            ToastUtils.showShort(msg);
                        }
                    }
                });
    }

    /**
     * The nickname must be non-empty even when untouched, but the 2 to 10 length range applies
     * only after an edit and counts the trimmed text. Typing " a " gives "a", length 1, which is
     * rejected.
     */
    private void checkAndSubmit() {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showShort(StringUtils.getString(R.string.edit_profile_activity_line_323_match_1));
            return;
        }
        if (nicknameEdited) {
            if (nickname.length() < 2 || nickname.length() > 10) {
                ToastUtils.showShort(StringUtils.getString(R.string.first_login_edit_profile_activity_line_349_match_1));
                return;
            }
        }
        Utils.showProgressDialog(this);
        submitProfile();
    }

    // --- Event Handlers ---

    private void initListeners() {
        binding.navRightMoreText.setOnClickListener(this::onSkipClicked);
        binding.takePhotoLayout.setOnClickListener(this::onAvatarClicked);
        binding.maleButton.setOnClickListener(this::onMaleClicked);
        binding.femaleButton.setOnClickListener(this::onFemaleClicked);
        binding.nicknameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed. The LengthFilter set in init caps the raw text at 10, so the
                // trimmed value can be shorter but never longer.
                nickname = s.toString().trim();
                // Any change counts as an edit, even retyping the same name.
                nicknameEdited = true;
            }
        });
        binding.invitationCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty after trimming means no invitation code is sent.
                inviteCode = s.toString().trim();
            }
        });
        binding.commitText.setOnClickListener(this::onSubmitClicked);
    }

    private void onSkipClicked(View v) {
        // Skipping records the same preference as a successful submit, so both count as finishing
        // this step.
        AppPrefs.setEditProfile(true);
        finish();
    }

    private void onAvatarClicked(View v) {
        showAvatarDialog();
    }

    private void onMaleClicked(View v) {
        // Tapping the button that is already selected does nothing.
        if (!v.isSelected()) {
            gender = 1;
            updateGenderSelection();
        }
    }

    private void onFemaleClicked(View v) {
        if (!v.isSelected()) {
            gender = 2;
            updateGenderSelection();
        }
    }

    private void onSubmitClicked(View v) {
        checkAndSubmit();
    }

    private void openCamera() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        // Show a tip first if the permissions are not granted yet
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getCameraPermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
        }
        // Delegate request to Helper
        permissionHelper.requestPermissions(PermissionManager.getCameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 444 is matched in onActivityResult, which reads the captured image
                // from the camera path.
                Utils.takePhoto(FirstLoginEditProfileActivity.this, 444);
            }

            @Override
            public void onDenied(String deniedMessage) {
                String failedNote = getString(R.string.permission_failed_camera_avatar_note);
                new PermissionSettingsNavigator(FirstLoginEditProfileActivity.this).showSettingsDialog(failedNote, deniedMessage);
            }
        });
    }

    private void openGallery() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        // Show a tip first if the permissions are not granted yet
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
        }
        // Delegate request to Helper
        permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 333 is matched in onActivityResult, which reads the picked image's
                // Uri.
                Utils.pickPhoto(FirstLoginEditProfileActivity.this, 333);
            }

            @Override
            public void onDenied(String deniedMessage) {
                String failedNote = getString(R.string.permission_failed_photo_avatar_note);
                new PermissionSettingsNavigator(FirstLoginEditProfileActivity.this).showSettingsDialog(failedNote, deniedMessage);
            }
        });
    }

    /**
     * Builds a full-width dialog pinned to the bottom with two actions and a cancel button. Each
     * action dismisses the dialog before starting its permission flow, and a touch outside also
     * cancels it.
     */
    private void showAvatarDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        TextView one = view.findViewById(R.id.btn_one);
        TextView two = view.findViewById(R.id.btn_two);
        // The cancel view's id comes from the com.sobot.chat R class, and the click handler
        // compares against that same id.
        TextView btnCancel = view.findViewById(com.sobot.chat.R.id.btn_cancel);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.sobot.chat.R.id.btn_cancel) {
                    dialog.dismiss();
                } else if (id == R.id.btn_one) {
                    dialog.dismiss();
                    openCamera();
                } else if (id == R.id.btn_two) {
                    dialog.dismiss();
                    openGallery();
                }
            }
        };
        one.setOnClickListener(clickListener);
        two.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // --- Basic Setup

    @Override
    public void init() {
        // Shows the current avatar from the login info until a new image is picked.
        ImageLoader2.loadCircleImage(loginInfo.getAvatar(), binding.avatarImage);

        // Top Nav
        binding.navTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        binding.navTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        binding.navTitleText.setText(StringUtils.getString(R.string.first_login_edit_profile_activity_line_157_match_1));
        binding.navRightMoreText.setVisibility(View.VISIBLE);
        binding.navRightMoreText.setText(StringUtils.getString(R.string.first_login_edit_profile_activity_line_160_match_1));
        binding.navRightMoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // Edit Fields
        nickname = loginInfo.getUserName();
        // Runs before initListeners attaches the watcher, so this setText does not set
        // nicknameEdited.
        binding.nicknameEdit.setText(nickname);
        // Puts the cursor after the existing name.
        binding.nicknameEdit.setSelection(nickname.length());
        // Filters apply only to later edits, not to the text already set above.
        binding.nicknameEdit.setFilters(new InputFilter[]{emojiFilter, new LengthFilter(10)});

        // Gender
        gender = loginInfo.getGender();
        updateGenderSelection();
    }

    // --- Utils

    // Rejects input containing emoji, symbols or whitespace
    private final InputFilter emojiFilter = new InputFilter() {
        // The first two alternatives match surrogate pairs, the third a block of BMP symbols, and
        // \s matches any whitespace.
        private final Pattern emojiPattern = Pattern
                .compile(
                        "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[\\s]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted text is checked. If any character matches, returning "" drops the
            // whole insertion, so pasting "ab c" inserts nothing; returning null accepts the
            // insertion unchanged.
            Matcher emojiMatcher = emojiPattern.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }

    };

    // --- Android Boilerplate ---

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            int what = msg.what;
            // Passes the task code as what and the result map as obj, which are the params refresh
            // reads.
            refresh(what, msg.obj, msg.arg1);
        }
    };

    /**
     * Back presses do nothing, so the screen is left only by skipping, by a successful submit or
     * by a successful upload.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves avatarFile and the preview unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 333) {
                Uri imgUri = data.getData();
                if (imgUri == null) {
                    Utils.showToast(R.string.network_get_photo_fail);
                    return;
                } else {
                    // avatarFile is set only inside this callback, so a submit that runs before
                    // the callback sends no avatar.
                    Utils.compressImage(this, PhotoUtils.getPathFromUri(imgUri, this), new FileCallback() {
                        @Override
                        public void onResult(File compressed) {
                            avatarFile = compressed;
                            ImageLoader2.loadCircleImage(FirstLoginEditProfileActivity.this, avatarFile.getAbsolutePath(), binding.avatarImage);
                        }
                    });
                }
            } else if (requestCode == 444) {
                // The camera image path comes from PhotoUtils.lastCameraPath, not from the result
                // Intent.
                Utils.compressImage(this, PhotoUtils.lastCameraPath, new FileCallback() {
                    @Override
                    public void onResult(File compressed) {
                        avatarFile = compressed;
                        ImageLoader2.loadCircleImage(FirstLoginEditProfileActivity.this, avatarFile.getAbsolutePath(), binding.avatarImage);
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_first_login_edit_profile);
        // Must be loaded before init, which reads the user name, avatar and gender from it.
        loginInfo = AppPrefs.getLoginInfo();
        setLightMode();
        init();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued task results so refresh does not run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward the result to the permission helper
        if (permissionHelper != null) {
            // Forwarded only after openCamera or openGallery has created the helper.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Expects params[0] to be the task code and params[1] a map holding the status code and
     * message under the ApiUrls keys; a null map is ignored.
     */
    @Override
    public void refresh(Object... params) {
        Utils.dismissProgressDialog(null);
        int what = (Integer) params[0];
        HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
        int statusCode = -1;
        String statusDesc;
        if (resultMap != null) {
            statusCode = (Integer) resultMap.get(ApiUrls.STATUS_CODE_KEY);
            statusDesc = (String) resultMap.get(ApiUrls.MESSAGE_KEY);
            switch (what) {
                case 20112:
                    Utils.dismissProgressDialog(this);
                    // On success the pending avatar is cleared and the screen closes. On failure
                    // the message is shown and avatarFile is kept, so a resubmit posts the profile
                    // and uploads the avatar again.
                    if (statusCode == ApiUrls.SUCCESS_CODE) {
                        avatarFile = null;
                        finish();
                    } else {
                        Utils.showToastMessage(statusDesc);
                    }
                    break;
            }
        }
    }
}
