package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.hilive.live.R;

import app.live.request.BoolHolder;

public class YBWebviewRecharge extends Activity {

    /**
     * Replaced in onCreate by the url extra, which is null if the intent lacks it.
     */
    private String pageUrl = "";
    private String pageTitle = "";

    private WebView webView;

    /**
     * Only the left nav button is handled; it opens the exit confirmation instead of finishing at
     * once.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_nav_left:
                    showExitDialog();
                    break;
            }
        }
    };

    private void loadPage(String url) {
        // The client is set before loadUrl, so the first page and every link it follows pass
        // through this handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any error reported through this callback shows the error dialog, whose only
                // button finishes the activity.
                super.onReceivedError(view, errorCode, description, failingUrl);
                showLoadErrorDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // the payment page redirects here once the recharge is done
                    if ("www.recharge-return.example".equalsIgnoreCase(Uri.parse(url).getHost())) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BoolHolder(true));
                        finish();
                    } else if (url.startsWith("upwrp://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Every other URL is loaded in this same WebView rather than an external
                        // browser.
                        view.loadUrl(url);
                    }
                    return true;

                } catch (Exception e) {
                    return false;
                }
            }
        });
        webView.loadUrl(url);
    }

    private void showExitDialog() {
        // Yes finishes the activity; no has a null listener and just dismisses the dialog.
        final AlertDialog alterDialog = new AlertDialog.Builder(this).setMessage(
                R.string.yb_webview_title).setPositiveButton(
                R.string.yb_webview_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.yb_webview_no,
                null).create();
        alterDialog.show();
    }

    private void showLoadErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog has one button, and that button finishes the activity.
        builder.setMessage(R.string.yb_load_error_message)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alertDialogLoad = builder.create();
        alertDialogLoad.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_webview_recharge);

        pageUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");

        TextView tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        Button btnLeft = (Button) findViewById(R.id.btn_nav_left);

        tvTitle.setText(pageTitle);
        btnLeft.setOnClickListener(navClickListener);

        webView = (WebView) findViewById(R.id.yb_webview_recharge);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Text zoom is fixed at 100 percent, so the page ignores the system font scale.
        webSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, mixed HTTP and HTTPS content loads in compatibility mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        // Loading comes last, so the first request already uses the settings above.
        loadPage(pageUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of BACK is consumed; other keys and all other actions fall through
        // to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    showExitDialog();
                    // keep the page open until the user confirms leaving
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
