package com.alsania.view;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.hilive.live.R;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import update.UpdateSettings;

/**
 * One notice dialog per process. Each show call overwrites activity, downloadUrl, forceUpdate and
 * downloadClicked.
 */
public class UpdateNoticeDialog {

    /**
     * The current notice dialog; null before the first show and after its activity is destroyed.
     */
    private Dialog dialog;
    private Activity activity;
    private String downloadUrl;
    private boolean forceUpdate;
    /**
     * Set by the download address before the dismiss, so the dismiss listener reports it.
     */
    private boolean downloadClicked;
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    };

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that happen once.
     */
    private static class SingletonHolder{
        private static final UpdateNoticeDialog instance = new UpdateNoticeDialog();
    }
    public static UpdateNoticeDialog getInstance(){
        return UpdateNoticeDialog.SingletonHolder.instance;
    }
    /**
     * Adds terminal=2 through Utils.appendUrlParams; an empty base gives "" and nothing is added.
     */
    private String buildUrl(String base) {
        if (TextUtils.isEmpty(base)) return "";
        Map<String, Object> map = new HashMap<>();
        map.put("terminal", 2);
        return Utils.appendUrlParams(base, map);
    }

    /**
     * Enables JavaScript, DOM storage and zoom for the notice page; text zoom is fixed at 100
     * percent, and from API 21 mixed content uses compatibility mode.
     */
    private void configureWebView(WebView wv) {
        wv.setWebViewClient(new UpdateWebViewClient(activity));
        wv.setDownloadListener(new DownloadStartListener());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setTextZoom(100);
        wv.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 21) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv.setWebChromeClient(chromeClient);
    }

    private Dialog createDialog(Context context, View view) {
        Dialog dialog2 = new Dialog(context, R.style.dialog);
        dialog2.setContentView(view);
        return dialog2;
    }
    public void show(Activity activity, JSONObject notice) {
        // Returns with no change when there is no notice, messages are suppressed or a notice is
        // already showing, so a second notice never replaces the first.
        if (notice == null || ShowselfService.suppressMessages || isDialogShowing()) {
            return;
        }
        this.activity = activity;
        String framePicUrl = notice.optString("framePicUrl");
        String base64Package = notice.optString("base64Package");
        // optString gives "" for a missing key, and the address then stays "". "a/b" becomes
        // "a/b?base64Package=X", and "a/b?x=1" becomes "a/b?x=1&base64Package=X".
        String url = TextUtils.isEmpty(framePicUrl) ? "" : framePicUrl + (framePicUrl.contains("?") ? "&" : "?") + "base64Package=" + base64Package;

        this.downloadUrl = notice.optString("downloadUrl");
        this.forceUpdate = notice.optBoolean("forceUpdate");
        this.downloadClicked = false;
        UpdateSettings.onNoticeShown(forceUpdate);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_notification, null);

        dialog = createDialog(activity, view);
        if (activity instanceof LifecycleOwner) {
            // A notice still up when its activity is destroyed goes with it, so this process-wide
            // instance keeps neither the destroyed activity nor its dialog and WebView.
            Dialog shown = dialog;
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                // The dialog == shown check keeps an older activity's destroy from closing a newer
                // notice shown since.
                if (event == Lifecycle.Event.ON_DESTROY && dialog == shown) {
                    dialog.dismiss();
                    dialog = null;
                    this.activity = null;
                }
            });
        }
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.anim_sclae_inout_style);
        // set webview from url
        WebView wv = (WebView) view.findViewById(R.id.wv_notification);
        wv.setBackgroundColor(0); // transparent to show window background
        configureWebView(wv);
        wv.loadUrl(buildUrl(url));
        // Forced notices ignore back presses and outside taps and raise suppressMessages, which
        // makes show return early from then on.
        if (forceUpdate) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ShowselfService.suppressMessages = true;
        }
        try {
            // From API 21 the window lays out behind the status bar and draws the system bar
            // backgrounds itself.
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No dim and a full-screen layout, so the transparent page decides what covers the screen.
        window.setDimAmount(0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads the fields at dismiss time, so a download tap during this notice is
                // included.
                UpdateSettings.onNoticeDismissed(forceUpdate,downloadClicked);
                EventBus.getDefault().post(new NewsHandleEvent());
            }
        });
        dialog.show();
    }

    /**
     * False when no dialog has been created, or after it was dropped on activity destroy.
     */
    public boolean isDialogShowing() {
        if ((dialog) == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public class UpdateWebViewClient extends WebViewClient {

        private final Activity activity;

        public UpdateWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both custom addresses return true so the WebView does not try to load them; any
            // other address gets the default handling.
            if (url.equals("showself://closedialog")) {
                dialog.dismiss();
                return true;
            }

            if (url.equals("showself://download")) {
                downloadClicked = true;
                dialog.dismiss();
                if (!forceUpdate) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the store details page for this app's own package.
                    intent.setData(Uri.parse("market://details?id=" + AppUtils.getAppPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtils.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + AppUtils.getAppPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtils.startActivity(intent);
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Hands a download started by the page to whatever app handles the address with ACTION_VIEW,
     * using the activity from the last show call.
     */
    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this URL; the download is ignored.
            }
        }
    }
}
