/*
 * Shows one user's profile page from the UserPageInfo passed in the launch intent, and lets the
 * signed-in owner edit their own text fields and change their avatar. onCreate reads the intent
 * extras and the stored login info, then init binds every row and posts message 1 or 2 to
 * messageHandler, which turns edit mode on or off. Each row opens EditActivity or
 * ProfileSelectActivity with its own request code. onActivityResult copies the returned value into
 * editedPageInfo, records that code in editRequest and calls saveField. Every server reply arrives
 * in refresh: a successful field save makes applyEditResult copy the pending value into pageInfo
 * and the screen. Avatar changes go through a permission request, the camera or album, compression
 * and then uploadAvatar.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.utils.Utils;
import com.alsania.view.ProfileDialog;

import app.army.StoreFragment;

import app.net2.ApiUrls;

import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;

import app.util.ImageLoader2;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.PhotoUtils;
import app.util2.TextFormatter;

import app.adapter.HobbyAdapter;

import app.callback.FileCallback;

import app.config.ConfigManager;

import app.task.RequestTask;
import app.task.TaskHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** 个人主页 */
public class ProfileActivity extends BaseActivity {
    /**
     * Filled by loadCircleImage once the user-info reply (1004) arrives, and replaced by a rounded
     * bitmap of the local file after a successful avatar upload (20112).
     */
    ImageView avatarImage;  //用户头像
    /**
     * Header copy of the nickname, separate from the nickname row; both are reset to the cached
     * username when a save or upload fails.
     */
    TextView headerNicknameText;
    private TextView cityText;
    private ImageView sexImage;

    /**
     * One listener instance serves every row, the nav buttons and the buttons of the avatar
     * dialog, telling them apart by view id. onCreate creates it before init so that none of the
     * setOnClickListener calls receives null.
     */
    private ProfileClickListener clickListener;

    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private ImageView nicknameArrow;
    /**
     * Shows pageInfo's referee show id; the copy button next to it puts the same value on the
     * clipboard.
     */
    private TextView showIdText;

    private RelativeLayout cityLayout;
    private TextView cityTextItem;
    private ImageView cityArrow;

    private LinearLayout introLayout;
    private TextView introText;
    private ImageView introArrow;

    private RelativeLayout marryLayout;
    private TextView marryText;
    private ImageView marryArrow;

    private RelativeLayout heightLayout;
    private TextView heightText;
    private ImageView heightArrow;

    private RelativeLayout weightLayout;
    private TextView weightText;
    private ImageView weightArrow;

    private RelativeLayout measurementsLayout;
    private TextView measurementsText;
    private ImageView measurementsArrow;

    private RelativeLayout bloodLayout;
    private TextView bloodText;
    private ImageView bloodArrow;
    private RelativeLayout hobbyLayout;
    private TextView hobbyText;
    private ImageView hobbyArrow;

    private RelativeLayout jobLayout;
    private TextView jobText;
    private ImageView jobArrow;

    private RelativeLayout companyLayout;
    private TextView companyText;
    private ImageView companyArrow;

    private RelativeLayout schoolLayout;
    private TextView schoolText;
    private ImageView schoolArrow;



    /**
     * Bottom sheet rebuilt by every call to showAuthCardDialog; each of its buttons dismisses it
     * through the click listener.
     */
    private Dialog authDialog;

    private RelativeLayout salaryLayout;
    private TextView salaryText,titleText;
    private ImageView salaryArrow;
    private Button leftButton, authAvatarButton;
    private Button rightButton;
    /**
     * Signed-in user loaded from AppPrefs. Its id decides edit mode in init and whether finish
     * returns a result, and loadUserFields writes the new username back into it.
     */
    private LoginResultInfo loginInfo;
    // 编辑请求
    private int editRequest;
    /**
     * Id of the profile being viewed, read from the "id" extra. It is compared with the login id
     * to pick edit mode and is sent as "fuid" to fetch fresh data.
     */
    private int targetUserId = 0;
    /**
     * pageInfo holds the values on screen. editedPageInfo only stages the one value whose save is
     * pending; applyEditResult copies that value across after the server accepts it.
     */
    private UserPageInfo pageInfo, editedPageInfo;
    /**
     * Cached copies of the profile fields that finish sends back. loadUserFields refreshes them
     * from pageInfo after each successful save, while avatarUrl is set from the user-info reply.
     */
    private String username, verifyUrl, avatarUrl, starSign, intro;
    /**
     * age comes from the birthday; when it is under 12, saveField and uploadAvatar refuse to send
     * anything. vipStatus comes from the "vip_status" extra, and a nonzero value adds a VIP icon
     * to the medal row.
     */
    private int age, screenWidth, vipStatus;
    /**
     * Launch extras. onActivityResult declares a local of the same name, so result data never
     * overwrites this field.
     */
    private Bundle extras;
    /**
     * Only messageHandler writes this flag. Every edit row, saveField, uploadAvatar and finish
     * check it.
     */
    private boolean editable = false;//是否可编辑
    /**
     * Compressed or cropped image waiting for upload. The 20112 reply decodes it again to show the
     * new avatar.
     */
    private File photoFile;

    /**
     * Created lazily by whichever permission request runs first, and used again by
     * onRequestPermissionsResult to deliver the grant result.
     */
    private PermissionManager permissionHelper;
    private ConfigManager medalHelper;

    boolean authSubmitted;
    /**
     * Read by showAuthCardDialog: when it is 1, the first two buttons are hidden and only the
     * third is shown. The auth-avatar button resets it to 0 before opening that dialog.
     */
    private int authType;

    public ProfileActivity() {
        // 100 means no edit is pending, and applyEditResult does nothing while editRequest holds
        // it. Each successful edit result replaces it with that row's request code.
        editRequest = 100;
    }

    /**
     * Shows the server's not-verified text from pageInfo. Accepting sets authType to 1 and starts
     * the camera permission flow, so a photo taken there returns through request code 15.
     */
    private void showPhotoAuthDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(pageInfo.getNot_v_str());
        builder.setPositiveButton(getString(R.string.auth_photo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        authType = 1;
                        requestPermissions();
                    }
                });
        // A null listener makes the negative button only close the dialog.
        builder.setNegativeButton(getString(R.string.no_auth_photo), null);
        builder.create().show();
    }

    /**
     * Plain notice with a single dismiss button, shown when the 1005 reply succeeds.
     */
    private void showPhotoAuthAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(getString(R.string.auth_photo_alert));
        builder.setNegativeButton(getString(R.string.know), null);
        builder.create().show();
    }

    /**
     * Sends photoFile only when the page is in edit mode, age is at least 12 and a file exists.
     * For example, with age 11 the user sees the age toast and no request is made. Otherwise
     * nothing happens silently. The reply comes back to refresh under code 20112.
     */
    private void uploadAvatar() {
        if (editable) {
            if (age < 12) {
                Utils.showToast(this, getString(R.string.error_input_age));
                return;
            }
            if (photoFile != null) {
                HashMap<Object, Object> params = new HashMap<Object, Object>();
                params.put("uid", pageInfo.getUid());
                params.put("imagePath", photoFile.getPath());
                this.addTask(new RequestTask(20112, params), this);
                // refresh dismisses this progress dialog first, whatever the reply is.
                Utils.showProgressDialog(this);
            }
        }
    }

    /**
     * Handler() binds to the thread that creates the activity, so init's sendEmptyMessage calls
     * run only after init has returned. By then every arrow view has been looked up, and the GONE
     * state init gives them has been applied, so this handler's visibility settles the final
     * state.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Own profile: show every row's arrow and allow edits. Only here does editable
                // become true.
                case 1: {
                    authAvatarButton.setText(getString(R.string.change_headphoto));
                    nicknameArrow.setVisibility(View.VISIBLE);
                    cityArrow.setVisibility(View.VISIBLE);
                    introArrow.setVisibility(View.VISIBLE);
                    marryArrow.setVisibility(View.VISIBLE);
                    heightArrow.setVisibility(View.VISIBLE);
                    weightArrow.setVisibility(View.VISIBLE);
                    measurementsArrow.setVisibility(View.VISIBLE);
                    bloodArrow.setVisibility(View.VISIBLE);
                    hobbyArrow.setVisibility(View.VISIBLE);
                    jobArrow.setVisibility(View.VISIBLE);
                    companyArrow.setVisibility(View.VISIBLE);
                    salaryArrow.setVisibility(View.VISIBLE);
                    schoolArrow.setVisibility(View.VISIBLE);
                    editable = true;
                    break;
                }
                // Someone else's profile: also remove the avatar button and use INVISIBLE, so the
                // arrows keep their layout space while hidden.
                case 2: {
                    authAvatarButton.setText(getString(R.string.change_headphoto));
                    authAvatarButton.setVisibility(View.GONE);
                    nicknameArrow.setVisibility(View.INVISIBLE);
                    cityArrow.setVisibility(View.INVISIBLE);
                    introArrow.setVisibility(View.INVISIBLE);
                    marryArrow.setVisibility(View.INVISIBLE);
                    heightArrow.setVisibility(View.INVISIBLE);
                    weightArrow.setVisibility(View.INVISIBLE);
                    measurementsArrow.setVisibility(View.INVISIBLE);
                    bloodArrow.setVisibility(View.INVISIBLE);
                    hobbyArrow.setVisibility(View.INVISIBLE);
                    jobArrow.setVisibility(View.INVISIBLE);
                    companyArrow.setVisibility(View.INVISIBLE);
                    salaryArrow.setVisibility(View.INVISIBLE);
                    schoolArrow.setVisibility(View.INVISIBLE);
                    editable = false;
                    break;
                }
            }
        }
    };
    /**
     * Builds the avatar-source sheet from card_dialog and pins it full width at the bottom of the
     * window. It can be closed by touching outside.
     */
    private void showAuthCardDialog() {

        authDialog = new Dialog(this, R.style.dialog);
        View authContent = LayoutInflater.from(this).inflate(
                R.layout.card_dialog, null);
        Button buttonOne = (Button) authContent.findViewById(R.id.btn_one);
        Button buttonTwo = (Button) authContent.findViewById(R.id.btn_two);
        Button buttonThree = (Button) authContent.findViewById(R.id.btn_three);
        // This id comes from another library's R class, and ProfileClickListener matches it with
        // the same constant.
        Button cancelButton = (Button) authContent.findViewById(com.sobot.chat.R.id.btn_cancel);

        // Photo-auth mode keeps only the third button and hides the divider above the second one.
        if(authType==1){
            buttonOne.setVisibility(View.GONE);
            buttonTwo.setVisibility(View.GONE);
            authContent.findViewById(R.id.line_two_top).setVisibility(View.GONE);
            buttonThree.setVisibility(View.VISIBLE);
        }

        authDialog.setContentView(authContent);
        authDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        authDialog.getWindow().setGravity(Gravity.BOTTOM);
        authDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        authDialog.setCanceledOnTouchOutside(true);
        authDialog.show();

        // Listeners are attached after show(); a user cannot tap before this code finishes on the
        // main thread, so no click is lost.
        buttonOne.setOnClickListener(clickListener);
        buttonTwo.setOnClickListener(clickListener);
        buttonThree.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    // 请求用户信息
    private void requestUserInfo(int id) {
        // The reply is handled in refresh under code 1004. It replaces pageInfo and loads the
        // avatar.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", id);
        this.addTask(new RequestTask(1004, params), this);
    }

    /**
     * The list starts with at most one of three marks: the 103 icon, the 104 icon, or the verify
     * URL when the user is approved. Then comes the VIP icon when vipStatus is nonzero, then every
     * small medal. Example: isRedPerson 104, approve 1, vipStatus 3 and two small medals give four
     * entries (104 icon, VIP icon, medal 1, medal 2); approval is skipped because of the else-if.
     */
    private List<String> buildMedalList(UserPageInfo detail) {
        List<String> medalsList = new ArrayList<String>();
        if(detail.getIsRedPerson()==103){
            medalsList.add(medalHelper.getMedalIconUrl(130, 0, 0, "103"));
        }else if(detail.getIsRedPerson()==104){
            medalsList.add(medalHelper.getMedalIconUrl(130, 0, 0, "104"));
        }else  if (detail.getApprove() == 1) { //是否认证
            medalsList.add(verifyUrl);
        }

        if (vipStatus != 0) {
            medalsList.add(medalHelper.getVipIconUrl(vipStatus, 0));
        }
        if (detail.getSmall_medals() != null && detail.getSmall_medals().size() > 0) {
            medalsList.addAll(detail.getSmall_medals());
        }
        return medalsList;
    }
    /**
     * Shown only when the user is already approved, using the server's is-verified text. type 1
     * continues to the album and type 2 to the camera; any other value only sets authSubmitted.
     */
    private void showAuthConfirmDialog(final int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(pageInfo.getIs_v_str());
        builder.setPositiveButton(getString(R.string.continue_auth_photo),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        authSubmitted = true;
                        if(type==1) {
                            requestPhotoPermission();
                        }else if(type==2){
                            requestPermissions();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.dont_change_yet), null);
        builder.create().show();
    }

    // 请求相册权限
    private void requestPhotoPermission() {
        // The explanatory tip appears only while storage access is missing, but the request itself
        // always runs, so an already granted permission goes straight to onGranted.
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
        }
        permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // Request code 14 is matched as CODE_PHOTO in onActivityResult.
                Utils.openAlbum(ProfileActivity.this, 14);
            }

            @Override
            public void onDenied(String deniedText) {
                String textSpan = getString(R.string.permission_failed_photo_avatar_note);
                // On denial, offers a dialog that can lead to the app's permission settings,
                // combining the avatar note with the denied-permission text.
                new PermissionSettingsNavigator(ProfileActivity.this).showSettingsDialog(textSpan, deniedText);
            }
        });
    }

    /**
     * Runs after applyEditResult on a successful save, so pageInfo already holds the new value. It
     * recomputes the cached fields from pageInfo and stores the new username in AppPrefs so other
     * screens see it.
     */
    private void loadUserFields() {
        username = pageInfo.getUsername();
        intro = pageInfo.getIntro();
        age = Utils.getAge(pageInfo.getBirthday());
        starSign = Utils.getConstellation(pageInfo.getBirthday());
        loginInfo.setUserName(username);
        AppPrefs.saveLoginInfo(this, loginInfo);
    }

    private void showHobbyDialog(ArrayList<String> hobbyList) {
        // A null or empty list, or a failed 10091 request reaching here with no list, ends in a
        // toast and no dialog.
        if (hobbyList == null || hobbyList.isEmpty()) {
            Utils.showToast(this, getString(R.string.get_hobby_fail));
        } else {
            final ProfileDialog dialog = new ProfileDialog(this, R.style.full_dialog);
            View contentDialog = View.inflate(this, R.layout.hobby_dialog, null);
            ((TextView) contentDialog.findViewById(R.id.tv_nav_title)).setText(getString(R.string.interest_hobby));
            ListView hobbyListView = (ListView) contentDialog.findViewById(R.id.lv_hobby);
            contentDialog.findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() closes without calling the cancel listener below, so this button
                    // discards the choices.
                    dialog.dismiss();
                }
            });
            Button rightButton = (Button) contentDialog.findViewById(R.id.btn_nav_right);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.save);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() runs the cancel listener, which is what saves the selection;
                    // closing the dialog by any path that cancels it saves as well.
                    dialog.cancel();
                }
            });

            // Each hobby becomes a row pre-checked when the current interest value contains it;
            // HobbyAdapter toggles isClick on these same objects.
            final ArrayList<TaskInfo> items = new ArrayList<TaskInfo>();
            for (int i = 0; i < hobbyList.size(); i++) {
                TaskInfo item = new TaskInfo();
                item.title = hobbyList.get(i);
                if (pageInfo.getInterest().contains(hobbyList.get(i))) {
                    item.isClick = true;
                }
                items.add(item);
            }
            hobbyListView.setAdapter(new HobbyAdapter(items, this));
            // Forces the dialog content to the full display width.
            contentDialog.setMinimumWidth(dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth());
            dialog.setContentView(contentDialog);
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Built once per dialog. Checked titles are joined with a trailing space each:
                // checking "A" and "B" gives "A B ".
                final StringBuilder hobbySelection = new StringBuilder();
                @Override
                public void onCancel(DialogInterface dialog) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isClick) {
                            hobbySelection.append(items.get(i).title);
                            hobbySelection.append(" ");
                        }
                    }
                    // Sets the pending edit to 3 before saving, so a successful 20202 reply copies
                    // the interest into hobbyText and pageInfo.
                    editRequest = 3;
                    editedPageInfo.setInterest(hobbySelection.toString());
                    saveField("interest", hobbySelection.toString());
                }
            });
        }
    }

    private void refreshBasicInfo() {
        // City text falls back from the parsed location, to the full location string, to a default
        // resource string. When the text has spaces, the second word is shown: "Guangdong
        // Shenzhen" shows "Shenzhen", and a single word such as "Beijing" stays as it is.
        String cityStr = Utils.parseLocation(pageInfo.getLocation());
        if (cityStr == null) {
            cityStr = pageInfo.getLocation_full_str();
        }
        if (cityStr == null || cityStr.equals("")) {
            cityStr = StringUtils.getString(R.string.profile_activity_line_405_match_1);
        }else {
           if (!TextUtils.isEmpty(cityStr)) {
                // 按空格拆分，有第二段时显示第二段
                String[] split = cityStr.split(" ");
                if (split != null) {
                    if (split.length > 1) {
                        cityStr = split[1];
                    } else {
                        cityStr = split[0];
                    }
                }

            }
        }
        cityText.setText(cityStr);
        // Gender 1 gets the man icon; every other value, including unset, gets the woman icon.
        if (pageInfo.getGender() == 1) {
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_man));
        } else {
            sexImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_woman));
        }

        TextView starsView = (TextView) findViewById(R.id.tv_profile_user_stars);
        starsView.setVisibility(View.VISIBLE);
        // Star sign is computed again from the birthday on every refresh, with the unit string
        // from resources appended.
        starsView.setText(Utils.getConstellation(pageInfo.getBirthday()) + getString(R.string.constellation_util));
    }

    private void applyEditResult() {
        // Runs only after a 20202 success. It copies the single field named by editRequest from
        // editedPageInfo into pageInfo and its row. Codes without a case, and the 100 "nothing
        // pending" value, change nothing.
        if (editRequest != 100) {
            if (editedPageInfo != null) {
                switch (editRequest) {
                    case 1:
                        nicknameText.setText(editedPageInfo.getUsername());
                        headerNicknameText.setText(editedPageInfo.getUsername());
                        pageInfo.setUsername(editedPageInfo.getUsername());
                        break;
                    case 2:
                        introText.setText(TextFormatter.getInstance().format(editedPageInfo.getIntro()));
                        pageInfo.setIntro(editedPageInfo.getIntro());
                        break;
                    case 3:
                        hobbyText.setText(editedPageInfo.getInterest());
                        pageInfo.setInterest(editedPageInfo.getInterest());
                        break;
                    case 4:
                        jobText.setText(editedPageInfo.getOccupation());
                        pageInfo.setOccupation(editedPageInfo.getOccupation());
                        break;
                    case 5:
                        companyText.setText(editedPageInfo.getCompany());
                        pageInfo.setCompany(editedPageInfo.getCompany());
                        break;
                    case 6:
                        schoolText.setText(editedPageInfo.getSchool());
                        pageInfo.setSchool(editedPageInfo.getSchool());
                        break;
                    case 7:
                        marryText.setText(editedPageInfo.getAffectivestatus());
                        pageInfo.setAffectivestatus(editedPageInfo.getAffectivestatus());
                        break;
                    case 8:
                        // Height and weight get their unit suffix back here, since
                        // onActivityResult removed it to parse the number.
                        heightText.setText(editedPageInfo.getHeight() + "cm");
                        pageInfo.setHeight(editedPageInfo.getHeight());
                        break;
                    case 9:
                        weightText.setText(editedPageInfo.getWeight() + "kg");
                        pageInfo.setWeight(editedPageInfo.getWeight());
                        break;
                    case 10:
                        bloodText.setText(editedPageInfo.getBloodtype());
                        pageInfo.setBloodtype(editedPageInfo.getBloodtype());
                        break;
                    case 11:
                        salaryText.setText(editedPageInfo.getSalary());
                        pageInfo.setSalary(editedPageInfo.getSalary());
                        break;
                    case 12:
                        measurementsText.setText(editedPageInfo.getMeasurements());
                        pageInfo.setMeasurements(editedPageInfo.getMeasurements());
                        break;
                    case 13:
                        // The location row shows the parsed text without the word split, and
                        // refreshBasicInfo then updates the header city from the new location.
                        String location = Utils.parseLocation(editedPageInfo.getLocation());
                        cityTextItem.setText(location);
                        pageInfo.setLocation(editedPageInfo.getLocation());
                        refreshBasicInfo();
                        break;
                    case 16:
                        // A birthday change has no row of its own; it only affects the header,
                        // whose star sign refreshBasicInfo recomputes.
                        pageInfo.setBirthday(editedPageInfo.getBirthday());
                        refreshBasicInfo();
                        break;
                }
            }
        }
    }
    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Camera counterpart of requestPhotoPermission: the same lazy helper, tip and settings
        // fallback, but a grant opens the camera with request code 15, matched as CODE_CARMER in
        // onActivityResult.
        if (permissionHelper == null)
            permissionHelper = new PermissionManager(this);
        // if no permission, show a rational tip for user, which is context-aware
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getCameraPermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.carmer_permission_title), getString(R.string.carmer_permission_text));
        }

        permissionHelper.requestPermissions(PermissionManager.getCameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.openCamera(ProfileActivity.this, 15);
            }

            @Override
            public void onDenied(String deniedText) {
                String textSpan = getString(R.string.permission_failed_camera_avatar_note);
                new PermissionSettingsNavigator(ProfileActivity.this).showSettingsDialog(textSpan, deniedText);
            }
        });
    }

    /**
     * Handles both the profile rows and the avatar sheet's buttons. Each row returns early when
     * editable is false, so on someone else's profile taps do nothing.
     */
    private class ProfileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_nav_left: {
                    // Calls this class's finish override, so the edit result is returned before
                    // closing.
                    finish();
                    break;
                }
                case R.id.rl_profile_item_nickname: {
                    if (!editable) {
                        break;
                    }
                    Intent nicknameIntent = new Intent();
                    nicknameIntent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle nicknameBundle = new Bundle();
                    nicknameBundle.putString("title", getString(R.string.nickname));
                    nicknameBundle.putString("context", pageInfo.getUsername());
                    // The edit limit depends on the wealth grade in the JSON string; a parse
                    // failure leaves grade at 0. When grade - 1 < 3 and the user is not an anchor,
                    // the limit is 10, otherwise 20. Example: grade 3 gives 2 < 3, so 10; grade 4
                    // gives 3, so 20; grade 0 gives -1, so 10.
                    int grade=0;
                    try {
                        JSONObject object=new JSONObject(pageInfo.getWealth_info());
                         grade=object.optInt("grade");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if ((grade-1<3)&&pageInfo.getIs_anchor()!=1) {
                        nicknameBundle.putInt("editnum", 10);
                    }else {
                        nicknameBundle.putInt("editnum", 20);
                    }
                    nicknameIntent.putExtras(nicknameBundle);
                    // Request code 1 means nickname in onActivityResult; EditActivity returns the
                    // text under "edit".
                    startActivityForResult(nicknameIntent, 1);
                    break;
                }
                case R.id.rl_profile_item_city: {
                    if (!editable) {
                        break;
                    }
                    Intent cityIntent = new Intent();
                    cityIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle cityBundle = new Bundle();
                    cityBundle.putString("title", getString(R.string.shengzhixiashi));
                    cityIntent.putExtras(cityBundle);
                    // Request code 13. The picker returns "pid", "cid" and "zid" ints, which
                    // onActivityResult joins into the location value.
                    startActivityForResult(cityIntent, 13);
                    break;
                }
                case R.id.ll_profile_item_shuoshuo: {
                    if (!editable) {
                        break;
                    }
                    Intent shuoshuoIntent = new Intent();
                    shuoshuoIntent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle shuoshuoBundle = new Bundle();
                    shuoshuoBundle.putString("title", getString(R.string.mine_signature));
                    shuoshuoBundle.putString("context", pageInfo.getIntro());
                    // The intro limit is 50 characters, under request code 2.
                    shuoshuoBundle.putInt("editnum", 50);
                    shuoshuoIntent.putExtras(shuoshuoBundle);
                    startActivityForResult(shuoshuoIntent, 2);
                    break;
                }
                case R.id.rl_profile_item_marry: {
                    if (!editable) {
                        break;
                    }
                    Intent marryIntent = new Intent();
                    marryIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle marryBundle = new Bundle();
                    marryBundle.putString("title", getString(R.string.marry_status));
                    marryIntent.putExtras(marryBundle);
                    // Picker rows (7, 8, 9, 10, 11, 12) return their choice under "context",
                    // unlike EditActivity's "edit".
                    startActivityForResult(marryIntent, 7);
                    break;
                }
                case R.id.rl_profile_item_hight: {
                    if (!editable) {
                        break;
                    }
                    Intent heightIntent = new Intent();
                    heightIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle heightBundle = new Bundle();
                    heightBundle.putString("title", getString(R.string.stature));
                    heightIntent.putExtras(heightBundle);
                    // The height picker's text ends in a two-character unit that onActivityResult
                    // cuts off before parsing; weight (9) works the same way.
                    startActivityForResult(heightIntent, 8);
                    break;
                }
                case R.id.rl_profile_item_weight: {
                    if (!editable) {
                        break;
                    }
                    Intent weightIntent = new Intent();
                    weightIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle weightBundle = new Bundle();
                    weightBundle.putString("title", getString(R.string.weight));
                    weightIntent.putExtras(weightBundle);
                    startActivityForResult(weightIntent, 9);
                    break;
                }
                case R.id.rl_profile_item_sanwei: {
                    if (!editable) {
                        break;
                    }
                    Intent sanweiIntent = new Intent();
                    sanweiIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle sanweiBundle = new Bundle();
                    sanweiBundle.putString("title", getString(R.string.xiongwei));
                    sanweiIntent.putExtras(sanweiBundle);
                    startActivityForResult(sanweiIntent, 12);
                    break;
                }
                case R.id.rl_profile_item_blood: {
                    if (!editable) {
                        break;
                    }
                    Intent bloodIntent = new Intent();
                    bloodIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle bloodBundle = new Bundle();
                    bloodBundle.putString("title", getString(R.string.blood));
                    bloodIntent.putExtras(bloodBundle);
                    startActivityForResult(bloodIntent, 10);
                    break;
                }
                case R.id.rl_profile_item_hobby: {
                    if (!editable) {
                        break;
                    }
                    // The hobby choices are fetched first (task 10091). The dialog opens only when
                    // refresh gets that reply, so a progress dialog covers the wait.
                    Utils.showProgressDialog(ProfileActivity.this);
                    RequestTask commentRequest = new RequestTask(10091, new HashMap<Object, Object>());
                    addTask(commentRequest, ProfileActivity.this);
                    break;
                }
                case R.id.rl_profile_item_job: {
                    if (!editable) {
                        break;
                    }
                    Intent jobIntent = new Intent();
                    jobIntent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle jobBundle = new Bundle();
                    jobBundle.putString("title", getString(R.string.profession));
                    jobBundle.putString("context", pageInfo.getOccupation());
                    jobBundle.putInt("editnum", 50);
                    jobIntent.putExtras(jobBundle);
                    // Job, company and school use EditActivity with a 50-character limit and
                    // request codes 4, 5 and 6.
                    startActivityForResult(jobIntent, 4);
                    break;
                }
                case R.id.rl_profile_item_company: {
                    if (!editable) {
                        break;
                    }
                    Intent companyIntent = new Intent();
                    companyIntent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle companyBundle = new Bundle();
                    companyBundle.putString("title", getString(R.string.company));
                    companyBundle.putString("context", pageInfo.getCompany());
                    companyBundle.putInt("editnum", 50);
                    companyIntent.putExtras(companyBundle);
                    startActivityForResult(companyIntent, 5);
                    break;
                }
                case R.id.rl_profile_item_school: {
                    if (!editable) {
                        break;
                    }
                    Intent schoolIntent = new Intent();
                    schoolIntent.setClass(ProfileActivity.this, EditActivity.class);
                    Bundle schoolBundle = new Bundle();
                    schoolBundle.putString("title", getString(R.string.school));
                    schoolBundle.putString("context", pageInfo.getSchool());
                    schoolBundle.putInt("editnum", 50);
                    schoolIntent.putExtras(schoolBundle);
                    startActivityForResult(schoolIntent, 6);
                    break;
                }
                case R.id.rl_profile_item_money: {
                    if (!editable) {
                        break;
                    }
                    Intent moneyIntent = new Intent();
                    moneyIntent.setClass(ProfileActivity.this, ProfileSelectActivity.class);
                    Bundle moneyBundle = new Bundle();
                    moneyBundle.putString("title", getString(R.string.monthly_pay));
                    moneyIntent.putExtras(moneyBundle);
                    startActivityForResult(moneyIntent, 11);
                    break;
                }
                // Camera option: an already approved user must first confirm in
                // showAuthConfirmDialog(2); otherwise the camera permission flow starts directly.
                case R.id.btn_one: {
                    if(pageInfo.getApprove()==1){
                        authDialog.dismiss();
                        showAuthConfirmDialog(2);
                    }else {
                        requestPermissions();
                        authDialog.dismiss();
                    }
                    break;
                }
                // Third option, shown only in photo-auth mode, opens the explanation dialog that
                // leads to the camera.
                case R.id.btn_three: {
                    showPhotoAuthDialog();
                    authDialog.dismiss();
                    break;
                }
                // Album option, with the same approval check, which passes 1 so the confirmation
                // continues to the album.
                case R.id.btn_two: {
                    if(pageInfo.getApprove()==1){
                        authDialog.dismiss();
                        showAuthConfirmDialog(1);
                    }else{
                        requestPhotoPermission();
                        authDialog.dismiss();
                    }
                    break;
                }

                case com.sobot.chat.R.id.btn_cancel: {
                    authDialog.dismiss();
                    break;
                }

                case R.id.btn_profile_change_auth_avatar: {
                    // Resets authType so the sheet shows the camera and album buttons rather than
                    // the photo-auth layout.
                    authType = 0;
                    showAuthCardDialog();
                    break;
                }
                case R.id.btn_profile_change_prop_avatar: {
                    // Opens the store screen hosted by FragmentContainerActivity, which builds it
                    // from the "className" extra.
                    Intent intent = new Intent();
                    intent.setClass(ProfileActivity.this, FragmentContainerActivity.class);
                    intent.putExtra("className", StoreFragment.class.getName());
                    startActivity(intent);
                    break;
                }
                
            }
        }
    }

    public void finish() {
        // Returns a result only on the user's own editable profile. pageInfo is first given the
        // cached username, age, intro and avatar, so the serialized copy matches the separate
        // extras.
        if (editable && loginInfo.getUserId() == pageInfo.getUid()) {
                Intent intent = new Intent();
                intent.putExtra("nickname", username);
                intent.putExtra("age", age);
                intent.putExtra("star", starSign);
                intent.putExtra("intro", intro);
                intent.putExtra("avatarurl", avatarUrl);
                pageInfo.setUsername(username);
                pageInfo.setAge(age);
                pageInfo.setIntro(intro);
                pageInfo.setAvatar(avatarUrl);
                intent.putExtra("pageInfo", pageInfo);
                setResult(RESULT_OK, intent);
        }
        // Clears the staged edit as the screen closes.
        editedPageInfo = null;
        super.finish();
    }

    @Override
    public void init() {
        editedPageInfo = new UserPageInfo();
        medalHelper = ConfigManager.getInstance();
        avatarUrl = pageInfo.getAvatar();
        age = Utils.getAge(pageInfo.getBirthday());
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        titleText.setText(getString(R.string.profile));
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        rightButton = (Button) findViewById(R.id.btn_nav_right);
        rightButton.setVisibility(View.GONE);
        // Posted rather than applied directly, so it takes effect after the arrow views below
        // exist.
        if (targetUserId == loginInfo.getUserId()) {
            messageHandler.sendEmptyMessage(1);
        } else {
            messageHandler.sendEmptyMessage(2);
        }

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        avatarImage = (ImageView) findViewById(R.id.iv_profile_user_avator);
        headerNicknameText = (TextView) findViewById(R.id.tv_profile_user_nickname);
        headerNicknameText.setSelected(true);
        username = pageInfo.getUsername();
        headerNicknameText.setText(username);
        List<String> medals = buildMedalList(pageInfo);
        LinearLayout medalGroup = (LinearLayout) findViewById(R.id.ll_profile_user_medals);
        // Clears the medal row so repeated inits do not stack icons. Each medal is a 20dp square
        // image loaded from its URL.
        medalGroup.removeAllViews();
        if (medals != null && medals.size() > 0) {
            int size = DensityUtils.dp2px(getBaseContext(), 20.0F);
            for (int i = 0; i < medals.size(); i++) {
                ImageView medalView = new ImageView(getBaseContext());
                medalGroup.addView(medalView, size, size);
                ImageLoader2.loadImage(medals.get(i), medalView);
            }
            medalGroup.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the header layout's height the same when there are
            // no medals.
            medalGroup.setVisibility(View.INVISIBLE);
        }

        sexImage = (ImageView) findViewById(R.id.iv_profile_user_sex);
        cityText = (TextView) findViewById(R.id.tv_profile_user_city);
        refreshBasicInfo();



        authAvatarButton = (Button) findViewById(R.id.btn_profile_change_auth_avatar);
        // The avatar button is offered only on your own profile while not yet approved.
        if (loginInfo.getUserId() != pageInfo.getUid() || pageInfo.getApprove() == 1) {
            authAvatarButton.setVisibility(View.GONE);
        } else {
            authAvatarButton.setOnClickListener(clickListener);
            authAvatarButton.setVisibility(View.VISIBLE);
        }
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_profile_item_nickname);
        nicknameText.setText(pageInfo.getUsername());
        nicknameArrow = (ImageView) findViewById(R.id.iv_profile_item_nickname);
        // Every row arrow starts hidden; messageHandler's message decides their final visibility.
        nicknameArrow.setVisibility(View.GONE);
        nicknameLayout.setOnClickListener(clickListener);
        showIdText = (TextView)findViewById(R.id.tv_profile_item_showself_id);
        showIdText.setText(pageInfo.getReferee_showid());
        findViewById(R.id.tv_copy_uid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从API11开始android推荐使用android.content.ClipboardManager
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", pageInfo.getReferee_showid()));
                Utils.showGlobalToast(R.string.copy_id);
            }
        });

        birthCalendar = Calendar.getInstance();
        // Seeds the calendar from the birthday so the year, month and day fields below can be read
        // from it.
        birthCalendar.setTime(pageInfo.getBirthday());
        cityLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_city);
        cityTextItem = (TextView) findViewById(R.id.tv_profile_item_city);

        // The city row shows the parsed location or, failing that, the full location string;
        // unlike the header, it does not split on spaces.
        String cityStr = Utils.parseLocation(pageInfo.getLocation());
        if (cityStr == null) {
            cityTextItem.setText(pageInfo.getLocation_full_str());
        } else {
            cityTextItem.setText(cityStr);
        }
        cityArrow = (ImageView) findViewById(R.id.iv_profile_item_city);
        cityArrow.setVisibility(View.GONE);
        cityLayout.setOnClickListener(clickListener);

        introLayout = (LinearLayout) findViewById(R.id.ll_profile_item_shuoshuo);
        introText = (TextView) findViewById(R.id.tv_profile_item_shuoshuo);
        intro = pageInfo.getIntro();
        introText.setText(TextFormatter.getInstance().format(intro));
        introArrow = (ImageView) findViewById(R.id.iv_profile_item_shuoshuo);
        introArrow.setVisibility(View.GONE);
        introLayout.setOnClickListener(clickListener);

        marryLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_marry);
        marryText = (TextView) findViewById(R.id.tv_profile_item_marry);
        marryText.setText(pageInfo.getAffectivestatus());
        marryArrow = (ImageView) findViewById(R.id.iv_profile_item_marry);
        marryArrow.setVisibility(View.GONE);
        marryLayout.setOnClickListener(clickListener);

        heightLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_hight);
        heightText = (TextView) findViewById(R.id.tv_profile_hight);
        // A height or weight of 0 means unset and shows an empty row instead of "0cm" or "0kg".
        if(pageInfo.getHeight()==0){
            heightText.setText("");
        }else{
            heightText.setText(pageInfo.getHeight() + "cm");
        }
        heightArrow = (ImageView) findViewById(R.id.iv_profile_item_hight);
        heightArrow.setVisibility(View.GONE);
        heightLayout.setOnClickListener(clickListener);

        weightLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_weight);
        weightText = (TextView) findViewById(R.id.tv_profile_item_weight);
        if(pageInfo.getWeight()==0){
            weightText.setText("");
        }else{
            weightText.setText(pageInfo.getWeight() + "kg");
        }
        weightArrow = (ImageView) findViewById(R.id.iv_profile_item_weight);
        weightArrow.setVisibility(View.GONE);
        weightLayout.setOnClickListener(clickListener);

        measurementsLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_sanwei);
        measurementsText = (TextView) findViewById(R.id.tv_profile_item_sanwei);
        measurementsText.setText(pageInfo.getMeasurements());
        measurementsArrow = (ImageView) findViewById(R.id.iv_profile_item_sanwei);
        measurementsArrow.setVisibility(View.GONE);
        measurementsLayout.setOnClickListener(clickListener);

        bloodLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_blood);
        bloodText = (TextView) findViewById(R.id.tv_profile_item_blood);
        bloodText.setText(pageInfo.getBloodtype());
        bloodArrow = (ImageView) findViewById(R.id.iv_profile_item_blood);
        bloodArrow.setVisibility(View.GONE);
        bloodLayout.setOnClickListener(clickListener);

        hobbyLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_hobby);
        hobbyText = (TextView) findViewById(R.id.tv_profile_item_hobby);
        hobbyText.setText(pageInfo.getInterest());
        hobbyArrow = (ImageView) findViewById(R.id.iv_profile_item_hobby);
        hobbyArrow.setVisibility(View.GONE);
        hobbyLayout.setOnClickListener(clickListener);

        jobLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_job);
        jobText = (TextView) findViewById(R.id.tv_profile_item_job);
        jobText.setText(pageInfo.getOccupation());
        jobArrow = (ImageView) findViewById(R.id.iv_profile_item_job);
        jobArrow.setVisibility(View.GONE);
        jobLayout.setOnClickListener(clickListener);

        companyLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_company);
        companyText = (TextView) findViewById(R.id.tv_profile_item_company);
        companyText.setText(pageInfo.getCompany());
        companyArrow = (ImageView) findViewById(R.id.iv_profile_item_company);
        companyArrow.setVisibility(View.GONE);
        companyLayout.setOnClickListener(clickListener);

        salaryLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_money);
        salaryText = (TextView) findViewById(R.id.tv_profile_item_money);
        salaryText.setText(pageInfo.getSalary());
        salaryArrow = (ImageView) findViewById(R.id.iv_profile_item_money);
        salaryArrow.setVisibility(View.GONE);
        salaryLayout.setOnClickListener(clickListener);

        schoolLayout = (RelativeLayout) findViewById(R.id.rl_profile_item_school);
        schoolText = (TextView) findViewById(R.id.tv_profile_item_school);
        schoolText.setText(pageInfo.getSchool());
        schoolArrow = (ImageView) findViewById(R.id.iv_profile_item_school);
        schoolArrow.setVisibility(View.GONE);
        schoolLayout.setOnClickListener(clickListener);

        birthYear = birthCalendar.get(Calendar.YEAR);
        birthMonth = birthCalendar.get(Calendar.MONTH);
        birthDay = birthCalendar.get(Calendar.DAY_OF_MONTH);
        // Sent last, after every view is bound. The 1004 reply replaces pageInfo with the server
        // copy and loads the avatar, which until then is not drawn at all.
        requestUserInfo(targetUserId);

    }

    private Calendar birthCalendar;
    private int birthYear, birthMonth, birthDay;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14 and 15 must match the codes passed to openAlbum and openCamera.
        final int CODE_PHOTO = 14; //相册的RequestCode
        final int CODE_CARMER = 15; //相机的RequestCode
        String itemKey = null;
        String itemValue = null;
        Bundle extras = null;
        // The camera (15) returns no data, since its image path is held in PhotoUtils. Every other
        // code needs result data, and every code except crop (111) also needs extras.
        if(requestCode != CODE_CARMER && requestCode != CODE_PHOTO){
            if (data == null) {
                return;
            }
            extras = data.getExtras();
            if (extras == null) {
                if(requestCode!=111) {
                    return;
                }
            }
        }else {
            extras = null;
        }

        // The nickname must not be empty. An empty result shows a toast and returns before
        // anything is staged or saved.
        if (resultCode == RESULT_OK && requestCode == 1) { // 昵称
            editRequest = 1;
            itemValue = extras.getString("edit");
            if (TextUtils.isEmpty(itemValue)) {
                Utils.showResToast(this, R.string.nickname_empty_note);
                return;
            }
            editedPageInfo.setUsername(itemValue);
            itemKey = "nickname";
        }
        if (resultCode == RESULT_OK && requestCode == 2) { // 简介
            editRequest = 2;
            String newIntro = extras.getString("edit");
            editedPageInfo.setIntro(newIntro);
            itemValue = String.valueOf(newIntro);
            itemKey = "intro";
        }

        if (resultCode == RESULT_OK && requestCode == 4) { // 职业
            editRequest = 4;
            String newOccupation = extras.getString("edit");
            editedPageInfo.setOccupation(newOccupation);
            itemValue = String.valueOf(newOccupation);
            itemKey = "occupation";
        }
        if (resultCode == RESULT_OK && requestCode == 5) { // 公司
            editRequest = 5;
            editedPageInfo.setCompany(extras.getString("edit"));
            itemValue = String.valueOf(extras.getString("edit"));
            itemKey = "company";
        }

        if (resultCode == RESULT_OK && requestCode == 6) { // 毕业院校
            editRequest = 6;
            editedPageInfo.setSchool(extras.getString("edit"));
            itemValue = String.valueOf(extras.getString("edit"));
            itemKey = "graduateschool";
        }
        if (resultCode == RESULT_OK && requestCode == 7) { // 情感状态
            editRequest = 7;
            editedPageInfo.setAffectivestatus(extras.getString("context"));
            itemValue = String.valueOf(extras.getString("context"));
            itemKey = "affectivestatus";
        }
        if (resultCode == RESULT_OK && requestCode == 8) { // 身高
            editRequest = 8;

            // Cuts the last two characters, the unit, from the picker text and parses the rest.
            // For example, "170cm" becomes "170" and then 170, which is sent as the string "170".
            String temp = extras.getString("context").substring(0, extras.getString("context").length() - 2);
            int height = Integer.parseInt(temp);
            editedPageInfo.setHeight(height);
            itemValue = String.valueOf(height);
            itemKey = "height";
        }

        if (resultCode == RESULT_OK && requestCode == 9) { // 体重
            editRequest = 9;
            String temp = extras.getString("context").substring(0, extras.getString("context").length() - 2);
            int weight = Integer.parseInt(temp);
            editedPageInfo.setWeight(weight);
            itemValue = String.valueOf(weight);
            itemKey = "weight";
        }
        if (resultCode == RESULT_OK && requestCode == 10) {// 血型
            editRequest = 10;
            editedPageInfo.setBloodtype(extras.getString("context"));
            itemValue = String.valueOf(extras.getString("context"));
            itemKey = "bloodtype";
        }
        if (resultCode == RESULT_OK && requestCode == 11) {// 月收入
            editRequest = 11;
            editedPageInfo.setSalary(extras.getString("context"));
            itemValue = String.valueOf(extras.getString("context"));
            itemKey = "salary";
        }
        if (resultCode == RESULT_OK && requestCode == 12) {// 三围
            editRequest = 12;
            editedPageInfo.setMeasurements(extras.getString("context"));
            itemValue = String.valueOf(extras.getString("context"));
            itemKey = "measurements";
        }
        if (resultCode == RESULT_OK && requestCode == 13) {// 所在地
            editRequest = 13;
            // Joins the three picker ids with dashes, for example pid 11, cid 3 and zid 0 give
            // "11-3-0". The same string is staged and saved.
            itemValue = extras.getInt("pid") + "-" + extras.getInt("cid") + "-" + extras.getInt("zid");
            editedPageInfo.setLocation(itemValue);
            itemKey = "location";
        }

        if (resultCode == RESULT_OK && requestCode == CODE_PHOTO) {// 从相册获取图片
            // The album returns a content URI, which PhotoUtils turns into a file path before
            // compressing.
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showGlobalToast(R.string.network_get_photo_fail);
                return;
            }
            String imagePath = PhotoUtils.resolvePhotoPath(this, uri);
            // Compression reports back through the callback, and only then is the file uploaded,
            // so photoFile is set before uploadAvatar reads it.
            Utils.compressImage(this, imagePath, new FileCallback() {
                @Override
                public void onFileReady(File outputFile) {
                    photoFile = outputFile;
                    uploadAvatar();
                }
            });
        }
        if (resultCode == RESULT_OK && requestCode == CODE_CARMER) {// 拍照
            // The camera wrote to PhotoUtils.lastCameraPath, so that path is compressed instead of
            // anything in data.
            Utils.compressImage(this, PhotoUtils.lastCameraPath, new FileCallback() {
                @Override
                public void onFileReady(File outputFile) {
                    photoFile = outputFile;
                    uploadAvatar();
                }
            });
        }
        if (resultCode == RESULT_OK && requestCode == 111) {// 裁剪
            try {
                // Crop results are read back from a fixed temp path under the storage root; any
                // failure is only logged, and nothing is uploaded.
                photoFile = PhotoUtils.saveRotatedPhoto(this, Utils.getStorageRoot() + "/myPhoto/croptemp", -1);
                uploadAvatar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only text-field results reach saveField, and only when a branch above set both key and
        // value. Cancelled results (not RESULT_OK) never do.
        if (requestCode != CODE_PHOTO && requestCode != CODE_CARMER && requestCode != 111) {
            if (itemKey != null && itemValue != null) {
                saveField(itemKey, itemValue);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init's findViewById calls.
        setContentView(R.layout.profile_tab);
        setLightMode();
        // The listener, login info and intent values must all exist before init(), which reads
        // each of them.
        clickListener = new ProfileClickListener();
        loginInfo = AppPrefs.loadLoginInfo(this);
        extras = getIntent().getExtras();
        // Assumes the caller always supplies extras with an id, VIP status, verify URL and a
        // serialized UserPageInfo.
        targetUserId = extras.getInt("id");
        vipStatus = extras.getInt("vip_status");
        verifyUrl = extras.getString("v_url");
        pageInfo = (UserPageInfo) extras.getSerializable("pageInfo");
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        init();
    }

    @Override
    protected void onDestroy() {
        // Drops the request tasks registered for this activity before it is torn down.
        TaskHelper.removeTasks(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the finish override, so the edit result is set before the default key
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result to the helper that made the request, which then calls onGranted
        // or onDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Expects args[0] as the server key and args[1] as the new value, both Strings. It does
     * nothing unless editable, and refuses with a toast under age 12. The 20202 reply relies on
     * editRequest having been set by the caller beforehand.
     */
    public void saveField(Object... args) {
        if(editable){
            if(age <12) {
                Utils.showToast(this,getString(R.string.error_input_age));
                return;
            }else{
                String key = (String) args[0];
                String value = (String) args[1];
                HashMap<Object, Object> params = new HashMap<Object, Object>();
                params.put("key", key);
                params.put("value", value);
                this.addTask(new RequestTask(20202, params), this);
            }
        }
    }

    @Override
    public void refresh(Object... args) {
        Utils.dismissProgressDialog(this);
        int requestCode = (Integer) args[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        if (result != null) {
            int code = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) result.get(ApiUrls.MESSAGE_KEY);
            switch (requestCode) {
                case 1004: //请求用户信息
                    if (code == ApiUrls.SUCCESS_CODE) {
                        // On success, pageInfo is replaced by the server copy; the row texts set
                        // from the intent's copy are not refilled here.
                        UserPageInfo detail = (UserPageInfo) result.get("user");
                        pageInfo = detail;
                        avatarUrl = detail.getAvatar();
                        ImageLoader2.loadCircleImage(avatarUrl, avatarImage);
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
                case 20112:
                    if (code == ApiUrls.SUCCESS_CODE) {
                        // With no local file there is nothing to show, so the reply is otherwise
                        // ignored.
                        if (photoFile == null || TextUtils.isEmpty(photoFile.getPath())) {
                            break;
                        }
                        Bitmap avatarBitmap = BitmapFactory.decodeFile(photoFile.getPath());
                        // The uploaded file is decoded from disk and rounded, with a radius of 0,
                        // for display.
                        avatarImage.setImageBitmap(Utils.getRoundedBitmap(avatarBitmap, 0.0F));
                    } else {
                        Utils.showToast(this, getString(R.string.change_fail) + message);
                        nicknameText.setText(username);
                        headerNicknameText.setText(username);
                    }
                    break;
                case 20202:
                    if (code == ApiUrls.SUCCESS_CODE) {
                        // applyEditResult must run before loadUserFields so the cached fields are
                        // read from the updated pageInfo.
                        applyEditResult();
                        loadUserFields();
                        Utils.showToast(this, message);
                    } else {
                        Utils.showToast(this, getString(R.string.change_fail) + message);
                        // On failure, both nickname views are reset to the last cached username.
                        nicknameText.setText(username);
                        headerNicknameText.setText(username);
                    }
                    break;
                case 10091: {
                    if (code == ApiUrls.SUCCESS_CODE) {
                        // The hobby list arrives under "hobby" and opens the selection dialog.
                        ArrayList<String> hobby = (ArrayList<String>) result.get("hobby");
                        showHobbyDialog(hobby);
                    } else {
                        Utils.showToast(this, message);
                    }
                    break;
                }
            // Success shows the auth-photo notice and failure shows the upload error; in both
            // cases the user's photo files are cleared afterwards.
            case 1005:
                if (code == ApiUrls.SUCCESS_CODE) {
                    showPhotoAuthAlert();
                }else{
                    Utils.showToast(this, getString(R.string.upload_fail)+message);
                }

                PhotoUtils.clearMyPhotos();
                break;
            }
        }
        // Runs after every reply, including a null result map, so photo directories are emptied
        // after each request.
        PhotoUtils.clearPhotoDirs();
    }

}
