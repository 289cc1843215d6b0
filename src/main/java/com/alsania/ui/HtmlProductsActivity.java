/*
 * Hosts a web page inside a WebView under a native title bar, and for product pages also fetches
 * the user's exchange list and balances. init() builds the request URL from intent extras, sets up
 * and loads the WebView, and starts the exchange request. refresh() receives that response, fills
 * money, diamond and convertArray, and posts the new balance over EventBus. Returning from
 * ConvertActivity, or a BoolHolder event with a true flag, clears the list, requests it again and
 * reloads the page. HtmlWebViewClient intercepts the page's links and turns showself links into
 * app actions or screens.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import app.event.RoomEvent;
import app.live.request.BoolHolder;
import app.net2.ApiUrls;
import app.util.LakalaPay;
import app.util2.UrlIntentUtil;
import app.task.RequestTask;

import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class HtmlProductsActivity extends BaseActivity implements View.OnClickListener {

	private Button leftButton;
	private ImageView closeView;
	private TextView rightView;

	private int money = 0;// 当前财富
	private int diamond = 0;
	private JSONArray convertArray;// 兑换列表
	/**
	 * Stops duplicate exchange requests. It is set when a request is sent and cleared when any
	 * response reaches refresh().
	 */
	private boolean convertRequested;
	/**
	 * Comes from the product_page extra. Only when it is true is the right nav button shown and
	 * the exchange list requested.
	 */
	private boolean productPage;

	private LinearLayout helpContainer;
	private String url;
	private int type;
	private String title;
	private TextView navTitleView;
	private WebView webView;
	private boolean finishOnBack;
	private boolean clearHistoryPending;

	private void buildUrl() {
		if (url == null) url = "";
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			try {
				url = Utils.toAbsoluteUrl(url);
			} catch (Exception e) {
				url = "";
			}
		}
		String suffix = type == 1
				? (url.contains("?") ? "&idCheckData=" : "?idCheckData=")
				: (url.contains("?") ? "&activity=" : "?activity=");
		url = url + suffix + Utils.getCheckData(this) + "&version=" + Utils.getPackageInfo(this).versionName + "&l=" + Utils.getLanguage();
	}

	/**
	 * Sends request 1008 for the first 20 IAP records for android, and the answer arrives in
	 * refresh() with the same action code. Calls made while a request is outstanding are dropped.
	 */
	private void requestConvertData() {
		if (!convertRequested) {
			convertRequested = true;
			HashMap<Object, Object> requestparams = new HashMap<Object, Object>();
			requestparams.put("type", "IAP");
			requestparams.put("startindex", 0);
			requestparams.put("recordnum", 20);
			requestparams.put("subcategory", "android");
			addTask(new RequestTask(1008, requestparams), this);
		}
	}

	/**
	 * Reports RESULT_OK to the caller whichever path closes the screen.
	 */
	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// A missing or malformed title makes the decode throw. The exception is only logged and
		// title keeps the value it was received with.
		try {
			title = URLDecoder.decode(title, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		url = intent.getStringExtra("url");
		type = intent.getIntExtra("type", 0);
		productPage = getIntent().getBooleanExtra("product_page", false);
		// Must run after url and type are read, because the appended key depends on type.
		buildUrl();
		navTitleView = (TextView) findViewById(R.id.tv_nav_title);
		helpContainer = (LinearLayout) findViewById(R.id.setting_help_html);
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		closeView = (ImageView) findViewById(R.id.iv_close);
		rightView = (TextView) findViewById(R.id.tv_nav_right);

		closeView.setVisibility(View.GONE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// The WebView is built in code and is added to helpContainer only after loading starts.
		// webChromeClient later swaps it in and out of that parent for fullscreen video.
		webView = new WebView(this);

		HtmlWebViewClient webViewClient = new HtmlWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		webView.setDownloadListener(downloadListener);
		webView.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			// HTTPS 页面不加载 HTTP 脚本等主动内容
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (Build.VERSION.SDK_INT >= 26) {
			webView.getSettings().setSafeBrowsingEnabled(false);
		}

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		if (Build.VERSION.SDK_INT >= 19) {
			// Remote debugging of page content is allowed only when the app is built debuggable.
			webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		webView.setWebChromeClient(webChromeClient);
		//设置Webview大小  如果为RelativeLayout则参数为RelativeLayout.LayoutParam
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Fixed at 100 so the system font scale does not resize the page text.
		webView.getSettings().setTextZoom(100);
		webView.loadUrl(url);

		helpContainer = (LinearLayout) findViewById(R.id.setting_help_html);
		helpContainer.addView(webView);
		navTitleView.setText(title);
		navTitleView.setSelected(true);
		leftButton.setOnClickListener(this);
		closeView.setOnClickListener(this);

		if (productPage) {
			rightView.setVisibility(View.VISIBLE);
			rightView.setText(R.string.convert_money);
			rightView.setOnClickListener(this);
			requestConvertData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the ConvertActivity launch from onClick. Whatever its result, the
		// balances and list are fetched again and the page reloaded, so an exchange made there
		// shows up. Nulling convertArray keeps the exchange button inert until fresh data arrives.
		if (requestCode == 2) {
			convertArray = null;
			requestConvertData();
			webView.loadUrl(url);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_nav_left:
				// The page can ask for a direct close through finishOnBack. Otherwise the button
				// steps back in page history and closes only when there is none.
				if (finishOnBack) {
					finish();
				} else if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.iv_close:
				finish();
				break;

			case R.id.tv_nav_right:
				// Opens the exchange screen only once the list has loaded; taps before that do
				// nothing.
				if (convertArray != null && !TextUtils.isEmpty(convertArray.toString())) {
					Intent intent = new Intent(HtmlProductsActivity.this, ConvertActivity.class);
					intent.putExtra("money", money);
					intent.putExtra("jewel", diamond);
					intent.putExtra("jsonArray", convertArray.toString());
					startActivityForResult(intent, 2);
				}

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
		// Registered before init() and unregistered in onDestroy, so handleNews can only run while
		// this screen exists.
		EventBus.getDefault().register(this);
		init();
	}

	@Override
	protected void onDestroy() {
		// Detaches the WebView from its container before destroy() and nulls the field, which
		// handleNews checks before reloading.
		webView.removeAllViews();
		helpContainer.removeAllViews();
		webView.destroy();
		webView = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Removes every WebView cookie when the screen closes, so the next page opened starts
		// without the previous session's cookies.
		CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history unless finishOnBack is set or there is no history left.
		// In those cases the activity finishes.
		if ((!finishOnBack) && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {

		try {
			// The WebView's onPause and onResume are looked up by name. If the call fails, the
			// error is only logged and the lifecycle continues.
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}


	@Override
	protected void onResume() {
		try {
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}


	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// Any response clears the loading indicator and the request guard, so requestConvertData
		// can send again even after a failure or a null result.
		Utils.dismissLoading(null);
		convertRequested = false;
		int action = ((Integer) params[0]).intValue();
		HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
		if (null == result) {
			return;
		}
		switch (action) {
			case 1008:
				// On success the balances are replaced. convertArray keeps its old value when the
				// response has no convert entry, and the new money value is posted as UPDATE_MONEY
				// for other listeners.
				int statusCode = (Integer) result.get(ApiUrls.STATUS_CODE_KEY);
				String statusMsg = (String) result.get(ApiUrls.MESSAGE_KEY);
				if (ApiUrls.SUCCESS_CODE == statusCode) {
					money = (Integer) result.get("money");
					diamond = (Integer) result.get("diamond");
					Object o = result.get("convert");
					if (o != null) {
						convertArray = (JSONArray) o;
					}
					EventBus.getDefault().post(new RoomEvent(
							RoomEvent.RoomEventType.UPDATE_MONEY,
							new RoomEvent.RoomEventPayload(money)));
				} else {
					Utils.toast(statusMsg);
				}

				break;
			default:
				break;
		}
	}
	/**
	 * Delivered on the main thread. Only a non-null holder with a true flag, while the WebView
	 * still exists, triggers the same refetch and reload as returning from ConvertActivity.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleNews(BoolHolder holder) {
		if(null==holder){
			return;
		}
		if(!holder.getFlag()){
			return;
		}
		if(null==webView){
			return;
		}
		convertArray = null;
		requestConvertData();

		webView.loadUrl(url);
	}

	// 下载链接交给系统打开
	private final DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not saved here. The URL is handed to whichever app handles ACTION_VIEW
			// for it.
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
	 * Handles fullscreen video by swapping the WebView out of its parent for the player view and
	 * back again. customView records the view currently shown.
	 */
	private final WebChromeClient webChromeClient = new WebChromeClient() {
		private View customView;
		private CustomViewCallback customViewCallback;

		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second fullscreen request while one is already showing is declined at once through
			// its callback.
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

		// 视频播放退出全屏会被调用的
		public void onHideCustomView() {
			if (customView == null)
				return;
			// Hide the custom view.
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}
			// Remove the custom view from its container.
			ViewGroup parent = (ViewGroup) customView.getParent();
			parent.removeView(customView);
			parent.addView(webView);
			customView = null;

		}
	};

	/**
	 * Shows and hides the loading indicator around each page load, answers SSL errors with a
	 * dialog, and intercepts every link the page follows.
	 */
	public class HtmlWebViewClient extends WebViewClient {
		private final Context context;

		public HtmlWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public void doUpdateVisitedHistory(
				WebView webView, String url, boolean isReload) {
			super.doUpdateVisitedHistory(webView, url, isReload);
			// 在历史记录更新后再清除
			if (clearHistoryPending) {
				clearHistoryPending = false;
				HtmlProductsActivity.this.webView.clearHistory();
			}
		}

		@Override
		public void onPageFinished(WebView paramWebView, String paramString) {
			super.onPageFinished(paramWebView, paramString);
			// Pairs with showLoading in onPageStarted; refresh() also dismisses the indicator.
			Utils.dismissLoading(this.context);
		}

		public void onPageStarted(WebView paramWebView,
								  String paramString, Bitmap paramBitmap) {
			Utils.showLoading(this.context);
			super.onPageStarted(paramWebView, paramString, paramBitmap);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

			// The dialog needs an Activity context to attach to.
			if (view.getContext() instanceof Activity) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
				builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
				builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialog, which) -> cancelSsl(handler,dialog, which));
				builder.setOnCancelListener(dialog -> handler.cancel());
				builder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> cancelSsl(handler,dialog, which));
				builder.create().show();
			}
		}
		private static void cancelSsl(SslErrorHandler handler,DialogInterface dialog, int which) {
			handler.cancel();
		}
		/**
		 * Always returns true, so the WebView never follows a link by itself. Each URL goes
		 * through exactly one branch below, and any exception is logged.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
			try {

				if (paramString.contains("showself://goBackPage")) {
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				} else if (paramString.contains("showself://clearhistory")) {
					finishOnBack = true;
				} else if (paramString.contains("showself://appPay")) {
					LakalaPay.pay(ShowSelfApp.getContext());
				} else if (paramString.startsWith("showself")) {
					// 其他 showself 协议转换为页面跳转
					Intent tempIntent = null;
					try {
						// Any other showself link becomes an Intent for an app screen. If no
						// Intent can be built, the link is ignored.
						tempIntent = UrlIntentUtil.buildIntentFromUrl(paramString, HtmlProductsActivity.this, RoomEntryHelper.EntryType.FULL_SCREEN_H5_PAGE_RECHARGE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (tempIntent != null) {
						UrlIntentUtil.startActivity(HtmlProductsActivity.this, tempIntent);
					}
				} else if (paramString.startsWith("http") || paramString.startsWith("https")) {
					// 重定向重新加载
					paramWebView.loadUrl(paramString);
				} else {
					// Any other scheme is handed to the system. If no app can handle it, the
					// exception is caught below.
					Intent localIntent = new Intent("android.intent.action.VIEW",Uri.parse(paramString));
					HtmlProductsActivity.this.startActivity(localIntent);
				}
				return true;
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			return true;
		}
	}
}
