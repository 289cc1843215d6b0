/*
 * Hosts a full-screen WebView that loads a server page built from intent extras, and acts as the
 * native side of that page. init reads the extras, buildLoadUrl appends query parameters and a
 * signature, and HtmlWebViewClient catches custom-scheme links that close the screen, save login
 * state, start other screens or clear history. Photo uploads run from the chrome client's file
 * chooser through a camera-or-gallery dialog, a permission request and onActivityResult, then back
 * into the stored ValueCallback. bindState and idCheckState decide whether back and close just
 * finish or go on to the juvenile hall or home screen. Event-bus messages can make the open page
 * rerun its refresh script.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import bus.EventCenter;
import org.greenrobot.eventbus.Subscribe;

import app.event.CardEvent;
import app.event.JsonEvent;
import app.juvenile.DialogAction;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;
import app.util.AppConstants;
import app.util.LakalaPay;
import app.util2.AppPrefs;
import app.util2.PhotoUtils;
import app.util2.ShareUtil;
import app.util2.StatusBarHelper;
import app.util2.UrlIntentUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShareData;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.vest.checkVersion.activity.HomeVestActivity;

import app.sign.UrlSigner;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.tracking.TrackAction;
import app.stats.Analytics;

public class HtmlDisplayActivity extends BaseActivity implements OnClickListener {
    private LinearLayout helpHtmlContainer;
    private X5WebView webView;
    /**
     * Decoded from the "title" extra in init; it is shown in the title bar and also used as both
     * the share title and the share text.
     */
    private String title;
    /**
     * The page URL before the query parameters and signature are appended, so shares link to the
     * bare page rather than to a signed URL.
     */
    private String originalUrl;
    /**
     * After buildLoadUrl this holds the full signed URL that is loaded, and onNewIntent reloads it
     * with an extra parameter.
     */
    private String url;
    /**
     * Selects the query suffix in buildLoadUrl: 1 adds idCheckData, 11 adds selfCheck=1 plus
     * idCheckData, and any other value adds activity.
     */
    private int type;
    private RelativeLayout titleBar;
    private TextView titleView;
    private Button leftButton;
    private ImageView closeView;
    private boolean displayTitle;//是否显示title栏
    private ImageView navRightView;
    private boolean showShare;
    private LoginDelegate shareHelper;
    /**
     * Zero means a plain page. Any other value makes back and close go through
     * exitWithJuvenileCheck, and init then treats the history as already cleared.
     */
    private int bindState;
    /**
     * Stays -1 until the page sends a bindIdCheck link, so until then exitWithJuvenileCheck
     * matches neither special case and just finishes.
     */
    private int idCheckState = -1;
    private LoginResultInfo loginInfo;
    //  目录选择弹框是否可见;
    private boolean chooserPending;
    /**
     * Pending callback from onShowFileChooser. Each callback must receive exactly one value, even
     * null, before the page can open its chooser again.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Single-Uri callback form; deliverFileResult uses it only when the array callback is null.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * When true, back and close leave the screen instead of stepping back through WebView history.
     */
    private boolean historyCleared = false;
    /**
     * Set after onNewIntent reloads the page, so the next history update clears everything that
     * came before it.
     */
    private boolean clearHistoryPending = false;
    private PermissionManager permissionHelper;
    /**
     * activity启动重新加载页面
     **/
    private boolean reloadOnResume;

    @Override
    public void finish() {
        // Every exit reports RESULT_OK to the caller, whatever path closed the page.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void init() {
        // Cached here because the link handlers change this object and save it back through
        // AppPrefs.saveLoginInfo.
        loginInfo = AppPrefs.loadLoginInfo(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        try {
            // A missing title makes decode throw, and a malformed one can also throw; both are
            // caught, leaving the raw extra in title.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = intent.getStringExtra("url");
        showShare = intent.getBooleanExtra("showShare", false);
        type = intent.getIntExtra("type", 0);
        displayTitle = intent.getBooleanExtra("displayTitle", true);
        bindState = getIntent().getIntExtra("bindState", 0);
        // Must run after type is read, because type picks the suffix, and before the displayTitle
        // check below, which searches the built URL.
        buildLoadUrl();
        if (!TextUtils.isEmpty(url) && url.contains("displayTitle=false")) {
            displayTitle = false;
        }
        if (bindState != 0) {
            // A binding flow starts with history treated as cleared, so the first back press runs
            // the exit logic instead of going back a page.
            historyCleared = true;
        }
        titleBar = findViewById(R.id.rl_html_title);
        titleView = findViewById(R.id.tv_nav_title);
        helpHtmlContainer = findViewById(R.id.setting_help_html);
        leftButton = findViewById(R.id.btn_nav_left);
        closeView = findViewById(R.id.iv_close);
        navRightView = findViewById(R.id.iv_nav_right);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webView = new X5WebView(this);
        HtmlWebViewClient webViewClient = new HtmlWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loaded before the view is attached to the container; the view then gets the MATCH_PARENT
        // layout params set just above.
        webView.loadUrl(url);
        helpHtmlContainer.addView(webView);
        titleView.setText(title);
        titleView.setSelected(true);
        if (!displayTitle) {
            // With no title bar, the status bar is styled here instead of through setLightMode.
            StatusBarHelper.applyStatusBar(this, 0, null);
            titleBar.setVisibility(View.GONE);
        } else {
            setLightMode();
        }
        leftButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        if (showShare) {
            navRightView.setVisibility(View.VISIBLE);
            navRightView.setOnClickListener(this);
        }
    }

    private void buildLoadUrl() {
        // A missing url extra becomes an empty string, so the startsWith and contains checks below
        // never see null.
        if (url == null) {
            url = "";
        }
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                // Relative paths are turned into full URLs by Utils.getFullUrl. If that throws,
                // the url becomes empty and is still loaded with its suffix.
                url = Utils.getFullUrl(url);
            } catch (Exception e) {
                url = "";
            }
        }
        String attach = "";
        if (type == 1) {
            if (url.contains("?")) {
                attach = "&idCheckData=";
            } else {
                attach = "?idCheckData=";
            }
        } else if (type == 11) {
            attach = (url.contains("?") ? "&" : "?") + "selfCheck=1&idCheckData=";
        } else {
            if (url.contains("?")) {
                attach = "&activity=";
            } else {
                attach = "?activity=";
            }
        }
        originalUrl = url;
        url = url + attach + Utils.getH5Params(this) + "&version=" + Utils.getPackageInfo(this).versionName
                + "&l=" + Utils.getLanguage();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("showType"))) {
            url += "&showType=" + getIntent().getStringExtra("showType");
        }
        //  h5带签名字段
        url = UrlSigner.sign(url);
    }

    @Override
    protected void onPause() {
        try {
            // The WebView's own onPause is found and called by reflection so its page activity
            // pauses with the activity. Any failure is only logged.
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set when a link opened another screen. The flag is cleared before reload so the page
        // refreshes only once per return.
        if (reloadOnResume) {
            reloadOnResume = false;
            webView.reload();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmldisplay);
        // Registered before init so refreshNews can receive JsonEvent messages while the page is
        // open. onDestroy unregisters it.
        EventCenter.getInstance().register(this);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The WebView is null once onDestroy has run, so a late intent is ignored.
        if (webView == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            // The "url" query parameter of the incoming link is the endpoint that gets posted to;
            // the response content is not examined.
            String queryParameter = data.getQueryParameter("url");
            ResponseParser parser = new ResponseParser(1);
            RequestParams params = new RequestParams();
            new BaseHttpRequest(queryParameter, params, parser, this).postJson(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    if (webView == null) {
                        return;
                    }
                    // Once the request finishes, the built page is reloaded with idCheck=1 added.
                    // The flag set next makes doUpdateVisitedHistory wipe the older history.
                    webView.loadUrl(url + "&idCheck=1");
                    clearHistoryPending = true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event reaches refreshNews after webView is set to null below.
        EventCenter.getInstance().unregister(this);
        // The WebView is detached and destroyed before the reference is dropped, which releases
        // its resources together with the activity.
        webView.removeAllViews();
        helpHtmlContainer.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        CookieSyncManager.createInstance(getApplicationContext());
        // Clears every cookie in the app's WebView cookie store, not only the ones this page set.
        CookieManager.getInstance().removeAllCookie();
        String url = getIntent().getStringExtra("url");
        // Compares the original extra, not the built URL, with the mall page constant from
        // AppConstants, so an exit event is tracked only for that page.
        if (url != null && url.equals(AppConstants.getHiliveMallH5Url())) {
            Analytics.track(TrackAction.Exit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                // If history is cleared, the left button exits at once. Otherwise it goes back one
                // page and finishes only when there is nothing to go back to.
                if (historyCleared) {
                    if (bindState == 0) {
                        finish();
                    } else {
                        exitWithJuvenileCheck();
                    }
                } else {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.iv_close:
                // Close always leaves the screen and ignores page history; a binding flow first
                // goes through exitWithJuvenileCheck.
                if (bindState == 0) {
                    finish();
                } else {
                    exitWithJuvenileCheck();
                }
                break;
            case R.id.iv_nav_right:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    // 根据绑定状态和认证结果决定关闭页面后的跳转
    private void exitWithJuvenileCheck() {
        // bindState 1 with idCheckState 0 means the page reported the check result that turns the
        // mode on: a toast is shown and the hall opens with spvSwitch 2. bindState 2 with
        // idCheckState 1 returns to home.
        if (bindState == 1 && idCheckState == 0) {
            Utils.showAppToast(R.string.juvenile_mode_state_open);
            Intent intentJuvenileHallActivity = new Intent(HtmlDisplayActivity.this, JuvenileHallActivity.class);
            intentJuvenileHallActivity.putExtra("spvSwitch", 2);
            startActivity(intentJuvenileHallActivity);
            finish();
        } else if (bindState == 2 && idCheckState == 1) {
            goToHome();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Matches the left-button rule. Only a real history step consumes the key; the exit
            // path also passes the event on to super.
            if (historyCleared || !webView.canGoBack()) {
                if (bindState == 0) {
                    finish();
                } else {
                    exitWithJuvenileCheck();
                }
            } else {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Every outcome dismisses the progress dialog and shows its own toast; the share type argument
     * is not used.
     */
    private final StatusListener shareListener = new StatusListener() {

        @Override
        public void onSuccess(int shareType) {
            Utils.dismissProgressDialog(HtmlDisplayActivity.this);
            Utils.showToast(getApplicationContext(), R.string.share_success);
        }

        @Override
        public void onError(int shareType) {
            Utils.showToast(getApplicationContext(), R.string.share_fail);
            Utils.dismissProgressDialog(HtmlDisplayActivity.this);
        }

        @Override
        public void onCancel(int shareType) {
            Utils.dismissProgressDialog(HtmlDisplayActivity.this);
            Utils.showToast(getApplicationContext(), R.string.share_cancel);
        }
    };

    private void showShareDialog() {
        app.util.ShareUtil.showShareDialog(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps each share button to the numeric type that shareTo switches on.
                switch (v.getId()) {
                    case R.id.share_wx:
                        shareTo(2);
                        break;
                    case R.id.share_wxf:
                        shareTo(22);
                        break;
                    case R.id.share_weibo:
                        shareTo(3);
                        break;
                    case R.id.share_qq:
                        shareTo(1);
                        break;
                    case R.id.share_qzone:
                        shareTo(11);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11111 is the gallery pick and 22222 the camera capture. The branch runs only while a
        // file chooser is waiting, so other results fall to the share handling below.
        if ((requestCode == 11111 || requestCode == 22222) && (filePathCallbacks != null || fileCallback != null)) {
            Uri result = null;
            // A cancelled or failed pick leaves result null, and null is still delivered so the
            // page's chooser is released.
            if (resultCode == RESULT_OK) {
                if (requestCode == 11111) {
                    result = data.getData();
                    if (result == null) {
                        Utils.showAppToast(R.string.network_get_photo_fail);
                    }
                } else if (requestCode == 22222) {
                    // Reads the same temp file that openCamera asked the camera to write. It goes
                    // through PhotoUtils.saveRotatedPhoto before a Uri is made for it.
                    File saveFile = PhotoUtils.saveRotatedPhoto(this, Utils.getStorageDir() + "/myPhoto/temp", -1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On Android 7 and later, a content Uri from FileProvider is used in place
                        // of a file Uri. The authority matches the one openCamera uses.
                        result = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", saveFile);
                    } else {
                        result = Uri.fromFile(saveFile);
                    }
                }
            }
            deliverFileResult(result);
        } else {
            if (shareHelper != null) {
                // Only request code 10001 is forwarded, and only when a share delegate was created
                // by shareTo.
                if (requestCode == 10001) {
                    shareHelper.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 11111);
    }

    /**
     * Needs one pending callback. The array form gets a one-element array, or null when nothing
     * was picked, and each callback is cleared after use so it is answered only once.
     */
    private void deliverFileResult(Uri uri) {
        if (filePathCallbacks != null) {
            if (uri == null) {
                filePathCallbacks.onReceiveValue(null);
            } else {
                filePathCallbacks.onReceiveValue(new Uri[]{uri});
            }
            filePathCallbacks = null;
        } else {
            fileCallback.onReceiveValue(uri);
            fileCallback = null;
        }
    }

    private ShareData buildShareData() {
        ShareData data = new ShareData();
        // The decoded page title serves as both the share title and the share text, and the link
        // is originalUrl without the appended parameters.
        data.title = data.content = title;
        data.hyperLink = originalUrl;
        data.imageUrl = "https://pics.media.example/operation/avatar/app_icon.png";
        return data;
    }

    private void shareTo(int type) {
        switch (type) {
            case 1:
                // A delegate is built for the target. If isAvailable reports false, the method
                // returns without sharing.
                shareHelper = new LoginDelegate(1, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                ShareUtil.share(buildShareData(), shareHelper, type, 100003,
                        shareListener);
                break;
            case 22:
            // Types 2 and 22 share one delegate kind and pass their own type number on to
            // ShareUtil.share.
            case 2:
                shareHelper = new LoginDelegate(2, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                ShareUtil.share(buildShareData(), shareHelper, type, 100003,
                        shareListener);
                break;
            case 3:
                shareHelper = new LoginDelegate(3, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                ShareUtil.share(buildShareData(), shareHelper, type, 100003,
                        shareListener);
                break;
            case 11:
                // Type 11 uses the same delegate kind as type 1 but passes 11 as the share type.
                shareHelper = new LoginDelegate(1, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                ShareUtil.share(buildShareData(), shareHelper, type, 100003,
                        shareListener);
                break;

            default:
                // No delegate is built here, so the one left from an earlier share is used, or
                // null if no share has run yet.
                ShareUtil.share(buildShareData(), shareHelper, type, 100003,
                        shareListener);
                break;
        }
    }

    private void goToHome() {
        // Posts FINISH_ACTIVITY on the event bus before starting home, so screens that listen for
        // it can close themselves.
        EventCenter.getInstance().post(new DialogAction(DialogAction.ActionType.FINISH_ACTIVITY));
        Intent intent = new Intent();
        // A viewStatus of 2 picks HomeVestActivity, and any other value picks HomeActivity.
        if (loginInfo.getViewStatus() == 2) {
            intent.setClass(this, HomeVestActivity.class);
        } else {
            intent.setClass(this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void requestGalleryPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        // The explanation tip is shown only when storage permission is missing. The request itself
        // always runs, and onGranted opens the gallery.
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
            permissionHelper.
                    showPermissionTip(this, getString(R.string.photo_permission_title),
                            getString(R.string.photo_permission_text));
        }
        permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                pickImageFromGallery();
            }

            @Override
            public void onDenied(String deniedMsg) {
                String title = getString(R.string.permission_real_authen);
                PermissionSettingsNavigator helper = new PermissionSettingsNavigator(HtmlDisplayActivity.this);
                helper.showSettingsDialog(title, deniedMsg);
                // A denial still sends null back to the page so its file input is not left
                // waiting.
                deliverFileResult(null);
            }
        });
    }

    /**
     * 动态获取相机使用权限
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        // Same flow as the gallery request, but for camera permissions, with onGranted calling
        // openCamera.
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getCameraPermissions())) {
            permissionHelper.
                    showPermissionTip(this, getString(R.string.carmer_permission_title),
                            getString(R.string.carmer_permission_text));
        }
        permissionHelper.requestPermissions(PermissionManager.getCameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied(String deniedMsg) {
                String title = getString(R.string.permission_real_authen);
                PermissionSettingsNavigator helper = new PermissionSettingsNavigator(HtmlDisplayActivity.this);
                helper.showSettingsDialog(title, deniedMsg);
                deliverFileResult(null);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Forwards results to the manager that made the request, so the PermissionCallback set
            // in the request methods can fire.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 打开对话框选择相册或相机
     */
    private void showPhotoChooserDialog() {
        // Set before the dialog opens. The dismiss listener uses it to tell a plain dismissal from
        // a pick.
        chooserPending = true;
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.card_dialog, null);
        TextView btnOne = layout.findViewById(R.id.btn_one);
        btnOne.setText(StringUtils.getString(R.string.store_html_display_activity_line_571_match_1));
        TextView btnTwo = layout.findViewById(R.id.btn_two);
        btnTwo.setText(StringUtils.getString(R.string.store_html_display_activity_line_573_match_1));
        TextView btnCancel = layout.findViewById(com.sobot.chat.R.id.btn_cancel);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_one:
                        // Cleared before dismiss so the dismiss listener does not send null while
                        // the camera flow takes over the callback.
                        chooserPending = false;
                        dialog.dismiss();
                        requestCameraPermission();
                        break;
                    case R.id.btn_two:
                        chooserPending = false;
                        dialog.dismiss();
                        requestGalleryPermission();
                        break;
                    case com.sobot.chat.R.id.btn_cancel:
                        // Cancel leaves chooserPending true, so the dismiss listener sends null to
                        // the page.
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        btnOne.setOnClickListener(clickListener);
        btnTwo.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Covers the cancel button, touches outside the dialog and the back key, which all
                // dismiss the dialog without a pick.
                if (chooserPending) {
                    deliverFileResult(null);
                }
            }
        });
        dialog.setContentView(layout);//十分重要，将布局设置给dialog
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The stock camera package is used only if it can be launched; otherwise the system
        // chooses a camera app.
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        File dir = new File(Utils.getStorageDir() + "/myPhoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(Utils.getStorageDir() + "/myPhoto/temp");
        // Any old temp photo is deleted so onActivityResult cannot read a stale image if the
        // camera writes nothing.
        if (file.exists()) {
            file.delete();
        }
        Uri fileUri;
        // Android 7 and later reject file Uris passed to other apps, so the camera gets a
        // FileProvider content Uri there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 22222);
    }

    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are passed to whatever app handles ACTION_VIEW for the URL.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this URL; the download is ignored.
            }
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time. A second request is ended at once through
            // its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The WebView is swapped out of its parent for the full-screen view, and
            // onHideCustomView swaps it back.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this callback will be answered, which
            // deliverFileResult does once a pick or cancel is done.
            filePathCallbacks = filePathCallback;
            showPhotoChooserDialog();
            return true;
        }
    };


    public class HtmlWebViewClient extends WebViewClient {
        private final Context context;

        public HtmlWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            try {
                // Cleared on every intercepted link and set again only when another screen is
                // started, so a reload on return happens only after leaving for that screen.
                reloadOnResume = false;
                // Specific commands are checked before the generic "showself" prefix test below,
                // so they are never handed to UrlIntentUtil.
                if (url.equalsIgnoreCase("yujia://webview/exit")) {
                    finish();
                    return true;
                } else if (url.contains("showself://goBackPage")) {
                    // This branch has no return of its own and reaches the final return true.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else if (url.contains("showself://clearhistory")) {
                    historyCleared = true;
                    return true;
                } else if (url.contains("valsatia://startPerform")) {
                    //处理身份证认证成功，关闭html启动推流;
                    String[] params1 = url.substring(11).split("/");
                    if (params1 != null && params1.length > 1) {
                        int schemeType = Integer.parseInt(params1[1]);
                        EventCenter.getInstance().post(new CardEvent(
                                CardEvent.CardEventType.START_PUSH_STREAM_AFTER_AUTHENTICATION, schemeType));
                        finish();
                    }
                    return true;
                } else if (url.contains("showself://bindPhone")) {
                    //设置绑定手机号状态和手机号,保存AppPrefs;
                    String[] params2 = url.substring(11).split("/");
                    if (params2 != null && params2.length > 1) {
                        String phone = params2[1];
                        loginInfo.setMobilestatus(1);
                        loginInfo.setMobile(phone);
                        AppPrefs.saveLoginInfo(context, loginInfo);
                    }
                    return true;
                } else if (url.contains("showself://bindIdCheck")) {
                    //设置青少年模式状态
                    String[] params2 = url.substring(11).split("/");
                    if (params2 != null && params2.length > 1) {
                        // 0 sets spvswitch to 2 and 1 sets it to 0. Any other number is stored but
                        // leaves spvswitch unchanged, and a non-numeric value throws and is caught
                        // below.
                        idCheckState = Integer.parseInt(params2[1]);
                        if (idCheckState == 0) {
                            loginInfo.setSpvswitch(2);
                        } else if (idCheckState == 1) {
                            loginInfo.setSpvswitch(0);
                        }
                        AppPrefs.saveLoginInfo(context, loginInfo);
                        // In binding state 2 a result of 1 goes straight home, without waiting for
                        // the user to press back or close.
                        if (bindState == 2 && idCheckState == 1) {
                            goToHome();
                        }
                    }
                    return true;
                } else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        intent = UrlIntentUtil.buildIntentFromUrl(url, HtmlDisplayActivity.this,
                                RoomEntryHelper.EntryType.FULL_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge links start the payment helper instead of the built intent, and
                        // reloadOnResume stays false.
                        if (url.startsWith("showself://recharge/")) {
                            LakalaPay.pay(ShowSelfApp.getContext());
                        } else {
                            reloadOnResume = true;
                            UrlIntentUtil.startActivity(HtmlDisplayActivity.this, intent);
                        }
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Ordinary web links load inside this same WebView, and the final return true
                    // marks the link as handled.
                    view.loadUrl(url);
                } else {
                    // Other schemes go to an external app. If no app can take them, the exception
                    // is caught below.
                    Intent it = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    startActivity(it);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                // Either button, and cancelling the dialog, ends in handler.cancel(). A dialog is
                // shown only when the view's context is an Activity.
                builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialog, which) -> cancelSslError(handler, dialog, which));
                builder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> cancelSslError(handler, dialog, which));
                final AlertDialog dialog = builder.create();
                dialog.setOnCancelListener(d -> handler.cancel());
                dialog.show();
            }
        }

        private void cancelSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            //  onNewIntent重新加载页面后清空历史记录
            if (clearHistoryPending) {
                // Reset before clearing so only the first history update after the onNewIntent
                // reload wipes history.
                clearHistoryPending = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown for each page start and dismissed in onPageFinished, so redirects can show the
            // dialog more than once.
            Utils.showProgressDialog(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.dismissProgressDialog(context);
        }
    }

    /**
     * 收到消息后调用JS脚本，通知前端
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonEvent event) {
        // Delivered on the main thread, so the WebView can be used directly here.
        JSONObject json = event.getJson();
        if (json != null) {
            try {
                // optString returns "" for a missing key, and every URL contains "", so a message
                // without h5url refreshes whatever page is showing.
                String h5url = json.optString("h5url");
                String extraInfo = json.optString("extraInfo");
                if (webView.isShown() && webView.getUrl().contains(h5url)) {
                    if (TextUtils.isEmpty(extraInfo)) {
                        webView.loadUrl("javascript:refresh()");
                    } else {
                        // extraInfo goes into the script as it is. For example {"id":5} runs
                        // javascript:refresh({"id":5}).
                        webView.loadUrl("javascript:refresh(" + extraInfo + ")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
