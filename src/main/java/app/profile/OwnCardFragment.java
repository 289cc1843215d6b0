/*
 * Shows the logged-in user's own profile card: the header with name, counters and state badge, the
 * unread-message badges, and a set of feature tiles that open other screens. initViews binds the
 * views, applies the configured module switches, registers for EventBus and broadcasts, then
 * starts the user-info, prop and achievement requests. Replies arrive in three ways: handler tasks
 * come back through onMessage, BaseHttpRequest calls come back through their own listeners, and
 * fetchUserInfo uses its own callback. Each reply updates the shared fields pageInfo,
 * supportedShowTypes and anchorStatus. Changing the avatar runs from the card dialog to a
 * permission request, then camera or gallery, then onActivityResult, compression, uploadAvatar and
 * finally the task reply. The EventBus and receiver registrations made in initViews are undone in
 * onDestroy.
 */
package app.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.cylara.dialog.ChoiceDialog;
import app.cylara.ui.ParentModeDialog;
import app.event.CardEvent;
import app.event.MessageStateEvent;
import app.event.RoomEvent;
import app.live.request.FloatMessageEvent;
import app.net2.ApiUrls;
import app.net2.JsonParser;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.util.AppConstants;
import app.util.CardFunctionManager;
import app.util.ImageLoader2;
import app.util.LakalaPay;
import app.util2.AccountUpdater;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.PhotoUtils;
import app.util2.TextFormatter;
import app.util2.UrlIntentUtil;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.avatarframe.AvatarFrameActivity;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetPropShallNewParser;
import com.alsania.domain.GetPropShallParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.WarpAnchorInfo;
import com.alsania.shortvideo.activity.WorksActivity;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.AnchorCoverActivity;
import com.alsania.ui.ArmyActivity;
import com.alsania.ui.ChatMenuActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.HtmlDisplaySingleTopActivity;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.WebDialog;

import app.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.HttpClient;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.network.response.ApiResponse;
import app.network.response.ResponseCallback;

import callback.CallbackResult;

import errors.ApiError;

import app.task.RequestTask;

import app.stats.BubbleManager;

import app.listener.ChatCounter;

import app.tracking.TrackAction;

import app.chat.ChatLauncher;

import app.stats.Analytics;
import java.util.Locale;

/**
 * 个人名片Fragment
 */
public class OwnCardFragment extends UserCardFragment implements View.OnClickListener {

    /**
     * Request codes for the gallery and camera picks. They are matched in onActivityResult, which
     * compresses the chosen image and hands it to uploadAvatar.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 333;
    private static final int REQUEST_CODE_CAMERA = 444;
    /**
     * The two values of photoAuthType. 0 changes the avatar directly (task 20112) and 1 uploads
     * the photo for authorisation (task 1005). Because onMessage resets photoAuthType to 0 after a
     * 1005 reply, the next pick falls back to a direct avatar change.
     */
    private static final int REQ_CODE_UPDATE_AVATAR = 0;
    private static final int REQ_CODE_UPDATE_HEADER = 1;

    /**
     * The level page URLs, medal status and medal counts are filled by parsePropShallData. They
     * are used only to build the extras for the medal screen in onClick.
     */
    private String anchorLevelUrl;
    private String userLevelUrl;
    /**
     * Set from the "v_url" field of a successful 1004 reply and passed to ProfileActivity as
     * "v_url".
     */
    private String vUrl;
    /**
     * Written by setAnchorStatus, which the MSTATUS room event calls. startFaceAuthFlow and
     * onUserStateClick treat the value 2 as a special case for anchors.
     */
    private int anchorStatus;
    private int userMedalStatus;
    private int anchorMedalNum;
    private int userMedalNum;
    private int photoAuthType;
    /**
     * Starts true, but applyModuleVisibility may set it to false before initViews checks it. In
     * that case neither initViews nor reloadUserData loads clothes.
     */
    private boolean clothVisible = true;
    /**
     * Lets reloadUserData skip updateHeaderAlpha on its first call. Every later call resets the
     * header alpha.
     */
    private boolean firstLoad = true;
    private boolean requestingInfo;

    /**
     * Stays false until the first MSTATUS room event carries a payload. Until then onClick ignores
     * taps on the state layout, so the auth choices cannot run on a stale anchorStatus.
     */
    private boolean statusUpdated = false;

    // 红点数
    private TextView msgNumberText;
    // CS红点数
    private TextView csNumberText;
    // 商城红点
    private TextView mallMsgText;
    private LinearLayout functionsLayout;
    private FlexboxLayout functionFlexbox;
    /**
     * Created in initViews and fed from every data path. It receives the module switches, the
     * achievement and task info, the privilege props, the card detail and user changes from
     * reloadUserData.
     */
    private CardFunctionManager functionManager;

    /**
     * Rebuilt on each showCardDialog call. The onClick cases for its buttons dismiss whichever
     * instance was shown last.
     */
    private Dialog cardDialog;
    /**
     * Each permission request method creates this lazily before its first request, so it exists by
     * the time results come back through onRequestPermissionsResult.
     */
    private PermissionManager permissionHelper;
    /**
     * The compressed image from the last camera or gallery pick. uploadAvatar reads it and does
     * nothing while it is null.
     */
    private File pickedImage;
    // 要上传的图片文件
    private File uploadFile;
    /**
     * Replaced on every showPopupMenu call. While it is showing, onActivityResult forwards results
     * to it first.
     */
    private WebDialog popupMenu;

    private String officialQq; // 官方QQ 群
    private String mobileStatus; // 手机验证状态
    private String mobile; // 手机号

    /**
     * Show types from the 1004 reply or from fetchUserInfo. A single value of 1 or 2 picks the
     * new-stream or replace-stream path. Two or more values open a ChoiceDialog. Null or empty
     * means no choice is offered.
     */
    private List<Integer> supportedShowTypes;

    // 勋章
    private ArrayList<MedalListBean> anchorMedalList;
    private ArrayList<MedalListBean> userMedalList;

    /**
     * Prop lists from the last successful prop reply. vehicleProps goes to MotoringMoreActivity,
     * and the other three go to functionManager when the privilege switch allows.
     */
    private ArrayList<WarpAnchorInfo> wardProps;
    private ArrayList<PropShallBean> vehicleProps;
    private ArrayList<PropShallBean> manageRooms;
    private ArrayList<PropShallBean> luckNumberProps;

    // 专属管家功能项
    private RelativeLayout butlerLayout;

    // 勋章控件
    private RelativeLayout medalLayout;

    // 衣服控件
    private RelativeLayout clothLayout2;

    // 座驾
    private RelativeLayout carLayout;

    // 私照
    private RelativeLayout photoLayout;

    // 消息
    private RelativeLayout messageLayout;

    // 宠物控件
    private RelativeLayout petsLayout;

    // 公屏气泡
    private RelativeLayout publicBubbleLayout;

    /**
     * Set from "beauty_propid" in each successful 1004 reply.
     */
    private int beautyPropId;

    /**
     * Captured in initViews before any reply recolours the title. A 1004 reply whose vip_status is
     * 0 restores these colours.
     */
    private ColorStateList defaultTitleColors;

    @Override
    protected void initViews() {
        // With this registration first, the sticky FloatMessageEvent is delivered as soon as the
        // fragment subscribes. onDestroy removes the registration.
        EventBus.getDefault().register(this);
        initCardHeaderViews();
        functionsLayout = (LinearLayout) findView(R.id.ll_own_functions);
        functionFlexbox = (FlexboxLayout) findView(R.id.fbl_function);
        msgNumberText = (TextView) findView(R.id.tv_msg_number);
        csNumberText = (TextView) findView(R.id.tv_cs_number);
        mallMsgText = (TextView) findView(R.id.tv_mall_msg);
        medalLayout = (RelativeLayout) findView(R.id.rl_medal);
        clothLayout2 = (RelativeLayout) findView(R.id.rl_cloth);
        carLayout = (RelativeLayout) findView(R.id.rl_car);
        photoLayout = (RelativeLayout) findView(R.id.rl_photo);
        messageLayout = (RelativeLayout) findView(R.id.rl_msg);
        petsLayout = (RelativeLayout) findView(R.id.rl_pets);
        publicBubbleLayout = (RelativeLayout) findView(R.id.rl_public_bubble);
        butlerLayout = (RelativeLayout) findView(R.id.rl_exclusive_butler);

        // 处理flexBox的宽度
        functionFlexbox.getLayoutParams().width = Utils.getScreenWidth() - DensityUtils.dp2px(16.0f);

        // Must be built before applyModuleVisibility runs, because most of the module keys call
        // setters on it.
        functionManager = new CardFunctionManager(hostActivity, functionsLayout, true, loginInfo, viewedUserId);

        applyModuleVisibility();
        functionManager.setOnItemClickListener(this);

        // The receiver refreshes badges through onReady whenever a notification-count or message
        // broadcast arrives. onDestroy unregisters it.
        registerMessageReceiver();

        defaultTitleColors = titleText.getTextColors();
        // Opened as a tab, the card shows the user's name, a settings icon and the right-hand
        // icons. Opened any other way, it shows a close icon, no title and no right-hand icons.
        if (isTab) { // 判断是否是Tab进入
            titleText.setText(loginInfo.getUserName());
            leftIcon.setBackgroundResource(R.drawable.user_card_navi_setting_white);
            leftRedIcon.setBackgroundResource(R.drawable.user_card_navi_setting);
            rightIcon.setVisibility(View.VISIBLE);
            rightRedIcon.setVisibility(View.VISIBLE);
        } else {
            titleText.setText("");
            leftIcon.setBackgroundResource(R.drawable.icon_white_close);
            leftRedIcon.setBackgroundResource(R.drawable.icon_black_close);
            rightIcon.setVisibility(View.GONE);
            rightRedIcon.setVisibility(View.GONE);
        }

        setStatusBarTransparent();
        // The title bar starts fully transparent, and updateHeaderAlpha changes it later.
        setViewAlpha(titleBar, 0);
        initListener();
        // Fills the badges from locally stored counts before any network reply.
        onReady();
        // These three requests run independently, so their replies may arrive in any order. Each
        // reply touches only its own fields.
        requestUserInfo();
        requestPropShall();
        requestAchievement();
        if (clothVisible) {
            loadClothes();
        }

        // Shows the mall badge from the flag stored for this user. onReady applies the same rule
        // again on later refreshes.
        if (AppPrefs.hasMallMsg(loginInfo.getUserId())) {
            mallMsgText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent, so the root's layout params come from whatever container adds
        // it.
        return View.inflate(context, R.layout.fragment_card_own, null);
    }

    /**
     * Every view here uses this fragment as its listener, so all these taps end up in the onClick
     * switch.
     */
    private void initListener() {
        rightIcon.setOnClickListener(this);
        rightRedIcon.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        clothLayout2.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        petsLayout.setOnClickListener(this);
        publicBubbleLayout.setOnClickListener(this);
        butlerLayout.setOnClickListener(this);
        findView(R.id.rl_mall).setOnClickListener(this);
        findView(R.id.rl_cs).setOnClickListener(this);
        findView(R.id.rl_army).setOnClickListener(this);
        findView(R.id.rl_avatar_frame).setOnClickListener(this);
    }

    /**
     * Hands the result to permissionHelper, which then calls onGranted or onDenied on the callback
     * of the pending request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for camera and microphone. When granted and both device checks pass, it starts pushing
     * a stream for the viewed user's room. replaceExistingStream chooses mode 2 over mode 1.
     */
    private void requestCameraPermission(boolean replaceExistingStream) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(getActivity());
        }
        // The explanation tip appears only when at least one of the two permissions is missing.
        // The request below runs in both cases.
        if (!PermissionUtil.hasPermissions(hostActivity, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO)) {
            permissionHelper.showPermissionTip(hostActivity,
                    hostActivity.getString(R.string.carmer_permission_title),
                    hostActivity.getString(R.string.carmer_permission_text));
        }
        permissionHelper.requestFromFragment(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Each failed check shows its own toast and stops before the stream starts.
                if (!permissionHelper.isCameraAvailable()) {
                    Utils.showToast(StringUtils.getString(R.string.store_html_display_activity_line_674_match_1));
                    return;
                }
                if (!permissionHelper.isMicrophoneBusy()) {
                    Utils.showToast(StringUtils.getString(R.string.card_own_fragment_line_1069_match_1));
                    return;
                }
                // Request code 666 matches the code that onActivityResult answers by reloading
                // user data. For example, replaceExistingStream = true passes mode 2.
                RoomEntryHelper.startPushStreamForRoom(hostActivity, pageInfo.getRoomid(), 666, replaceExistingStream ? 2 : 1);
            }

            @Override
            public void onDenied(String prompt) {
                String title = getString(R.string.permission_failed_live_note);
                // On denial, opens a dialog that leads to the app settings, titled with the
                // live-permission note.
                new PermissionSettingsNavigator(getHostActivity()).showSettingsDialog(title, prompt);
            }
        });
    }

    /**
     * Goes through PermissionManager with an empty permission list, so no system permission is
     * named. On grant, it opens the type-1 real-name auth page.
     */
    private void openRealNameAuth() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(getActivity());
        }
        permissionHelper.requestFromFragment(this, new String[]{}, new PermissionCallback() {
            @Override
            public void onGranted() {
                openAuthPage(1);
            }

            @Override
            public void onDenied(String prompt) {
                String title = getString(R.string.permission_failed_live_note);
                new PermissionSettingsNavigator(getHostActivity()).showSettingsDialog(title, prompt);
            }
        });
    }

    /**
     * Asks for storage access and then opens the gallery. The picked image comes back to
     * onActivityResult under REQUEST_CODE_SELECT_PHOTO.
     */
    private void requestPhotoPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(getActivity());
        }
        // The tip is shown only when the storage permissions are not already held.
        if (!PermissionUtil.hasPermissions(hostActivity,
                PermissionManager.getStoragePermissions())) {
            permissionHelper.showPermissionTip(hostActivity,
                    hostActivity.getString(R.string.photo_permission_title),
                    hostActivity.getString(R.string.photo_permission_text));
        }
        permissionHelper.requestFromFragment(this,
                PermissionManager.getStoragePermissions(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Utils.openGallery(hostActivity, REQUEST_CODE_SELECT_PHOTO);
                    }

                    @Override
                    public void onDenied(String prompt) {
                        String title = getString(R.string.permission_failed_photo_avatar_note);
                        new PermissionSettingsNavigator(getHostActivity()).showSettingsDialog(title, prompt);
                    }
                });
    }

    private void setWardSwitch(int wardSwitch) {
        // Stores the ward switch from the prop reply in app preferences. This fragment does not
        // read it back.
        AppPrefs.saveCardSwitch(wardSwitch);
    }

    private void showPopupMenu(String url) {
        // Each call builds a new WebDialog. The dismiss listener brings the corner image back
        // through onPopupDismissed.
        popupMenu = new WebDialog(getHostActivity(), (dialog) -> {
            onPopupDismissed(dialog);
        });
        popupMenu.loadUrlAndShow(url);
        // Hides the corner image while the web dialog covers the card.
        setCornerImageVisible(false);
    }

    /**
     * An anchor (is_anchor == 1) goes to the camera check and a new stream (mode 1). Anyone else
     * goes to real-name authentication.
     */
    private void startAuthFlow() {
        if (pageInfo.getIs_anchor() == 1) {
            requestCameraPermission(false);
        } else {
            openRealNameAuth();
        }
    }

    /**
     * Replaces the existing stream only for an anchor whose anchorStatus is 2. Every other case
     * falls back to real-name authentication.
     */
    private void startFaceAuthFlow() {
        if (pageInfo.getIs_anchor() == 1 && anchorStatus == 2) {
            requestCameraPermission(true);
        } else {
            openRealNameAuth();
        }
    }

    /**
     * 弹出修改照片授权确认框
     */
    private void showPhotoAuthDialog() {
        // The positive button sets photoAuthType to REQ_CODE_UPDATE_HEADER before asking for the
        // camera. That makes the captured photo go through the 1005 authorisation upload instead
        // of a direct avatar change. The negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.prompt);
        builder.setMessage(pageInfo.getNot_v_str());
        builder.setPositiveButton(R.string.auth_photo, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                photoAuthType = REQ_CODE_UPDATE_HEADER;
                requestPermissions();
            }
        });
        builder.setNegativeButton(R.string.no_auth_photo, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shown after a successful 1005 reply while photoAuthType is still REQ_CODE_UPDATE_HEADER.
     */
    private void showPhotoAuthAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.auth_photo_alert);
        builder.setNegativeButton(R.string.know, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        try {
            // A pick that produced no file stops here, so nothing is uploaded.
            if (pickedImage == null) {
                return;
            }
            // 图片授权
            if (photoAuthType == REQ_CODE_UPDATE_HEADER) {
                HashMap<Object, Object> params = new HashMap<Object, Object>();
                params.put("aid", 0);
                params.put("type", 1);
                params.put("imagePath", pickedImage.getPath());
                RequestTask task = new RequestTask(1005, params);
                hostActivity.addTask(task, context, handler);
            } else {
                // Keeps the file so a successful 20112 reply can show the local image in the
                // avatar without downloading it again.
                uploadFile = pickedImage;
                // 直接修改头像
                HashMap<Object, Object> params = new HashMap<Object, Object>();
                params.put("imagePath", pickedImage.getPath());
                params.put("uid", loginInfo.getUserId());
                RequestTask task = new RequestTask(20112, params);
                hostActivity.addTask(task, context, handler);
                // The spinner is removed by the first line of onMessage when any task reply
                // arrives.
                Utils.showLoading(hostActivity);
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failed upload shows the user nothing.
            e.printStackTrace();
        }
    }

    private void applyModuleVisibility() {
        // Two comma-separated config strings, read by the same index. For example, keys
        // "clothes,messages" with values "1,0" show the clothes view and hide the message tile.
        // The two lists are expected to have the same number of entries.
        final String keys = AppConstants.getPersonalItemsKeys();
        final String valuesStr = AppConstants.getPersonalItemsEnabled();
        if (TextUtils.isEmpty(keys) || TextUtils.isEmpty(valuesStr)) {
            return;
        }

        final String keyArray[] = keys.split(",");
        final String valuesArray[] = valuesStr.split(",");
        for (int i = 0; i < keyArray.length; i++) {
            String key = keyArray[i];
            // Keys not listed here are ignored. For the view cases, any value other than "1" hides
            // the view.
            switch (key) {
                case "roommanager":
                    functionManager.setRoomManagerEnabled(valuesArray[i]);
                    break;
                case "clothes":
                    // This key also decides the header clothes view and whether clothes are loaded
                    // in initViews and reloadUserData.
                    clothVisible = "1".equals(valuesArray[i]);
                    clothLayout.setVisibility(clothVisible ? View.VISIBLE : View.GONE);
                    functionManager.setClothesEnabled(valuesArray[i]);
                    break;
                case "vips":
                    functionManager.setVipsEnabled(valuesArray[i]);
                    break;
                case "userlevels":
                    functionManager.setUserLevelsEnabled(valuesArray[i]);
                    break;
                case "anchorlevels":
                    functionManager.setAnchorLevelsEnabled(valuesArray[i]);
                    break;
                case "coins":
                    functionManager.setCoinsEnabled(valuesArray[i]);
                    break;
                case "guards":
                    functionManager.setGuardsEnabled(valuesArray[i]);
                    break;
                case "messages":
                    messageLayout.setVisibility("1".equals(valuesArray[i]) ? View.VISIBLE : View.GONE);
                    break;
                case "flowers":
                    functionManager.setFlowersEnabled(valuesArray[i]);
                    break;
                case "medals":
                    functionManager.setMedalsEnabled(valuesArray[i]);
                    break;
                case "armies":
                    functionManager.setArmiesEnabled(valuesArray[i]);
                    break;
                case "vehicles":
                    carLayout.setVisibility("1".equals(valuesArray[i]) ? View.VISIBLE : View.GONE);
                    break;
                // The "photoes" key controls clothLayout2, which is the rl_cloth tile.
                case "photoes":
                    clothLayout2.setVisibility("1".equals(valuesArray[i]) ? View.VISIBLE : View.GONE);
                    break;
                case "idcards":
                    functionManager.setIdCardsEnabled(valuesArray[i]);
                    break;
            }

        }
    }

    /**
     * Builds a bottom sheet of full width and wrapping height that closes on an outside tap. Its
     * third button and the divider above it are hidden. Every button routes back to onClick:
     * btn_one leads to the camera, btn_two to the gallery and btn_cancel dismisses.
     */
    private void showCardDialog() {
        cardDialog = new Dialog(hostActivity, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.card_dialog, null);
        Button button1 = (Button) view.findViewById(R.id.btn_one);
        Button button2 = (Button) view.findViewById(R.id.btn_two);
        Button button3 = (Button) view.findViewById(R.id.btn_three);
        View line_three_top = view.findViewById(R.id.line_three_top);
        line_three_top.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        // The cancel button's id comes from the chat library's resources, and onClick's btn_cancel
        // case matches that same id.
        Button button4 = (Button) view.findViewById(com.sobot.chat.R.id.btn_cancel);
        cardDialog.setContentView(view);
        cardDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.getWindow().setGravity(Gravity.BOTTOM);
        cardDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        cardDialog.setCanceledOnTouchOutside(true);
        cardDialog.show();
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
    }

    /**
     * Sends task 20016 for the viewed user. onMessage passes the reply's "data" JSON to
     * functionManager together with the current pageInfo. It runs after every successful 1004
     * reply and after a 555 result that carries data.
     */
    private void requestCardDetail() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", viewedUserId);
        RequestTask task = new RequestTask(20016, params);
        hostActivity.addTask(task, context, handler);
    }

    /**
     * requestingInfo drops repeat calls while a 1004 request is in flight. Only a 1004 reply in
     * onMessage resets it.
     */
    private void requestUserInfo() {
        if (requestingInfo) {
            return;
        }
        // The flag is set before the task is queued, so a second call made in between returns
        // early.
        requestingInfo = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", viewedUserId);
        RequestTask task = new RequestTask(1004, params);
        hostActivity.addTask(task, context, handler);
    }

    private void requestAchievement() {
        RequestParams params = new RequestParams();
        // Locale.US keeps the number in ASCII digits, so user 1234 always yields
        // "v2/users/1234/achievement".
        String url = BaseHttpRequest.convertUrl(String.format(Locale.US, "v2/users/%d/achievement", viewedUserId), 1);
        GetPropShallNewParser proto = new GetPropShallNewParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, proto, getHostActivity());
        // A null result or a non-success status is dropped without any message to the user.
        request.get(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<String, Object> map = (HashMap<String, Object>) result;
                if (map == null)
                    return;
                int statusCode = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
                if (statusCode == ApiUrls.SUCCESS_CODE) {
                    UserCardAchievementInfo info = (UserCardAchievementInfo) map.get("UserCardAchievementInfo");
                    functionManager.setAchievementInfo(info);
                    functionManager.setPersonalTaskInfo((JSONObject) map.get("personalTaskInfo"));
                    // A missing "largeConsumer" counts as 0. For example, 1 shows the butler tile
                    // if it is not showing and 0 hides it if it is. Other values leave the tile as
                    // it is.
                    int largeConsumer = map.get("largeConsumer") == null ? 0 : (int) map.get("largeConsumer");
                    if (largeConsumer == 1 && !butlerLayout.isShown()) { // 显示专属管家入口
                        butlerLayout.setVisibility(View.VISIBLE);
                    } else if (largeConsumer == 0 && butlerLayout.isShown()) { // 隐藏专属管家入口
                        butlerLayout.setVisibility(View.GONE);
                    }
                    // The "avatarFrame" value is an int, and updateAvatarFrame receives it as is.
                    int avatarFrameUrl = (int) map.get("avatarFrame");
                    updateAvatarFrame(avatarFrameUrl);
                }
            }
        });
    }

    /**
     * Asks for the first page of up to 20 props (startindex 0, recordnum 20) of type 2 for the
     * viewed user, sent as JSON. parsePropShallData handles the reply.
     */
    private void requestPropShall() {
        RequestParams params = new RequestParams();
        params.putInt("anchor_uid", viewedUserId);
        params.putInt("type", 2);
        params.putInt("startindex", 0);
        params.putInt("recordnum", 20);
        String domainName = com.alsania.basehttp.BaseHttpRequest.convertUrl("serv_getprop_shall.php", 0);
        GetPropShallParser proto = new GetPropShallParser();
        BaseHttpRequest request = new BaseHttpRequest(domainName, params, proto, getHostActivity());
        request.putJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                parsePropShallData(map);
            }
        });
    }

    private void parsePropShallData(HashMap<Object, Object> map) {
        // A null map changes nothing. A failed status shows the server message and keeps the
        // previously loaded lists.
        if (map != null) {
            int status = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            String message = (String) map.get(ApiUrls.MESSAGE_KEY);
            if (status == ApiUrls.SUCCESS_CODE) {
                setWardSwitch((Integer) map.get("ward_switch"));
                anchorMedalList = (ArrayList<MedalListBean>) map.get("anchor_medal");
                userMedalList = (ArrayList<MedalListBean>) map.get("user_medal");
                wardProps = (ArrayList<WarpAnchorInfo>) map.get("wardPropsBean");
                vehicleProps = (ArrayList<PropShallBean>) map.get("vehiclePropsBean");
                luckNumberProps = (ArrayList<PropShallBean>) map.get("luckNumberPropsBean");
                manageRooms = (ArrayList<PropShallBean>) map.get("manageRoomsBean");
                // The privilege props go to functionManager only when the first switch entry is
                // non-zero. With a null list or a first entry of 0, the call is skipped.
                ArrayList<Integer> privilege = (ArrayList<Integer>) map.get("shall_privilege_switch");
                anchorLevelUrl = (String) map.get("anchor_level_url");
                userMedalStatus = (Integer) map.get("usermedal_totalstatus");
                userLevelUrl = (String) map.get("user_level_url");
                anchorMedalNum = (int) map.get("anchor_medal_num");
                userMedalNum = (int) map.get("user_medal_num");
                if (privilege != null && privilege.get(0) != 0) {
                    functionManager.setPrivilegeProps(manageRooms, wardProps, luckNumberProps);
                }
            } else {
                Utils.showToast(message);
            }
        }
    }

    private void openAuthPage(int type) {
        String authUrl = "";
        int pageType = 1;
        // Type 1 builds the real-name page on the H5 base URL with page type 1. Type 2 uses the
        // configured face-check URL with page type 11. Any other type opens an empty URL with page
        // type 1.
        switch (type) {
            case 1:
                authUrl = Utils.getH5BaseUrl() + "/realNameIdOverseas/joinFamily";
                break;
            case 2:
                authUrl = AppConstants.getConstantValue("h5.anchor.facecheck");
                pageType = 11;
                break;
            default:
                break;
        }
        Intent intent;
        intent = new Intent(getActivity(), HtmlDisplaySingleTopActivity.class);
        intent.putExtra("title", getString(R.string.user_anchor_authentication));
        intent.putExtra("type", pageType);
        intent.putExtra("displayTitle", false);
        intent.putExtra("url", authUrl);
        // Started from the host activity with code 666, the code that onActivityResult answers by
        // reloading user data.
        getActivity().startActivityForResult(intent, 666);
    }

    /**
     * Requests the camera permission set and then opens the camera. The shot is read later from
     * PhotoUtils.lastCameraPath under REQUEST_CODE_CAMERA.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(getActivity());
        }
        if (!PermissionUtil.hasPermissions(hostActivity, PermissionManager.getCameraPermissions())) {
            permissionHelper.showPermissionTip(hostActivity,
                    hostActivity.getString(R.string.carmer_permission_title),
                    hostActivity.getString(R.string.carmer_permission_text));
        }
        permissionHelper.requestFromFragment(this,
                PermissionManager.getCameraPermissions(), new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Utils.openCamera(getHostActivity(), REQUEST_CODE_CAMERA);
                    }

                    @Override
                    public void onDenied(String prompt) {
                        String title = getString(R.string.permission_failed_camera_avatar_note);
                        new PermissionSettingsNavigator(getHostActivity()).showSettingsDialog(title, prompt);
                    }
                });
    }

    /**
     * Opens the ID-card binding page with type 0 and bindState 1 as a plain start, so no result
     * comes back here.
     */
    private void openBindUserInfo() {
        Intent intent = new Intent(hostActivity, HtmlDisplaySingleTopActivity.class);
        intent.putExtra("title", getString(R.string.bind_user_info));
        intent.putExtra("url", AppConstants.getUserIdCardValidUrl());
        intent.putExtra("type", 0);
        intent.putExtra("bindState", 1);
        hostActivity.startActivity(intent);
    }

    /**
     * The ChoiceDialog callback. Its Boolean is used directly as replaceExistingStream. The null
     * return satisfies the CallbackResult signature.
     */
    private CallbackResult onCameraChoiceResult(Boolean hasPk) {
        requestCameraPermission(hasPk);
        return null;
    }

    /**
     * Used after authentication to start streaming. For example, [1] starts a new stream, [2]
     * replaces one, [1,2] shows a chooser, and an empty list does nothing. A single value other
     * than 1 or 2 is ignored.
     */
    private void showCameraChooser() {
        if (supportedShowTypes == null || supportedShowTypes.isEmpty()) {
            return;
        }
        if (supportedShowTypes.size() == 1) {
            if (supportedShowTypes.get(0) == 1) {
                requestCameraPermission(false);
            } else if (supportedShowTypes.get(0) == 2) {
                requestCameraPermission(true);
            }
        } else {
            new ChoiceDialog(requireActivity(), this::onCameraChoiceResult).show();
        }
    }

    /**
     * The corner image carries its target URL in the view tag. The fast-click guard stops one tap
     * from opening two dialogs.
     */
    private void onCardItemClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        String url = (String) v.getTag();
        showPopupMenu(url);
    }

    private void onPopupDismissed(DialogInterface dialog) {
        setCornerImageVisible(true);
    }

    /**
     * true takes the face-auth path, which may replace a stream. false takes the plain auth path.
     */
    private CallbackResult onAuthChoiceResult(Boolean hasPk) {
        if (hasPk) {
            startFaceAuthFlow();
        } else {
            startAuthFlow();
        }
        return null;
    }

    /**
     * Shown when the user is already approved. The message comes from pageInfo. Continuing with
     * type 1 opens the gallery flow and type 2 the camera flow. Other types, or the negative
     * button, only close the dialog.
     */
    private void showContinueAuthDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.prompt);
        builder.setMessage(pageInfo.getIs_v_str());
        builder.setPositiveButton(R.string.continue_auth_photo,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            requestPhotoPermission();
                        } else if (type == 2) {
                            requestPermissions();
                        }
                    }
                });
        builder.setNegativeButton(R.string.dont_change_yet, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * With show types, it follows the same 1/2/chooser rule as showCameraChooser, but through the
     * auth flows. Without them, it opens real-name auth except for an anchor whose status is 2.
     * For example, is_anchor 1, anchorStatus 2 and null types make the tap do nothing.
     */
    public void onUserStateClick() {
        if (supportedShowTypes != null && !supportedShowTypes.isEmpty()) {
            if (supportedShowTypes.size() == 1) {
                if (supportedShowTypes.get(0) == 1) {
                    startAuthFlow();
                } else if (supportedShowTypes.get(0) == 2) {
                    startFaceAuthFlow();
                }
            } else {
                new ChoiceDialog(requireActivity(), this::onAuthChoiceResult).show();
            }
        } else {
            if (pageInfo.getIs_anchor() != 1 || anchorStatus != 2) {
                openRealNameAuth();
            }
        }
    }

    /**
     * 切换账号后丢掉上一个账号的资料，reloadUserData 再按新账号请求
     */
    public void onAccountChanged() {
        pageInfo = null;
    }

    /**
     * Does nothing until a 1004 reply or fetchUserInfo has filled pageInfo. It re-applies the
     * stored anchorStatus so the badge shows once pageInfo exists.
     */
    public void refreshUserCard() {
        if (pageInfo == null) {
            return;
        }
        setAnchorStatus(anchorStatus);
        nicknameText.setText(pageInfo.getUsername());
        idText.setText("ID:  " + pageInfo.getReferee_showid());
        ImageLoader2.loadCircleImage(context, pageInfo.getAvatar(), R.drawable.icon_avator_backet_user_header, R.drawable.icon_avator_backet_user_header, avatarIcon);
        followCountText.setText(formatCount(pageInfo.getFollowings()));
        fansCountText.setText(formatCount(pageInfo.getFollowers()));
        supportCountText.setText(formatCount(pageInfo.getPraiseNum()));

        // Gender 1 gets the male icon. Every other value, unknown ones included, gets the female
        // icon.
        if (pageInfo.getGender() == 1) {
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_man));
        } else {
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_woman));
        }

        statusText.setText(TextFormatter.getInstance().format(pageInfo.getIntro()));
    }

    /**
     * The status is stored before the early return, so a value that arrives before the views or
     * pageInfo is still applied later by refreshUserCard.
     */
    public void setAnchorStatus(int status) {
        anchorStatus = status;
        if (pageInfo == null || stateLayout == null) {
            return;
        }
        // The badge looks the same for every status value: white text, the free-state background,
        // no icon and the same label.
        stateText.setTextColor(hostActivity.getResources().getColor(R.color.WhiteColor));
        stateLayout.setBackgroundResource(R.drawable.icon_user_card_state_anchor_free_bg);
        stateIcon.setImageDrawable(null);
        stateText.setText(StringUtils.getString(R.string.card_own_fragment_line_609_match_1));
    }

    /**
     * Runs on the main thread. A new or switched account reloads all card data. A recalled message
     * only recounts the badges, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageStateEvent event) {
        switch (event.getType()) {
            case CHANGE_ACCOUNT:
            case ADD_ACCOUNT:
                reloadUserData();
                break;
            case RECALLED_MESSAGE:
                onReady();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a reply has filled pageInfo. Before that, nothing is written.
        if (pageInfo != null) {
            outState.putSerializable("pageInfo", pageInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web dialog gets the result first, because pages inside it may have launched the
        // activity. The switch below still checks the same result.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.onActivityResult(requestCode, resultCode, data);
        }
        // Every branch requires RESULT_OK, so cancelled picks and pages do nothing. A gallery pick
        // without a Uri shows a toast and stops.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_PHOTO) {
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToastRes(R.string.network_get_photo_fail);
                return;
            }
            String photoPath = PhotoUtils.resolvePhotoPath(getHostActivity(), uri);
            // Compression runs through a callback, so uploadAvatar starts only after the
            // compressed file is ready.
            Utils.compressImage(getHostActivity(), photoPath, new FileCallback() {
                @Override
                public void onResult(File tempFile) {
                    pickedImage = tempFile;
                    uploadAvatar();
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
            Utils.compressImage(hostActivity, PhotoUtils.lastCameraPath, new FileCallback() {
                @Override
                public void onResult(File tempFile) {
                    pickedImage = tempFile;
                    uploadAvatar();
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            try {
                File file = PhotoUtils.saveRotatedPhoto(context, Utils.getStorageDir() + "/myPhoto/croptemp", -1);
                if (photoAuthType == REQ_CODE_UPDATE_HEADER) {
                    HashMap<Object, Object> params = new HashMap<Object, Object>();
                    params.put("aid", 0);
                    params.put("type", 1);
                    params.put("imagePath", file.getPath());
                    RequestTask task = new RequestTask(1005, params);
                    hostActivity.addTask(task, context, handler);
                } else {
                    uploadFile = file;
                    // 直接修改头像
                    HashMap<Object, Object> params = new HashMap<Object, Object>();
                    params.put("imagePath", file.getPath());
                    params.put("uid", loginInfo.getUserId());
                    RequestTask task = new RequestTask(20112, params);
                    hostActivity.addTask(task, context, handler);
                    Utils.showLoading(hostActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                requestCardDetail();
            }
        } else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            // 衣服返回
            loadClothes();
        } else if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            // 更改个人信息
            reloadUserData();
        } else if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            // top勋章返回
            requestPropShall();
            requestAchievement();
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            // Code 888 asks for user info again. The call is dropped if a 1004 request is still
            // pending.
            requestUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Needs pageInfo. On the user's own card, the profile screen starts for result 666 so
            // that edits reload the card. For anyone else it is a plain start.
            case R.id.iv_nav_right:
            case R.id.iv_nav_right_red:
                if (pageInfo == null) {
                    return;
                }
                if (Utils.isFastClick()) {
                    return;
                }
                intent = new Intent(context, ProfileActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("id", viewedUserId);
                mBundle.putInt("vip_status", colorMode);
                mBundle.putString("v_url", vUrl);
                mBundle.putSerializable("pageInfo", pageInfo);
                intent.putExtras(mBundle);
                if (viewedUserId == loginInfo.getUserId()) {
                    hostActivity.startActivityForResult(intent, 666);
                } else {
                    startActivity(intent);
                }
                break;
            // Avatar taps are ignored until pageInfo exists. After that they open the
            // camera/gallery bottom sheet.
            case R.id.iv_avator_icon:
                if (pageInfo == null) {
                    return;
                }
                if (Utils.isFastClick()) {
                    return;
                }
                showCardDialog();
                break;
            case com.sobot.chat.R.id.btn_cancel:
                cardDialog.dismiss();
                break;
            // Camera path for a direct avatar change. An approved user (approve == 1) first sees
            // the continue dialog with type 2, and everyone else goes straight to the camera
            // permission.
            case R.id.btn_one:
                photoAuthType = REQ_CODE_UPDATE_AVATAR;
                if (pageInfo.getApprove() == 1) {
                    cardDialog.dismiss();
                    showContinueAuthDialog(2);
                } else {
                    requestPermissions();
                    cardDialog.dismiss();
                }
                break;
            // Gallery path, the same as btn_one but with type 1 and the storage permission.
            case R.id.btn_two:
                photoAuthType = REQ_CODE_UPDATE_AVATAR;
                if (pageInfo.getApprove() == 1) {
                    cardDialog.dismiss();
                    showContinueAuthDialog(1);
                } else {
                    requestPhotoPermission();
                    cardDialog.dismiss();
                }
                break;
            case R.id.btn_three:
                showPhotoAuthDialog();
                cardDialog.dismiss();
                break;
            case R.id.rl_msg:
                if (Utils.isFastClick()) {
                    return;
                }
                intent = new Intent(context, ChatMenuActivity.class);
                hostActivity.startActivity(intent);
                break;
            // The uid is appended with '&' if the URL already has a query and with '?' otherwise.
            // For example, "?a=1" becomes "?a=1&uid=42". An empty URL opens nothing. Code 222
            // reloads clothes on return.
            case R.id.rl_cloth:
                if (Utils.isFastClick()) {
                    return;
                }
                intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", StringUtils.getString(R.string.cloth));
                intent.putExtra("displayTitle", false);
                String clothUrl = AppConstants.getPersonalClothesH5Url();
                if (!TextUtils.isEmpty(clothUrl)) {
                    if (clothUrl.contains("?")) {
                        clothUrl += ("&uid=" + viewedUserId);
                    } else {
                        clothUrl += ("?uid=" + viewedUserId);
                    }
                    intent.putExtra("url", Utils.appendUrlParams(0, clothUrl));
                    hostActivity.startActivityForResult(intent, 222);
                }
                break;
            case R.id.rl_pets:
                // The tap is tracked before the URL check, so it is counted even when no page
                // opens. This tile has no fast-click guard.
                Analytics.trackPets();
                intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", StringUtils.getString(R.string.fragment_card_own_text_9));
                intent.putExtra("displayTitle", false);
                String petsUrl = AppConstants.getPersonalPetsH5Url();
                if (!TextUtils.isEmpty(petsUrl)) {
                    if (petsUrl.contains("?")) {
                        petsUrl += ("&uid=" + viewedUserId);
                    } else {
                        petsUrl += ("?uid=" + viewedUserId);
                    }
                    intent.putExtra("url", Utils.appendUrlParams(0, petsUrl));
                    hostActivity.startActivity(intent);
                }
                break;
            case R.id.rl_car:
                if (Utils.isFastClick()) {
                    return;
                }
                // With the vehicle H5 switch on, it opens a signed URL with the same uid rule as
                // the clothes tile. With it off, it opens the native list built from vehicleProps
                // as last loaded. Both use code 777.
                if (AppConstants.isVehicleH5Enabled()) {
                    intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", StringUtils.getString(R.string.car));
                    intent.putExtra("type", 2);
                    String carUrl = AppConstants.getVehicleH5Url(true);
                    if (!TextUtils.isEmpty(carUrl)) {
                        if (carUrl.contains("?")) {
                            carUrl += ("&uid=" + viewedUserId);
                        } else {
                            carUrl += ("?uid=" + viewedUserId);
                        }
                        intent.putExtra("url", Utils.signUrl(carUrl));
                        intent.putExtra("displayTitle", false);
                        hostActivity.startActivityForResult(intent, 777);
                    }
                } else {
                    intent = new Intent(context, MotoringMoreActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", vehicleProps);
                    bundle.putInt("id", viewedUserId);
                    intent.putExtras(bundle);
                    hostActivity.startActivityForResult(intent, 777);
                }

                break;
            case R.id.rl_photo:
                intent = new Intent(activity, WorksActivity.class);
                intent.putExtra("uid", viewedUserId);
                startActivity(intent);
                break;
            case R.id.rl_exclusive_butler: // 专属管家
                // The butler deep link is built from the logged-in user's show id, not the viewed
                // user's.
                intent = UrlIntentUtil.buildIntent("showself://largeConsumer/" + loginInfo.getShowid(), context);
                UrlIntentUtil.startActivity(context, intent);
                break;
            case R.id.rl_avatar_frame:
                if (Utils.isFastClick()) {
                    return;
                }
                intent = new Intent(context, AvatarFrameActivity.class);
                hostActivity.startActivityForResult(intent, 777);
                break;
            case R.id.rl_public_bubble:
                if (Utils.isFastClick()) {
                    return;
                }
                // Marks the bubble entry as viewed before the screen opens.
                BubbleManager.markViewed(1);
                intent = new Intent(context, PublicBubbleActivity.class);
                hostActivity.startActivity(intent);
                break;
            case R.id.rl_user_card_state:
                if (pageInfo == null) {
                    return;
                }
                // Needs both pageInfo and at least one MSTATUS event, so taps before the first
                // status update do nothing.
                if (!statusUpdated) {
                    return;
                }
                if (Utils.isFastClick()) {
                    return;
                }
                onUserStateClick();
                break;
            case R.id.rl_medal:
                if (pageInfo == null) {
                    return;
                }
                if (Utils.isFastClick()) {
                    return;
                }
                intent = new Intent(context, CardMedalMoreActivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("user_list", userMedalList);
                bundle.putSerializable("anchor_list", anchorMedalList);
                bundle.putInt("usermedal_totalstatus", userMedalStatus);

                bundle.putInt("id", viewedUserId);
                // isAnchor is taken from the room id: any positive roomid counts. mType 1 and the
                // counts and URLs from the prop reply go along with it.
                bundle.putBoolean("isAnchor", pageInfo.getRoomid() > 0);
                bundle.putInt("mType", 1);
                bundle.putString("user_level_url", userLevelUrl);
                bundle.putInt("user_medal_num", userMedalNum);
                bundle.putString("anchor_level_url", anchorLevelUrl);
                bundle.putInt("anchor_medal_num", anchorMedalNum);
                intent.putExtras(bundle);
                hostActivity.startActivityForResult(intent, 777);
                break;
            case R.id.rl_achievement_money:
                // Parent mode blocks the tap before anything else. Otherwise the payment helper or
                // the products screen opens, both with code 666 so the card reloads on return.
                if (ParentModeDialog.showIfParentMode(hostActivity)) {
                    return;
                }
                if (Utils.isFastClick()) {
                    return;
                }
                if (AppConstants.isLakalaPayEnabled()) {
                    LakalaPay.pay2(hostActivity, 666);
                    return;
                }
                intent = new Intent(hostActivity, ProductsActivity.class);
                hostActivity.startActivityForResult(intent,
                        666);
                break;
            case R.id.rl_achievement_show_time:
                if (Utils.isFastClick()) {
                    return;
                }
                Intent htmlIntent = new Intent(hostActivity, HtmlDisplayActivity.class);
                htmlIntent.putExtra("title", getString(R.string.user_anchor_show_period));
                htmlIntent.putExtra("url", Utils.getH5BaseUrl() + "/userInfo/tongji");
                hostActivity.startActivity(htmlIntent);
                break;
            case R.id.rl_cs:
                // Reads the show id from the stored login info, not from the loginInfo field.
                ChatLauncher.getInstance().openChat(requireActivity(), 1, AppPrefs.getLoginInfo().getShowid());
                break;
            case R.id.rl_mall:
                Intent mallIntent = new Intent(context, HtmlDisplayActivity.class);
                mallIntent.putExtra("title", getResources().getText(R.string.custom_h5_mall));
                mallIntent.putExtra("url", AppConstants.getHiliveMallH5Url());
                mallIntent.putExtra("displayTitle", false);
                startActivity(mallIntent);
                // Clears both the visible badge and the stored flag, then asks HomeActivity, when
                // that is the host, to recount its own badges.
                mallMsgText.setVisibility(View.GONE);
                AppPrefs.setMallMsg(false, loginInfo.getUserId());
                if (requireActivity() instanceof HomeActivity) {
                    ((HomeActivity) requireActivity()).refreshMessageBadges();
                }

                Analytics.track(TrackAction.Mall);
                break;
            case R.id.rl_achievement_authentication:
                if (Utils.isFastClick()) {
                    return;
                }
                openBindUserInfo();
                break;
            case R.id.rl_achievement_anchor_authentication:
                // Opens real-name auth directly, without the show-type checks of onUserStateClick.
                openRealNameAuth();
                break;
            case R.id.rl_achievement_cover_photo:
                if (Utils.isFastClick()) {
                    return;
                }
                intent = new Intent(hostActivity, AnchorCoverActivity.class);
                hostActivity.startActivity(intent);
                break;
            case R.id.rl_army:
                startActivity(new Intent(requireActivity(), ArmyActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in initViews, so no broadcast or event reaches a
        // destroyed fragment.
        if (messageReceiver != null) {
            context.unregisterReceiver(messageReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    private void registerMessageReceiver() {
        // Both actions lead to onReady. onResume sends notificationNumAction itself, so a resume
        // also refreshes the badges through this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConfig.notificationNumAction);
        intentFilter.addAction("com.valsatia.receive_openfiremsg");
        ContextCompat.registerReceiver(context, messageReceiver, intentFilter,
                ContextCompat.RECEIVER_EXPORTED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomEvent event) {
        // Only MSTATUS is handled, and a null payload is ignored. The first payload also enables
        // taps on the state layout.
        RoomEvent.RoomEventPayload data = event.getPayload();
        switch (event.getType()) {
            case MSTATUS:
                if (data != null) {
                    setAnchorStatus(data.getPrimaryValue());
                    statusUpdated = true;
                }
                break;

        }
    }

    /**
     * Sticky, so the last posted message is delivered at registration as well as on later posts.
     * Tapping the corner image opens its URL in the web dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetFloatMessage(FloatMessageEvent event) {
        showCornerImage(event.message, (RelativeLayout) findView(R.id.rl_root), 50,
                (v) -> onCardItemClick(v));
    }

    /**
     * Created when the fragment is constructed, so it already exists when registerMessageReceiver
     * and onDestroy use it.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConfig.notificationNumAction.equals(action) ||
                    "com.valsatia.receive_openfiremsg".equals(action)) {
                onReady();
            }
        }
    };

    @Override
    public void onReady() {
        // The receiver and events can call this before initViews has bound the views. This check
        // makes such calls return early.
        if (msgNumberText == null) {
            return;
        }
        // Visitors get no message or CS counts, and the mall badge is left as it was.
        if (LoginPrefs.isVisitorLogin()) {
            msgNumberText.setVisibility(View.GONE);
            csNumberText.setVisibility(View.GONE);
            return;
        }
        if (AppPrefs.hasMallMsg(loginInfo.getUserId())) {
            mallMsgText.setVisibility(View.VISIBLE);
        } else {
            mallMsgText.setVisibility(View.GONE);
        }
        NotificationNumber number = NotificationNumber.getShareNotificationNum();
        String mobileMsgNum = number.getShowSelfMsgTotalNum(requireContext(), false);
        // 读取CS红点信息
        int transferMsgNum = AppPrefs.getCsMsgCount(loginInfo.getShowid());
        // A null total hides the message badge. Any other string is shown as returned.
        if (mobileMsgNum != null) {
            msgNumberText.setText(mobileMsgNum);
            msgNumberText.setVisibility(View.VISIBLE);
        } else {
            msgNumberText.setVisibility(View.GONE);
        }

        if (transferMsgNum > 0) {
            // For example, 7 shows "7", 150 shows "99+", and 0 or less hides the badge.
            csNumberText.setText(transferMsgNum > 99 ? "99+" : transferMsgNum + "");
            csNumberText.setVisibility(View.VISIBLE);
        } else {
            csNumberText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 角标
        ChatCounter counter = new ChatCounter();
        // Stores the current unread chat count in the shared counter and broadcasts the change so
        // other listeners recount. The badges here are then refreshed directly.
        int chatNumber = counter.getUnreadCount(AppPrefs.loadLoginInfo(requireContext()).getUserId());
        NotificationNumber number = NotificationNumber.getShareNotificationNum();
        number.setChatNum(chatNumber);
        hostActivity.sendBroadcast(new Intent(AppConfig.notificationNumAction));
        onReady();
    }

    @Override
    public void onMessage(Object... args) {
        // Runs for every task reply, which also clears the spinner started for a 20112 upload.
        Utils.dismissLoading(null);
        final int what = (int) args[0];
        final HashMap<Object, Object> map = (HashMap<Object, Object>) args[1];
        // Cleared before the null check, so a 1004 reply without a map still allows the next
        // user-info request.
        if (what == 1004) {
            requestingInfo = false;
        }
        if (map != null) {
            final int result = (Integer) map.get(ApiUrls.STATUS_CODE_KEY);
            final String msg = (String) map.get(ApiUrls.MESSAGE_KEY);
            switch (what) {
                case 20112:
                    // On success with a kept file, the local image is shown as the avatar. Success
                    // without a file, or failure, shows the server message.
                    if (result == ApiUrls.SUCCESS_CODE) {
                        if (uploadFile != null) {
                            ImageLoader2.loadCircleImage(context, uploadFile.getAbsolutePath(), avatarIcon);
                        } else {
                            Utils.showToast(msg);
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                    break;
                case 20016:
                    // A failed card-detail reply leaves functionManager unchanged and shows
                    // nothing.
                    if (result == ApiUrls.SUCCESS_CODE) {
                        JSONObject data = (JSONObject) map.get("data");
                        functionManager.setCardDetail(pageInfo, data, viewedUserId);
                    }
                    break;
                case 1004:
                    requestingInfo = false;
                    if (result == ApiUrls.SUCCESS_CODE) {
                        UserPageInfo userInfo = (UserPageInfo) map.get("user");
                        colorMode = (Integer) map.get("vip_status");
                        beautyPropId = (Integer) map.get("beauty_propid");
                        officialQq = (String) map.get("official_qq");
                        mobileStatus = (String) map.get("mobilestatus");
                        mobile = (String) map.get("mobile");
                        supportedShowTypes = (List<Integer>) map.get("supportedShowTypes");
                        // Each saved field reloads the stored login info, changes one value and
                        // saves it again. The mobile status string is parsed as an int, so "1" is
                        // stored as 1.
                        if (mobileStatus != null && !TextUtils.isEmpty(mobileStatus)) {
                            LoginResultInfo info = AppPrefs.loadLoginInfo(context);
                            info.setMobilestatus(Integer.parseInt(mobileStatus));
                            AppPrefs.saveLoginInfo(context, info);
                        }
                        if (mobile != null && !TextUtils.isEmpty(mobile)) {
                            LoginResultInfo info = AppPrefs.loadLoginInfo(context);
                            info.setMobile(mobile);
                            AppPrefs.saveLoginInfo(context, info);
                        }
                        // A non-zero vip_status turns the title a fixed gold colour. 0 restores
                        // the colours captured in initViews.
                        if (colorMode != 0) {
                            titleText.setTextColor(Color.parseColor("#ffbb44"));
                        } else if (defaultTitleColors != null) {
                            titleText.setTextColor(defaultTitleColors);
                        }
                        if (userInfo != null) {
                            // The new user object takes the gift, affinity, beauty and wealth
                            // sections from the previous pageInfo, so those sections survive the
                            // refresh.
                            if (pageInfo != null) {
                                userInfo.setGifts_list(pageInfo.getGifts_list());
                                userInfo.setAffinity_info(pageInfo.getAffinity_info());
                                userInfo.setBeauty_info(pageInfo.getBeauty_info());
                                userInfo.setWealth_info(pageInfo.getWealth_info());
                            }
                            pageInfo = userInfo;
                            vUrl = (String) map.get("v_url");
                            refreshUserCard();
                            // Only the tab copy of the card writes the fetched user back to the
                            // local account.
                            if (isTab) {
                                AccountUpdater.updateLocalAccount(userInfo);
                            }
                            titleText.setText(pageInfo.getUsername());
                        }
                        // Runs after every successful reply, even one without a user object, so
                        // the card detail is fetched with whatever pageInfo now holds.
                        requestCardDetail();
                    } else {
                        Utils.showToast(msg);
                    }
                    break;
                case 1005: // 图片授权
                    if (result == ApiUrls.SUCCESS_CODE) {
                        if (photoAuthType == REQ_CODE_UPDATE_HEADER) {
                            showPhotoAuthAlert();
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                    // Reset whether the upload succeeded or not, so the next pick is a direct
                    // avatar change unless the authorisation dialog sets the type again.
                    photoAuthType = 0;
                    break;
            }
        }
        // Hides any progress shown for the host activity, even when the map was null.
        Utils.hideProgress(getActivity());
    }

    public void reloadUserData() {
        // Re-reads the login from preferences and points the card at that user. The refreshes
        // below then describe the current account, for example after an account switch.
        loginInfo = AppPrefs.loadLoginInfo(context);
        viewedUserId = loginInfo.getUserId();
        functionManager.updateUser(loginInfo, viewedUserId);
        requestUserInfo();
        requestPropShall();
        requestAchievement();
        // Follows the same clothes rule as initViews. The user-info request inside this sequence
        // is skipped if one is already pending.
        if (clothVisible) {
            loadClothes();
        }
        if (!firstLoad) {
            updateHeaderAlpha(false);
        }
        firstLoad = false;
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. The mall case
     * changes views directly there.
     */
    @Subscribe
    public void onEvent(CardEvent event) {
        switch (event.getType()) {
            case REFRESH_CARD_DATA:
                reloadUserData();
                break;
            case REPLACE_ANCHOR_AUTHENTICATION:
                openAuthPage(2);
                break;
            case UPDATE_MALL_MSG:
                mallMsgText.setVisibility(View.VISIBLE);
                AppPrefs.setMallMsg(true, loginInfo.getUserId());
                if (requireActivity() instanceof HomeActivity) {
                    ((HomeActivity) requireActivity()).refreshMessageBadges();
                }
                break;
            case START_PUSH_STREAM_AFTER_AUTHENTICATION:
                // Re-reads the profile first so the chooser works from fresh show types. If the
                // fetch fails, the chooser is not shown.
                fetchUserInfo(() -> {
                    showCameraChooser();
                });
        }
    }

    private void fetchUserInfo(Runnable runnable) {
        // The anonymous HashMap subclass fills the single "fuid" parameter in its initializer
        // block.
        HttpClient.request(ApiUrls.GET_PROFILE_API, new HashMap<String, Object>() {
            {
                put("fuid", viewedUserId);
            }
        }).enqueue(new ResponseCallback() {
            @Override
            public void onStart(ApiError handle) {
                // Loading starts when the request begins and ends in onResult, whatever the code.
                Utils.showLoading(activity);
            }

            @Override
            public void onResult(int code, String message, ApiResponse resp) {
                Utils.dismissLoading(activity);
                // On success, it updates supportedShowTypes and pageInfo with the same section
                // carry-over as the 1004 reply, then runs the callback. On failure, it shows the
                // message and skips the callback.
                if (code == ApiUrls.SUCCESS_CODE) {
                    Map<String, Object> data = JsonParser.parseUserProfile(resp.data);
                    supportedShowTypes = (List<Integer>) data.get("supportedShowTypes");
                    UserPageInfo userInfo = (UserPageInfo) data.get("user");
                    if (userInfo != null) {
                        if (pageInfo != null) {
                            userInfo.setGifts_list(pageInfo.getGifts_list());
                            userInfo.setAffinity_info(pageInfo.getAffinity_info());
                            userInfo.setBeauty_info(pageInfo.getBeauty_info());
                            userInfo.setWealth_info(pageInfo.getWealth_info());
                        }
                        pageInfo = userInfo;
                    }
                    runnable.run();
                } else {
                    ToastUtils.showLong(message);
                }
            }
        });
    }
}
