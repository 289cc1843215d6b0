/*
 * Shows a web page in a full-screen WebView and connects it to the rest of the app. init reads the
 * intent extras, builds a signed URL that carries token, version and language parameters, and
 * loads it. HtmlWebViewClient then intercepts each navigation: in-app scheme links finish the
 * screen, change history, update login info, start intents or run payment, and other non-http
 * links go to the system. A page file chooser runs through a camera/gallery dialog, permission
 * requests and onActivityResult, and each of these paths ends in deliverFileResult. The bindState,
 * idCheckState and historyCleared fields together decide whether back, the left button and the
 * close icon step back in the WebView, finish, or jump to the juvenile hall or home screen.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.alsania.view.NativeWebView;
import com.vest.checkVersion.activity.HomeVestActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import app.juvenile.DialogAction;
import app.event.CardEvent;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;
import app.util.LakalaPay;
import app.util2.AppPrefs;
import app.util2.PhotoUtils;
import app.util2.ShareUtil;
import app.util2.StatusBarHelper;
import app.util2.UrlIntentUtil;
import app.sign.UrlSigner;

import org.greenrobot.eventbus.EventBus;

public class HtmlDisplaySingleTopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both SSL dialog buttons use this helper. It ignores the dialog and the button index and only
     * cancels the handler, so the page with the certificate error is not loaded.
     */
    private static void cancelSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
        handler.cancel();
    }

    /**
     * Request code for the gallery pick. onActivityResult checks for it together with
     * REQUEST_CODE_TAKE_PICTURE to answer the page's file chooser.
     */
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_11 = 11111;
    private static final int REQUEST_CODE_TAKE_PICTURE = 22222;
    private TextView navTitle;
    private Button navLeftButton;
    private LinearLayout helpContainer;
    private boolean showShare;
    /**
     * Picks the extra query key that buildPageUrl appends: 1 gives idCheckData, and any other
     * value gives activity.
     */
    private int type;
    private String title;
    private NativeWebView webView;

    /**
     * Starts as the raw intent extra. After buildPageUrl it holds the decoded, token-carrying,
     * signed address that is loaded, and onNewIntent later reloads it with "&idCheck=1" appended.
     */
    private String url;
    /**
     * The decoded address before the token, version, language and signature are added;
     * buildShareData shares this one.
     */
    private String originalUrl;
    private ImageView closeImage;
    private ImageView navRightImage;
    private boolean displayTitle;
    private RelativeLayout titleBar;
    private LoginResultInfo loginInfo;
    /**
     * Read from the "bindState" extra. 0 means plain browsing. Any nonzero value sends back and
     * close through handleBindStateBack and starts the screen with historyCleared set.
     */
    private int bindState;
    /**
     * Stays -1 until the page sends a bindIdCheck link, so before that neither special branch in
     * handleBindStateBack matches.
     */
    private int idCheckState = -1;
    /**
     * Pending chooser callbacks. deliverFileResult answers filePathCallback when it is set,
     * otherwise uploadMessage, and clears whichever one it used.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    private LoginDelegate shareHandler;
    private PermissionManager permissionHelper;
    /**
     * onNewIntent sets this after reloading. The next history update then clears the WebView
     * history once, so back cannot return to the page from before the reload.
     */
    private boolean reloadPending;
    /**
     * True while the image-source dialog is open and no camera or gallery choice has been made;
     * onDismiss uses it to tell a cancel from a choice.
     */
    private boolean dialogShowing;
    /**
     * Once true, back and the left button stop stepping back in the WebView and leave the screen
     * instead.
     */
    private boolean historyCleared;
    /**
     * For fullscreen video it swaps the WebView with the supplied view inside the same parent. For
     * file inputs it opens the app's own image-source dialog.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        // Leaves fullscreen video and puts the WebView back
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // onShowCustomView added the custom view to the WebView's old parent, so that
                // parent is where the WebView is put back.
                ViewGroup vg = (ViewGroup) customView.getParent();
                vg.removeView(customView);
                vg.addView(webView);
                customView = null;
            }
        }

        // Replaces the WebView with the fullscreen video view
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time. A second request is refused at once by
            // telling its callback the view is hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            ViewGroup vg = (ViewGroup) webView.getParent();
            vg.removeView(webView);
            vg.addView(view);

            customView = view;
            customViewCallback = callback;
        }

        // Keeps the callback and returns true, so the page waits for deliverFileResult. That call
        // comes from onActivityResult, from a permission denial, or from a dialog dismissed
        // without a choice.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            HtmlDisplaySingleTopActivity.this.filePathCallback = filePathCallback;
            showImageSourceDialog();
            return true;
        }
    };
    
    /**
     * Hands each download URL to whatever app handles ACTION_VIEW for it, instead of downloading
     * inside the WebView.
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this URL; the download is ignored.
            }
        }
    };

    /**
     * Intercepts every navigation of the WebView. init creates it with this activity as its
     * context, which it uses for the progress dialog and for saving login info.
     */
    public class HtmlWebViewClient extends WebViewClient {
        private final Context context;

        public HtmlWebViewClient(Context context) {
            this.context = context;
        }

        /**
         * Runs after each history update. When onNewIntent has flagged a reload, it clears history
         * once and resets the flag, so later pages keep their history.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            HtmlDisplaySingleTopActivity activity = HtmlDisplaySingleTopActivity.this;
            if (activity.reloadPending) {
                activity.reloadPending = false;
                activity.webView.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.equalsIgnoreCase("yujia://webview/exit")) {
                    HtmlDisplaySingleTopActivity.this.finish();
                    return true;
                }

                // Steps back in the WebView if it can, otherwise closes the screen; this branch
                // then falls through to the final return true.
                if (url.contains("showself://goBackPage")) {
                    HtmlDisplaySingleTopActivity activity = HtmlDisplaySingleTopActivity.this;
                    if (activity.webView != null && activity.webView.canGoBack()) {
                        activity.webView.goBack();
                    } else {
                        activity.finish();
                    }

                } else if (url.contains("showself://clearhistory")) {
                    // Only sets the flag. The history itself is kept, but from now on back and the
                    // left button leave the screen.
                    HtmlDisplaySingleTopActivity.this.historyCleared = true;
                    return true;
                } else if (url.contains("valsatia://startPerform")) {
                    String[] split = url.substring(11).split("/");
                    if (split != null && split.length > 1) {
                        int mRoomNumber = Integer.parseInt(split[1]);
                        EventBus.getDefault().post(new CardEvent(CardEvent.CardEventType.START_PUSH_STREAM_AFTER_AUTHENTICATION, mRoomNumber));
                        HtmlDisplaySingleTopActivity activity = HtmlDisplaySingleTopActivity.this;
                        activity.finish();
                    }
                    return true;
                } else if (url.contains("showself://bindPhone")) {
                    String[] split = url.substring(11).split("/");
                    if (split != null && split.length > 1) {
                        String mobile = split[1];
                        HtmlDisplaySingleTopActivity activity = HtmlDisplaySingleTopActivity.this;
                        activity.loginInfo.setMobilestatus(1);
                        activity.loginInfo.setMobile(mobile);
                        AppPrefs.saveLoginInfo(context, activity.loginInfo);
                    }
                    return true;
                } else if (url.contains("showself://bindIdCheck")) {
                    String[] split = url.substring(11).split("/");
                    if (split != null && split.length > 1) {
                        HtmlDisplaySingleTopActivity activity = HtmlDisplaySingleTopActivity.this;
                        // The page reports 0 or 1. A 0 stores spvswitch 2 and a 1 stores spvswitch
                        // 0; any other value changes only idCheckState. When bindState is 2, a
                        // result of 1 goes straight to the home screen.
                        activity.idCheckState = Integer.parseInt(split[1]);
                        if (activity.idCheckState == 0) {
                            activity.loginInfo.setSpvswitch(2);
                        } else if (activity.idCheckState == 1) {
                            activity.loginInfo.setSpvswitch(0);
                        }
                        AppPrefs.saveLoginInfo(context, activity.loginInfo);
                        if (activity.bindState == 2 && activity.idCheckState == 1) {
                            activity.navigateToHome();
                        }
                    }
                    return true;
                } else if (url.startsWith("showself")) {
                    // In-app protocol links are turned into intents instead of being loaded
                    Intent intent = null;
                    try {
                        intent = UrlIntentUtil
                                .buildIntentFromUrl(url, HtmlDisplaySingleTopActivity.this, RoomEntryHelper.EntryType.FULL_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // A recharge link is acted on only when an intent could be built from it,
                        // and then the payment flow runs instead of starting that intent.
                        if(url.startsWith("showself://recharge/")) {
                            LakalaPay.pay(ShowSelfApp.getContext());
                        } else {
                            UrlIntentUtil.startActivity(HtmlDisplaySingleTopActivity.this, intent);
                        }
                    }
                    return true;
                } else if (!url.startsWith("http") && !url.startsWith("https")) {
                    // Non-http links are handed to the system
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app can handle the link, startActivity throws
                    // ActivityNotFoundException, which the outer catch prints.
                    HtmlDisplaySingleTopActivity.this.startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the progress dialog, and onPageFinished hides it again.
            Utils.showProgressDialog(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.dismissProgressDialog(context);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
            // The dialog needs an activity context, so no dialog is shown for any other context.
            if (view.getContext() instanceof Activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialog, which) -> cancelSslError(handler, dialog, which));
                builder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> cancelSslError(handler, dialog, which));
                // Dismissing the dialog with back also cancels the load.
                builder.setOnCancelListener(dialog -> handler.cancel());
                builder.create().show();
            }
        }
    }

    /**
     * Chooses where a bind flow leaves to. bindState 1 with an id check result of 0 opens the
     * juvenile hall with spvSwitch 2. bindState 2 with a result of 1 goes home. Every other
     * combination just finishes, including the case where the page has not reported a result yet
     * (-1).
     */
    private void handleBindStateBack() {
        if (bindState == 1 && idCheckState == 0) {
            Utils.toast(R.string.juvenile_mode_state_open);
            Intent intent = new Intent(this, JuvenileHallActivity.class);
            intent.putExtra("spvSwitch", 2);
            startActivity(intent);
            finish();
        } else if (bindState == 2 && idCheckState == 1) {
            navigateToHome();
        } else {
            finish();
        }
    }

    /**
     * The picked image comes back in onActivityResult under FILECHOOSER_RESULTCODE_FOR_ANDROID_11
     * as data.getData().
     */
    private void openGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_11);
    }

    /**
     * Uses the page title as both title and text, and originalUrl as the link, so the shared
     * address has no token, version, language or signature parameters.
     */
    private ShareData buildShareData() {
        ShareData shareData = new ShareData();
        shareData.title = shareData.content = title;
        shareData.hyperLink = originalUrl;
        shareData.imageUrl = "https://pics.example/operation/avatar/app_icon.png";
        return shareData;
    }

    private void buildPageUrl() {
        if (url == null) {
            url = "";
        }
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                url = Utils.decodeUrl(url);
            } catch (Exception e) {
                url = "";
            }
        }
        String str;
        if (type == 1) {
            str = url.contains("?") ? "&idCheckData=" : "?idCheckData=";
        } else {
            str = url.contains("?") ? "&activity=" : "?activity=";
        }
        // Captured after decoding but before any parameters are added, so shares use the bare
        // address.
        originalUrl = url;
        url += str + Utils.getUrlToken(this) + "&version=" + Utils.getPackageInfo(this).versionName + "&l=" + Utils.getLanguage();
        // Signing runs on the complete string, after every parameter has been appended.
        url = UrlSigner.sign(url);
    }

    /**
     * Captures a photo into a fixed temp file, which onActivityResult reads back from the same
     * path.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        // The stock camera package is used only when it has a launch intent; otherwise any camera
        // app may answer the capture intent.
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.android.camera");
        if (launchIntent != null) {
            intent.setPackage("com.android.camera");
        }

        File savedDir = new File(Utils.getStoragePath() + "/myPhoto");
        if (!savedDir.exists()) {
            savedDir.mkdirs();
        }

        File file = new File(Utils.getStoragePath() + "/myPhoto/temp");
        // Any earlier temp file is deleted before the new capture.
        if (file.exists()) {
            file.delete();
        }

        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
        } else {
            outputUri = Uri.fromFile(file);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }

    /**
     * Wraps the single URI in an array for the newer callback, or passes null when nothing was
     * chosen. The used callback is cleared afterwards so it is not answered twice.
     */
    private void deliverFileResult(Uri uri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        } else {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
    }

    /**
     * Posts FINISH_ACTIVITY on the event bus, opens HomeVestActivity when viewStatus is 2 and
     * HomeActivity otherwise, then closes this screen.
     */
    private void navigateToHome() {
        EventBus.getDefault().post(new DialogAction(DialogAction.ActionType.FINISH_ACTIVITY));
        Intent intent = new Intent();
        if (loginInfo.getViewStatus() == 2) {
            intent.setClass(this, HomeVestActivity.class);
        } else {
            intent.setClass(this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The tip is shown only when storage permissions are missing, but the request is always made.
     * A grant opens the gallery. A denial shows the settings dialog and answers the page with
     * null, so its chooser is not left waiting.
     */
    private void requestGalleryPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }

        if (!PermissionUtil.hasPermissions(this, PermissionManager.getStoragePermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.photo_permission_title), getString(R.string.photo_permission_text));
        }
        permissionHelper.requestPermissions(PermissionManager.getStoragePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openGalleryPicker();
            }

            @Override
            public void onDenied(String permission) {
                PermissionSettingsNavigator navigator = new PermissionSettingsNavigator(HtmlDisplaySingleTopActivity.this);
                navigator.showDeniedDialog(permission);
                deliverFileResult(null);
            }
        });
    }

    /**
     * Same flow as requestGalleryPermission, using camera permissions and calling launchCamera on
     * grant.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionManager.getCameraPermissions())) {
            permissionHelper.showPermissionTip(this, getString(R.string.carmer_permission_title), getString(R.string.carmer_permission_text));
        }
        permissionHelper.requestPermissions(PermissionManager.getCameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                launchCamera();
            }

            @Override
            public void onDenied(String permission) {
                PermissionSettingsNavigator navigator = new PermissionSettingsNavigator(HtmlDisplaySingleTopActivity.this);
                navigator.showDeniedDialog(permission);
                deliverFileResult(null);
            }
        });
    }

    /**
     * Indices 1 and 11 map to delegate type 1, 2 and 22 to type 2, and 3 to type 3. If the new
     * delegate reports it is not available, the share is dropped without a message. Any other
     * index shares with whichever delegate was created earlier.
     */
    private void shareToPlatform(int index) {
        switch (index) {
            case 1:
            case 11:
                shareHandler = new LoginDelegate(1, this);
                break;
            case 2:
            case 22:
                shareHandler = new LoginDelegate(2, this);
                break;
            case 3:
                shareHandler = new LoginDelegate(3, this);
                break;
            default:
                ShareUtil.share(buildShareData(), shareHandler, index, 100003, shareListener);
                return;
        }

        if (!shareHandler.isAvailable(getApplicationContext())) {
            return;
        }
        ShareUtil.share(buildShareData(), shareHandler, index, 100003, shareListener);
    }

    /**
     * Maps each share-dialog button to an index for shareToPlatform. share_qzone uses 11 and
     * share_wxf uses 22, so they reuse the delegates for 1 and 2.
     */
    private void showShareDialog() {
        View.OnClickListener shareClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_qq:
                        shareToPlatform(1);
                        break;
                    case R.id.share_wx:
                        shareToPlatform(2);
                        break;
                    case R.id.share_wxf:
                        shareToPlatform(22);
                        break;
                    case R.id.share_weibo:
                        shareToPlatform(3);
                        break;
                    case R.id.share_qzone:
                        shareToPlatform(11);
                    default:
                        break;
                }
            }
        };
        app.util.ShareUtil.showShareDialog(this, shareClickListener);
    }

    /**
     * Every outcome hides the progress dialog and shows a matching toast.
     */
    private final StatusListener shareListener = new StatusListener() {

        @Override
        public void onSuccess(int type) {
            Utils.dismissProgressDialog(HtmlDisplaySingleTopActivity.this);
            Utils.showToast(getApplicationContext(), R.string.share_success);
        }

        @Override
        public void onError(int type) {
            Utils.showToast(getApplicationContext(), R.string.share_fail);
            Utils.dismissProgressDialog(HtmlDisplaySingleTopActivity.this);
        }

        @Override
        public void onCancel(int type) {
            Utils.dismissProgressDialog(HtmlDisplaySingleTopActivity.this);
            Utils.showToast(getApplicationContext(), R.string.share_cancel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmldisplay);
        init();
    }

    /**
     * Runs when this activity is reused for a new intent. The intent's "url" query parameter is
     * fetched with a GET. When that request finishes, whatever its result, the current signed url
     * is reloaded with "&idCheck=1" appended; the "&" works because buildPageUrl always leaves a
     * query string. reloadPending then makes the next history update clear the history.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returns early once onDestroy has cleared webView.
        if (webView == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            String _url = uri.getQueryParameter("url");
            ResponseParser parser = new ResponseParser(1);
            RequestParams params = new RequestParams();
            BaseHttpRequest request = new BaseHttpRequest(_url, params, parser, this);
            request.get(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(final BaseHttpRequest request, final Object result) {
                    // The request may finish after onDestroy, so the WebView is checked again
                    // here.
                    if (webView == null) {
                        return;
                    }
                    webView.loadUrl(url + "&idCheck=1");
                    reloadPending = true;
                }
            });
        }
    }

    @Override
    public void finish() {
        // Every way out of the screen reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from helpContainer before destroy is called, and only then is
        // the field cleared.
        webView.removeAllViews();
        helpContainer.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        // After the WebView is gone, all cookies held by CookieManager are removed.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    // Pauses the WebView through reflection
    @Override
    protected void onPause() {
        try {
            // If the lookup or the call fails, the error is printed and the activity still pauses.
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Mirrors onPause: WebView.onResume is looked up and invoked, and a failure is only
            // printed.
            Method m = webView.getClass().getMethod("onResume");
            m.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Forwards the results to the PermissionManager so it can run the granted or denied callback
     * set in requestGalleryPermission or requestCameraPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only results for the two picture request codes are answered, and only while a chooser
     * callback is pending. A cancelled result still calls deliverFileResult with null. Request
     * code 10001 goes to the share delegate instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_11 || requestCode == REQUEST_CODE_TAKE_PICTURE)
            && (filePathCallback != null || uploadMessage != null))  {
            Uri uri = null;
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case FILECHOOSER_RESULTCODE_FOR_ANDROID_11:
                        uri = data.getData();
                        if (uri == null) {
                            Utils.toast(R.string.network_get_photo_fail);
                        }
                        break;
                    case REQUEST_CODE_TAKE_PICTURE:
                        // The camera wrote to the fixed temp path set in launchCamera. The saved
                        // file is turned into a URI the same way launchCamera built its output
                        // URI.
                        File file = PhotoUtils.saveRotatedPhoto(this, Utils.getStoragePath() + "/myPhoto/temp", -1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        break;
                }
            }
            deliverFileResult(uri);
        } else if (shareHandler != null && requestCode == 10001) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters here: the extras are read and buildPageUrl runs before the displayTitle check
     * and before loadUrl, so the check sees the final URL and the loaded address is already
     * signed.
     */
    @Override
    public void init() {
        loginInfo = AppPrefs.loadLoginInfo(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        try {
            // If decoding fails, including when the title extra is missing, the error is printed
            // and title keeps its earlier value.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = intent.getStringExtra("url");
        showShare = intent.getBooleanExtra("showShare", false);
        type = intent.getIntExtra("type", 0);
        displayTitle = intent.getBooleanExtra("displayTitle", true);
        bindState = getIntent().getIntExtra("bindState", 0);
        buildPageUrl();
        if (!TextUtils.isEmpty(url) && url.contains("displayTitle=false")) {
            displayTitle = false;
        }
        // Any bind flow starts with history treated as cleared, so back leaves through
        // handleBindStateBack instead of stepping back.
        if (bindState != 0) {
            historyCleared = true;
        }
        titleBar = (RelativeLayout) findViewById(R.id.rl_html_title);
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        helpContainer = (LinearLayout) findViewById(R.id.setting_help_html);
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        navRightImage = (ImageView) findViewById(R.id.iv_nav_right);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The WebView is built in code and added to helpContainer, and the chrome client later
        // swaps it inside that container for fullscreen video.
        webView = new NativeWebView(this);
        HtmlWebViewClient webViewClient = new HtmlWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView.loadUrl(url);
        helpContainer.addView(webView);
        navTitle.setText(title);
        navTitle.setSelected(true);
        // Without a title bar, the status bar is set to mode 0 and the bar is hidden; otherwise
        // light mode is used.
        if(!displayTitle) {
            StatusBarHelper.setStatusBarMode(this, 0, null);
            titleBar.setVisibility(View.GONE);
        } else {
            setLightMode();
        }
        navLeftButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // The share icon stays hidden and gets no click listener unless showShare was set.
        if(showShare){
            navRightImage.setVisibility(View.VISIBLE);
            navRightImage.setOnClickListener(this);
        }
    }

    @Override
    public void refresh(Object... objects) {

    }

    /**
     * Back steps back in the WebView while history is allowed. Otherwise it finishes or, in a bind
     * flow, uses handleBindStateBack, and the event is still passed on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!historyCleared && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (bindState == 0) {
                    finish();
                } else {
                    handleBindStateBack();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The left button follows the same rule as back. The close icon leaves at once regardless of
     * WebView history, and the right icon opens the share dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                if (historyCleared) {
                    if (bindState == 0) {
                        finish();
                    } else {
                        handleBindStateBack();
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
                if (bindState == 0) {
                    finish();
                } else {
                    handleBindStateBack();
                }
                break;
            case R.id.iv_nav_right:
                showShareDialog();
                break;
        }
    }

    /**
     * Lets the user pick the image source (camera or gallery) for a file chooser request.
     */
    private void showImageSourceDialog() {
        // Marks the dialog as open with no choice made until camera or gallery is picked.
        dialogShowing = true;
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View card = inflater.inflate(R.layout.card_dialog, null);
        TextView photograph = (TextView) card.findViewById(R.id.btn_one);
        photograph.setText(StringUtils.getString(R.string.store_html_display_activity_line_571_match_1));
        TextView album = (TextView) card.findViewById(R.id.btn_two);
        album.setText(StringUtils.getString(R.string.store_html_display_activity_line_573_match_1));
        TextView cancle = (TextView) card.findViewById(com.sobot.chat.R.id.btn_cancel);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_one:
                        // The flag is cleared before dismiss so onDismiss does not answer the page
                        // with null; the permission flow answers it instead.
                        dialogShowing = false;
                        dialog.dismiss();
                        requestCameraPermission();
                        break;
                    case R.id.btn_two:
                        dialogShowing = false;
                        dialog.dismiss();
                        requestGalleryPermission();
                        break;
                    // Cancel leaves dialogShowing true, so the dismiss listener answers the
                    // chooser with null.
                    case com.sobot.chat.R.id.btn_cancel:
                        dialog.dismiss();
                    default:
                        break;
                }

            }
        };
        photograph.setOnClickListener(listener);
        album.setOnClickListener(listener);
        cancle.setOnClickListener(listener);
        // Dismissing without a choice still answers the pending file chooser
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogShowing) {
                    deliverFileResult(null);
                }
            }
        });

        dialog.setContentView(card);
        // Full width with wrap-content height (-2), anchored at the bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, -2);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.animationStyle);
        // A touch outside also dismisses the dialog, and the dismiss listener treats that like
        // cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
