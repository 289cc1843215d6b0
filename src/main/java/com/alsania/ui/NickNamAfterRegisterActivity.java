/*
 * Collects a nickname, birthday and optional avatar, then registers the account in two server
 * steps. The register button checks the input and sends a nickname check. refresh handles every
 * reply and reads requestStep to choose between going on to registration and showing the error;
 * checkNickname and registerAccount share requestStep and the submitting flag with it. After a
 * successful registration, the new login token and the account are saved and LoadingActivity
 * starts. The avatar comes from the camera or the gallery after a permission request, and
 * onActivityResult turns the returned image into avatarPath and the preview bitmap.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.utils.Utils;

import app.util.ShowOffDialogs;
import event.LoginSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.net2.ApiUrls;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.task.RequestTask;
import app.task.TaskHelper;
import app.util2.AppLog;
import app.util2.LoginPrefs;
import app.util2.PhotoUtils;
import app.util2.ProfileConstants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

public class NickNamAfterRegisterActivity extends BaseActivity {
    Context context;
    private Button registerButton;
    private Button navLeftButton;
    private EditText nicknameEdit;
    private String account;
    private String password;
    private String registerType;
    /**
     * Read from the intent in onCreate, with 1 as the default; the register button accepts only 1
     * or 2.
     */
    protected int gender;
    private String avatarPath;
    TextView ageView;
    int age;
    Date birthday;
    private int roomId;
    private int subtype;
    private String nickname = "";
    private final String emptyNickname = "";
    private Bitmap avatarBitmap;
    /**
     * Tells refresh which request a reply belongs to: 2 for the nickname check, 3 for
     * registration.
     */
    private int requestStep;
    private InputMethodManager inputMethodManager;
    private String pushProtocol;
    private PermissionManager permissionHelper;
    private ImageView avatarView;
    /**
     * 是否有请求正在进行
     */
    private boolean submitting;
    /**
     * Default birth date. The month is zero-based, as in Calendar and DatePickerDialog, so 5 means
     * June and the first text shown is 1990-06-15.
     */
    int birthYear = 1990;
    int birthMonth = 5;
    int birthDay = 15;
    /**
     * Created in init and updated by DateSetListener, so birthday and the shown date always come
     * from the same calendar.
     */
    Calendar calendar;

    /**
     * Does nothing while another request is pending, so repeated taps send only one check.
     * requestStep is set to 2 before addTask so that refresh sends the reply on to registerAccount
     * or to an error toast.
     */
    private void checkNickname() {


        if (!submitting) {
            submitting = true;
            Utils.showProgressDialog(this, getString(R.string.check_nickname), false, false);
            HashMap<Object, Object> mRequestParams = new HashMap<Object, Object>();
            mRequestParams.put("value", this.nickname);
            mRequestParams.put("type", "nickname");
            RequestTask requestTask = new RequestTask(10054, mRequestParams);
            requestStep = 2;
            addTask(requestTask, this);
        }
    }

    @Override
    public void refresh(Object... params) {
        // submitting must be cleared first: after a passed nickname check this method calls
        // registerAccount, whose guard would otherwise return without sending.
        TaskHelper.removeTask(this);
        Utils.dismissProgressDialog(context);
        submitting = false;

        // params[1] is the reply map. When it is null, nothing else happens, and the progress
        // dialog is already closed.
        HashMap<?, ?> mResultMap = (HashMap<?, ?>) params[1];
        if (null != mResultMap) {
            Integer mStatusCode = (Integer) mResultMap.get(ApiUrls.STATUS_CODE_KEY);
            String mMessage = (String) mResultMap.get(ApiUrls.MESSAGE_KEY);

            if (mStatusCode == 0 && requestStep == 3) {  //注册
                LoginPrefs loginPrefs = LoginPrefs.getInstance();
                // The new account's login token is kept, so LoadingActivity logs it in (not the
                // previous session's account).
                loginPrefs.saveLogin(0, (String) mResultMap.get("loginToken"));
                // Stores the subtype read from the intent, which is -1 when the extra was absent,
                // next to the token and the account saved under the same index 0.
                LoginPrefs.setCommonLoginSubType(subtype);
                loginPrefs.saveAccount(0, this.account, this.password);
                Utils.showToast(this, getString(R.string.register_succ));
                AppLog.debug("roomid", this.getClass().getSimpleName() + "  roomid is " + roomId);
                Intent intent = new Intent(this,
                        LoadingActivity.class);
                intent.putExtra("roomid", roomId);
                intent.putExtra("PUSH_PROTOCOL", pushProtocol);
                startActivity(intent);
                ShowSelfApp.setDebugEnabled(false);
                finish();
            } else if (mStatusCode == 0 && requestStep == 2) {
                registerAccount();
            } else if(mStatusCode==ApiUrls.OFF_NUMBER_CODE&&!TextUtils.isEmpty(mMessage)){
                ShowOffDialogs.showOffNumberDialog(this,mMessage);
            } else if (mStatusCode != 0 && requestStep == 3) {
                Utils.showToast(this, mMessage);
            } else if (mStatusCode != 0 && requestStep == 2) {
                Utils.showToast(this, mMessage);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightMode();
        EventBus.getDefault().register(this);
        context = NickNamAfterRegisterActivity.this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        // roomid defaults to 0 and is sent both in the registration request and to
        // LoadingActivity.
        roomId = intent.getIntExtra("roomid", 0);
        registerType = intent.getStringExtra("registerType"); //注册帐号的类型
        subtype = intent.getIntExtra("subtype", -1);
        account = intent.getStringExtra("account"); //注册帐号
        password = intent.getStringExtra("password");//注册的密码
        gender = intent.getIntExtra("gender", 1);
        // init runs only after the intent extras are read, because its listeners use account,
        // password and gender.
        init();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginSuccessEvent event) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void init() {
        setContentView(R.layout.register_step3);
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        TextView titleTextView = (TextView) findViewById(R.id.tv_nav_title);
        titleTextView.setText(getString(R.string.add_register_info));
        registerButton = (Button) findViewById(R.id.btn_register_finish);
        registerButton.setVisibility(View.VISIBLE);
        nicknameEdit = findViewById(R.id.et_register_nickname);
        avatarView = findViewById(R.id.iv_register_avatar);
        // nickname is still empty when init runs from onCreate, so the default user string is what
        // appears first.
        if (!nickname.equals("")) {
            nicknameEdit.setText(nickname);
        } else {
            //设置默认昵称
            nicknameEdit.setText(getString(R.string.user));
        }
        ageView = findViewById(R.id.et_register_age);
        // The same formatter goes to DateClickListener, so dates picked later show in the same
        // yyyy-MM-dd form as the initial one.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        calendar = Calendar.getInstance();
        calendar.set(birthYear, birthMonth, birthDay);
        birthday = calendar.getTime();
        // age is kept up to date here and in DateSetListener, but the registration request sends
        // birthday, not age.
        age = Utils.getAge(birthday);
        ageView.setText(format.format(calendar.getTime()));
        ageView.setOnClickListener(new DateClickListener(this, format));

        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                finish();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is checked first for emptiness and then for a length of 2 to 10
                // characters. For example, "A" or an 11-character name is rejected, while "Al"
                // passes.
                nickname = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Utils.showToast(context, getString(R.string.input_nickname));
                    return;
                }
                if (nickname.length() > 10 || nickname.length() < 2) {
                    Utils.showToast(context, getString(R.string.error_nickname));
                    return;
                }

                if (gender != 1 && gender != 2) {
                    Utils.showToast(context, getString(R.string.select_gender));
                    return;
                }

                // A nickname equal to this fixed string resource skips the server check and
                // registers at once. Any other name is checked first, and refresh calls
                // registerAccount when the check passes.
                if (StringUtils.getString(R.string.nick_nam_after_register_activity_line_187_match_1).equals(nickname)) {
                    registerAccount();
                } else {
                    inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0);
                    checkNickname();
                }

            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();

            }
        });
    }

    /**
     * Guarded by submitting, like checkNickname. It sends account, password and type from the
     * intent with the nickname, the birthday as a Date, gender, roomId and the city from
     * ProfileConstants. avatarPath is null unless onActivityResult stored a picture. requestStep 3
     * makes refresh save the login and open LoadingActivity on success.
     */
    private void registerAccount() {


        if (!submitting) {
            submitting = true;
            Utils.showProgressDialog(this, getString(R.string.registering), false, false);
            HashMap<Object, Object> mRequestParams = new HashMap<Object, Object>();
            mRequestParams.put("account", this.account);
            mRequestParams.put("password", this.password);
            mRequestParams.put("type", this.registerType);
            mRequestParams.put("nickname", this.nickname);
            mRequestParams.put("avatar", this.avatarPath);
            mRequestParams.put("roomid", roomId);
            mRequestParams.put("birthday", birthday);
            mRequestParams.put("gender", gender);
            mRequestParams.put("referee_showid", "");
            mRequestParams.put("location", ProfileConstants.city);
            RequestTask requestTask = new RequestTask(10030, mRequestParams);
            requestStep = 3;
            addTask(requestTask, this);
        }

    }

    /**
     * Shows a dialog at the bottom of the screen, full width, with camera, gallery and cancel
     * buttons. Touching outside closes it, and each choice closes it right after starting its
     * permission request.
     */
    private void showAvatarDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.card_dialog, null);
        Button btnOne = view.findViewById(R.id.btn_one);
        Button btnTwo = view.findViewById(R.id.btn_two);
        Button btnCancel = view.findViewById(com.sobot.chat.R.id.btn_cancel);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        //拍照
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
                dialog.dismiss();
            }
        });
        //从相册选
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGalleryPermission();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Request code 11 brings the picked image back to onActivityResult, which sends it on to
     * cropping.
     */
    private void openGallery() {
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getAlbum, 11);
    }

    /**
     * Uses the com.android.camera app when it can be launched; otherwise any app that handles the
     * capture intent can answer.
     */
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        PackageManager packageManager = getPackageManager();
        if (packageManager.getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        // The directory is created so that the camera app has somewhere to write the temp file.
        File fileDir = new File(Utils.getStoragePath() + "/myPhoto");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File pictureTemp = new File(
                Utils.getStoragePath() + "/myPhoto/temp");
        // Any earlier capture at this path is removed before the camera writes the new one.
        if (pictureTemp.exists()) {
            pictureTemp.delete();
        }
        Uri uri = Uri.fromFile(pictureTemp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName()+".fileprovider", pictureTemp);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 22 leads onActivityResult to read this same temp path.
        startActivityForResult(intent, 22);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper call the PermissionCallback passed to it by the gallery or
        // camera request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestGalleryPermission() {
        // Created on first use and shared by the gallery and camera requests.
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }

        String contentDescription =
                getString(R.string.photo_permission_text);
        // The explanation tip appears only when the storage permissions are not yet held. The
        // request is made either way, and its callback either opens the gallery or offers the
        // settings dialog.
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title),
                    contentDescription);
        }
        permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {

            @Override
            public void onGranted() {
                openGallery();
            }

            @Override
            public void onDenied(String permission) {
                String permissionNote =
                        getString(R.string.permission_failed_photo_avatar_note);
                PermissionSettingsNavigator settingsNavigator = new PermissionSettingsNavigator(NickNamAfterRegisterActivity.this);
                settingsNavigator.showSettingsDialog(permissionNote, permission);

            }
        });
    }

    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }

        String contentDescription =
                getString(R.string.carmer_permission_text);
        // Same flow as requestGalleryPermission, with the camera permissions and camera texts;
        // onGranted opens the camera.
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getCameraPermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.carmer_permission_title),
                    contentDescription);
        }
        permissionHelper.requestPermissions(PermissionManager.getCameraPermissions(), new PermissionCallback() {

            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied(String permission) {
                String permissionNote =
                        getString(R.string.permission_failed_camera_avatar_note);
                PermissionSettingsNavigator settingsNavigator = new PermissionSettingsNavigator(NickNamAfterRegisterActivity.this);
                settingsNavigator.showSettingsDialog(permissionNote, permission);

            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled pick, crop or capture changes nothing.
        if (resultCode == RESULT_OK && requestCode == 11) {
            Uri selectedUri = data.getData();
            selectedUri = Utils.resolveImageUri(selectedUri);
            // When Utils.resolveImageUri gives null, a toast is shown and no crop starts.
            if (selectedUri == null) {
                Utils.showToast(getApplicationContext(),
                        getString(R.string.network_get_photo_fail));
                return;
            }
            Utils.cropImage(this, selectedUri, 1, 1, 0, 0);
        }
        // 111 is handled as the crop result. The image is taken from the croptemp path, saved
        // through PhotoUtils.saveRotatedPhoto, and its path and decoded bitmap become the avatar.
        if (resultCode == RESULT_OK && requestCode == 111) {
            //裁剪后的图片
            try {
                File resultFile = PhotoUtils.saveRotatedPhoto(this, Utils.getStoragePath() + "/myPhoto/croptemp", -1);
                avatarPath = resultFile.getPath();
                avatarBitmap = BitmapFactory.decodeFile(resultFile.getPath());
            } catch (Exception exception) {
                exception.printStackTrace();
                Utils.showToastRes(R.string.network_get_photo_fail);
            }
        }

        if (resultCode == RESULT_OK && requestCode == 22) {
            try {
                // The camera result takes the same path as the crop result, but reads the temp
                // file that openCamera pointed the camera at, with no crop step.
                File resultFile = PhotoUtils.saveRotatedPhoto(getApplicationContext(), Utils.getStoragePath() + "/myPhoto/temp", -1);
                avatarPath = resultFile.getPath();
                avatarBitmap = BitmapFactory.decodeFile(resultFile.getPath());
            } catch (Exception exception) {

            }
        }
        // Runs after every result. The preview changes only when both a path and a decoded bitmap
        // exist; BitmapFactory.decodeFile returns null for an unreadable file, which leaves the
        // old image.
        if (!TextUtils.isEmpty(avatarPath) && avatarBitmap != null && avatarView != null) {
            avatarView.setImageBitmap(avatarBitmap);
        }
    }
}
