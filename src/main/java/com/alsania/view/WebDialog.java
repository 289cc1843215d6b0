/*
 * Shows a web page inside a screen-sized dialog with a close button. The dialog is built through
 * BottomDialog in the constructor and loaded later by loadUrlAndShow, which installs the clients,
 * applies WebView settings and shows the dialog. The client routes navigation by prefix: showself
 * links go to UrlIntentUtil, web links stay in the view, and anything else goes to another app.
 * File uploads ask the Activity for images with request code 1 and keep the WebView callback in a
 * field. This relies on the Activity forwarding its result to onActivityResult. Fullscreen video
 * swaps the WebView out of its parent and back.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import app.util2.DensityUtils;
import app.util2.UrlIntentUtil;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.utils.Utils;

public class WebDialog {
    private final Dialog dialog;
    private final Activity activity;
    private View contentView;
    private ImageView closeButton;
    private WebView webView;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending WebView file callback, set by onShowFileChooser and cleared once answered. A
     * non-null value means a chooser result is awaited.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    public WebDialog(Activity activity, DialogInterface.OnDismissListener onDismiss) {
        this.activity = activity;

        int screenWidth = DensityUtils.getScreenWidth(activity);
        int screenHeight = DensityUtils.getScreenHeight(activity);

        // These flags are set before creation because BottomDialog copies them into the dialog
        // only then: the back key cancels, but outside touches do not.
        BottomDialog dialogBuilder = new BottomDialog();
        dialogBuilder.setCancelable2(true);
        dialogBuilder.setCanceledOnTouchOutside(false);
        // createDialogWithSize already shows the dialog, when the context passes
        // Utils.isValidContext, before any URL is loaded. The dismiss listener is then attached
        // directly to the returned dialog.
        dialog = dialogBuilder.createDialogWithSize(activity,
                createContentView(),
                1.0f,
                Gravity.CENTER,
                screenWidth,
                screenHeight,
                R.style.dialog_transparent);
        dialog.setOnDismissListener(onDismiss);
    }

    private View createContentView() {
        // Runs from the constructor's argument list, before the dialog field is assigned.
        contentView = View.inflate(activity, R.layout.dialog_float_layout, null);
        initViews();
        return contentView;
    }


    private String processUrl(String url) {
        return Utils.formatUrl(url);
    }


    private void initViews() {
        // 初始化WebView
        webView = contentView.findViewById(R.id.web_dialog);

        // 初始化关闭按钮
        closeButton = contentView.findViewById(R.id.iv_close);
        // The lambda reads the dialog field at click time, when the constructor has already
        // assigned it.
        closeButton.setOnClickListener(v -> dialog.dismiss());
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A request code of 1 matches the one used by onShowFileChooser; other codes belong to the
        // Activity and are ignored here.
        if (requestCode == 1) {
            if (this.uploadMessage == null && uploadMessageArray == null) {
                return;
            }

            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            // The array callback takes precedence, and its result is built from the Intent
            // separately rather than from the single Uri above.
            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Public so callers can also route the chooser result here directly. It acts only while an
     * array callback is pending.
     */
    public void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && uploadMessageArray != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();

                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // A non-null data string replaces any clip list: a result with three clip
                    // items and a data string yields a one-element array.
                    if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                }
            }

            // Called even on cancel, with null, and then cleared so the next chooser request
            // starts fresh.
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
    }

    public void loadUrlAndShow(String url) {
        WebViewClientImpl webViewClient = new WebViewClientImpl(activity);
        webView.setWebViewClient(webViewClient);
        UrlDownloadListener downloadListener = new UrlDownloadListener();
        webView.setDownloadListener(downloadListener);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets a secure page load some insecure content such as images. The
            // setting exists from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);

        // 设置WebChromeClient
        webView.setWebChromeClient(chromeClient);

        // 设置文字缩放为100%
        webView.getSettings().setTextZoom(100);

        // 处理URL并加载
        url = processUrl(url);

        // 设置透明背景
        webView.setBackgroundColor(Color.TRANSPARENT);

        // 加载并显示
        webView.loadUrl(url);
        // loadUrl returns at once while the page loads in the background, so the dialog is shown
        // straight away.
        dialog.show();
    }

    /**
     * The WebView does not download by itself, so the URL is handed to whatever app handles
     * ACTION_VIEW for it.
     */
    private class UrlDownloadListener implements DownloadListener {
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

    public class WebViewClientImpl extends WebViewClient {
        private final Context context;

        public WebViewClientImpl(Context context) {
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.hideLoading(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the loading indicator before the base handling, and onPageFinished hides it
            // again.
            Utils.showLoading(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // AlertDialog needs an Activity window, so the prompt only appears when the view's
            // context is an Activity.
            if (view.getContext() instanceof Activity) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));

                builder.setPositiveButton(StringUtils.getString(R.string.continue_ok),
                        (dialog, which) -> cancelSslError(handler, dialog, which));

                builder.setNegativeButton(StringUtils.getString(R.string.cancel),
                        (dialog, which) -> cancelSslError(handler, dialog, which));
                builder.setOnCancelListener(dialog -> handler.cancel());

                builder.create().show();
            }
        }

        private static void cancelSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
            handler.cancel();
        }

        /**
         * Returns true in every case, so the WebView never navigates on its own. Web links are
         * loaded explicitly in this view, and failures while opening are only printed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        intent = UrlIntentUtil.buildIntent(url, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UrlIntentUtil.startActivity(activity, intent);
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Other schemes, such as tel: or mailto:, go to an external app. If no app
                    // handles one, the start throws and is caught below.
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * The field initializer runs before the constructor body, so the client exists whenever
     * loadUrlAndShow uses it.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageArray = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Returning true tells the WebView that the callback will be answered later, from
            // onActivityResult.
            activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
            return true;
        }

        // Video 播放时全屏
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is allowed at a time, so a second request is declined at once
            // through its callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The fullscreen view takes the WebView's place in the same parent, and the WebView is
            // kept in its field for restoring.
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
                // addView without an index appends, so the WebView returns as the last child of
                // its parent.
                parent.addView(webView);
                customView = null;
            }
        }
    };
}
