/*
 * Shows a room-specific web poster in a full-screen bottom dialog over an AudioShowActivity.
 * showPoster builds a WebView, loads a page URL built with the room id and notifies PosterCleaner,
 * but only while no dialog exists. Dismissing the dialog destroys the WebView, clears the dialog
 * field and notifies PosterCleaner again, so the next showPoster starts fresh. Taps on links
 * inside the page are intercepted: custom-scheme links trigger payment, closing or in-app
 * navigation. Web links load in the same WebView, and any other scheme is opened with an
 * ACTION_VIEW Intent.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import app.databinding.RoomKissAnchorPosterViewBinding;
import app.util2.UrlIntentUtil;
import poster.PosterCleaner;
import app.util.LakalaPay;

public class KissAnchorPosterDialog {
    private final AudioShowActivity activity;
    /**
     * A non-null dialog means a poster is up. This blocks duplicate showPoster calls, and the
     * field is cleared in onDialogDismissed.
     */
    private BottomDialog dialog;
    private String posterUrl;
    private RoomKissAnchorPosterViewBinding binding;

    public KissAnchorPosterDialog(AudioShowActivity activity) {
        this.activity = activity;
    }

    private void setupPoster() {
        // Inflated without a parent; the root is handed to BottomDialog in showPoster.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_kiss_anchor_poster_view, null, false);
        // Colour 0 is fully transparent, so the page is drawn over the dialog's own background.
        binding.webView.setBackgroundColor(0);
        binding.webView.setWebChromeClient(chromeClient);
        binding.webView.setWebViewClient(webViewClient);

        String PosterUrl = "https://www.live-site.example/static/activity/yiYuanKiss/html/activityapp.html";
        // The room id is added to the page URL so the page can identify the room.
        posterUrl = Utils.buildRoomUrl(PosterUrl, activity.getRoomId());
        binding.closeView.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        closePoster();
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The prompt is shown only when the WebView sits in an Activity, because an
            // AlertDialog needs an Activity window.
            if (webView.getContext() instanceof Activity) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(webView.getContext());
                alertDialog.setTitle(StringUtils.getString(R.string.ssl_error_title));
                alertDialog.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                alertDialog.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialogInterface, i) -> {
                    sslErrorHandler.cancel();
                });
                alertDialog.setNegativeButton(StringUtils.getString(R.string.cancel), (dialogInterface, i) -> {
                    sslErrorHandler.cancel();
                });
                alertDialog.create().show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.contains("showself://appPay")) {
                    LakalaPay.pay(ShowSelfApp.getContext());
                    return true;
                }
                if (url.contains("showself://closePoster")) {
                    dismissDialog();
                } else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        intent = UrlIntentUtil.buildIntentFromUrl(
                                url, activity, RoomEntryHelper.EntryType.ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge links open payment and close the dialog instead of starting the
                        // built Intent, but only when an Intent could be built from the URL.
                        if (url.startsWith("showself://recharge/")) {
                            LakalaPay.pay(ShowSelfApp.getContext());
                            dismissDialog();
                        } else {
                            // The dialog closes only when startActivity reports true; otherwise
                            // the poster stays open.
                            boolean hasStyle = UrlIntentUtil.startActivity(activity, intent);
                            if (hasStyle) {
                                dismissDialog();
                            }
                        }
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private View customView;
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback viewCallback) {
            // Only one full-screen view is allowed at a time; a second request is answered at once
            // with onCustomViewHidden.
            if (customView != null) {
                viewCallback.onCustomViewHidden();
                return;
            }
            // The full-screen video view replaces the WebView in the WebView's parent, and
            // onHideCustomView swaps them back.
            ViewGroup decorView = (ViewGroup) binding.webView.getParent();
            decorView.removeView(binding.webView);
            decorView.addView(view);
            customView = view;
            customViewCallback = viewCallback;
        }

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup decorView = (ViewGroup) customView.getParent();
                decorView.removeView(customView);
                decorView.addView(binding.webView);
                customView = null;
            }
        }
    };

    /**
     * Runs on every dismissal, from the close button, a page link or release. It destroys the
     * WebView, which means setupPoster must inflate a new one on the next show.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        dialog = null;
        if (binding != null) {
            binding.webView.destroy();
        }
        PosterCleaner.onDismiss(activity.getRoomId());
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissIfShowing();
        }
    }

    /**
     * Also clears dialog when it was not showing, so a later showPoster builds a new one.
     */
    public void release() {
        dismissDialog();
        dialog = null;
    }

    /**
     * 关闭
     */
    public void closePoster() {
        dismissDialog();
    }

    /**
     * 显示海报
     */
    public void showPoster() {
        if (dialog == null) {
            PosterCleaner.onShow(activity.getRoomId());
            setupPoster();
            binding.webView.loadUrl(posterUrl);
            dialog = new BottomDialog();
            // Taps outside the poster do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable2(true);
            dialog.createDialogWithTheme(activity, binding.getRoot(),
                    1.0f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    0, R.style.dialog);
            dialog.setOnDismissListener(this::onDialogDismissed);
        }
    }
}
