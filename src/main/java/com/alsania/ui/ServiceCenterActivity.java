/*
 * Shows a web page inside the app under a title bar and lets the page call back into the app. init
 * decodes the title and completes the url with activity, version and language parameters. It then
 * builds a WebView in code, attaches a page client, a chrome client and a script bridge, and adds
 * the view to the layout. The client routes links by scheme, shows a progress dialog while pages
 * load and prompts on certificate errors, while the bridge opens chat or the dialer. Back
 * navigation walks the page history before closing, and onDestroy tears the view down and clears
 * cookies.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.util2.UrlIntentUtil;
import app.chat.ChatLauncher;

public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private LinearLayout linearLayout;
	private Button backButton;
	private TextView titleView;
	private ImageView closeButton;
	private String title;
	private String url;

	/**
	 * Swaps the WebView out of its parent for a full-screen custom view and back again; customView
	 * records whether a swap is active.
	 */
	private final WebChromeClient chromeClient = new WebChromeClient() {
		private View customView = null;
		private CustomViewCallback customViewCallback = null;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view at a time: a second request is declined at once through its own
			// callback.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			parent.addView(view);
			customView = view;
			customViewCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			// The page is told the custom view is gone, then the WebView goes back into the parent
			// the custom view occupied.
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
	};

	public class ServiceCenterWebViewClient extends WebViewClient {
		private final Context context;

		public ServiceCenterWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Utils.dismissProgressDialog(context);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start shows the progress dialog and each finish dismisses it.
			Utils.showProgressDialog(context);
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returns true when the app handled the link itself. The exit link closes the activity,
		 * startPerform links are swallowed, showself links go to UrlIntentUtil, and http or https
		 * links load in this view. Any other scheme, for example tel: or market:, goes to the
		 * system as a VIEW intent; if nothing can open it, the error is only logged.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = null;
			if (url.equalsIgnoreCase("yujia://webview/exit")) {
				finish();
			} else if (url.contains("yujia://startPerform")) {

			} else if (url.startsWith("showself")) {
				UrlIntentUtil.openUrl(ServiceCenterActivity.this, url);
			} else if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
				return false;
			} else {
				uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		/**
		 * The dialog is built only for an Activity context. Both buttons call cancel, so the page
		 * with the certificate error does not load either way.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			Context context = view.getContext();
			if (context instanceof Activity) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
				alertDialogBuilder.setTitle(StringUtils.getString(R.string.ssl_error_title));
				alertDialogBuilder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
				alertDialogBuilder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialog, which) -> handler.cancel());
				alertDialogBuilder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> handler.cancel());
				alertDialogBuilder.create().show();
            }
        }
    }

    /**
     * Registered under the name mifeng in init, so page script calls these methods through that
     * object.
     */
    public class ServiceCenterJsBridge {
        private final Context context;

		public ServiceCenterJsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void startQQ(String QQ) {
            ChatLauncher.getInstance().openQQChat(ServiceCenterActivity.this, QQ);
        }

        @JavascriptInterface
        public void startTel(String Tel) {
            // Null or blank numbers are ignored. The trimmed number is only filled into the
            // dialer, not called. Without a ready SIM, a toast is shown instead.
            if (Tel != null && Tel.trim().length() > 0) {
                if (hasSimCard()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Tel.trim()));
                    startActivity(intent);
                }else{
                    Utils.showToastText(StringUtils.getString(R.string.service_center_activity_line_305_match_1));
                }
            }
        }

		/**
		 * Counts the SIM only in the READY state, so absent, locked or unknown states return
		 * false, as does any exception from the service.
		 */
		private boolean hasSimCard() {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				int simState = telephonyManager.getSimState();
				return TelephonyManager.SIM_STATE_READY == simState;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	@Override
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@TargetApi(19)
	public void init() {
		// The title arrives URL-encoded, so Help%20Center shows as Help Center; a missing title
		// becomes empty.
		title = getIntent().getStringExtra("title");
		if (title == null)
			title = "";
		try {
			title = URLDecoder.decode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = getIntent().getStringExtra("url");
		if (url == null)
			url = "";
		// Relative paths are made absolute by Utils.getFullUrl before the query is appended.
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			url = Utils.getFullUrl(url);
		}
		// Picks & or ? by whether a query already exists, so a/b becomes a/b?activity=… and
		// a/b?x=1 becomes a/b?x=1&activity=….
		if (url.contains("?")) {
			url += "&activity=" + Utils.getActivityParam(this) + "&version=" + Utils.getPackageInfo(this).versionName + "&l=" + Utils.getLanguage();
		} else {
			url += "?activity=" + Utils.getActivityParam(this) + "&version=" + Utils.getPackageInfo(this).versionName + "&l=" + Utils.getLanguage();
		}
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(title);
		titleView.setSelected(true);
		// The WebView is created here rather than taken from the layout; onDestroy relies on
		// linearLayout holding it.
		webView = new WebView(this);
		ServiceCenterWebViewClient auth = new ServiceCenterWebViewClient(this);
		webView.setWebViewClient(auth);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		if (Build.VERSION.SDK_INT >= 26) {
			webView.getSettings().setSafeBrowsingEnabled(false);
		}
		webView.setWebChromeClient(chromeClient);
		webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setTextZoom(100);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.addJavascriptInterface(new ServiceCenterJsBridge(this), "mifeng");
		webView.loadUrl(url);
		linearLayout = (LinearLayout) findViewById(R.id.setting_help_html);
		linearLayout.addView(webView);
		backButton = (Button) findViewById(R.id.btn_nav_left);
		closeButton = (ImageView)findViewById(R.id.iv_close);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back steps through page history first and closes only when none is left; the close icon
		// leaves at once.
		case R.id.btn_nav_left:
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		case R.id.iv_close:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmldisplay);
		setLightMode();
		init();
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	protected void onDestroy() {

		// The view is detached and destroyed before super.onDestroy, and its field is nulled. The
		// cookie store is then cleared for the whole app, since CookieManager is process-wide.
		webView.removeAllViews();
		linearLayout.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back mirrors the title-bar button; webView is set by init during onCreate.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		try {
			// WebView.onPause and onResume are invoked through reflection to pause and resume the
			// page's processing with the activity; failures are only logged.
			Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
}
