/*
 * Shows a web page inside an activity and bridges it to the app: the page URL from the intent is
 * made absolute, given query parameters and signed, then loaded into an X5WebView that is created
 * in code. A WebViewClient catches every navigation and turns custom-scheme links into native
 * actions, such as saving login data, posting events, opening screens, leaving the page or going
 * home. A WebChromeClient answers the page's file-upload requests through a bottom dialog that
 * leads to a camera or gallery flow, each behind a permission check, and onActivityResult hands
 * the chosen image back through deliverFileResult. bindState, idCheckState and backExitsPage, read
 * across the key, button and link handlers, decide whether leaving goes back in web history,
 * finishes, opens the juvenile hall or returns home. A share button builds share data from the
 * unsigned URL and sends it to a channel delegate.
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
import com.alsania.view.X5WebView;
import com.vest.checkVersion.activity.HomeVestActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import app.bus.EventDispatcher;
import app.event.CardEvent;
import app.util.LakalaPay;
import app.juvenile.DialogAction;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.permission.PermissionSettingsNavigator;
import app.sign.UrlSigner;
import app.share.sdk.LoginDelegate;
import app.share.sdk.StatusListener;
import app.util2.AppPrefs;
import app.util2.PhotoUtils;
import app.util2.ShareUtil;
import app.util2.StatusBarHelper;
import app.util2.UrlIntentUtil;

public class StoreHtmlDisplayActivity extends BaseActivity implements View.OnClickListener {
	
	private X5WebView webView;
	private TextView titleView;
	private String title;
	private String url;
	private boolean showShare;
	private ImageView rightButton;
	private Button leftButton;
	/**
	 * Read from the intent before buildPageUrl runs; 1 selects the idCheckData query key, any
	 * other value the activity key.
	 */
	private int type;
	private boolean displayTitle;
	private RelativeLayout titleBar;
	/**
	 * When true, the back key and left button leave the page instead of stepping back through web
	 * history; set by a nonzero bindState or by a clearhistory link.
	 */
	private boolean backExitsPage;
	private LinearLayout webContainer;
	private ImageView closeButton;
	/**
	 * Taken from the intent (0 by default); a nonzero value routes page exits through
	 * handleCloseAction instead of a plain finish.
	 */
	private int bindState;
	/**
	 * Stays -1 until the page sends a bindIdCheck link, so handleCloseAction falls through to
	 * finish until then.
	 */
	private int idCheckState = -1;
	private LoginResultInfo loginInfo;
	/**
	 * Set after the reload in onNewIntent so that the next history update clears the back stack
	 * once.
	 */
	private boolean clearHistoryPending;
	/**
	 * Page URL as it is before the query parameters and signature are added; used as the shared
	 * link.
	 */
	private String originalUrl;
	private LoginDelegate shareHelper;
	private PermissionManager permissionHelper;
	/**
	 * Pending answer to the page's file chooser; cleared in deliverFileResult so each request is
	 * answered once.
	 */
	private ValueCallback<Uri[]> filePathCallbacks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmldisplay);
		init();
	}

	@Override
	public void init() {

		loginInfo = AppPrefs.loadLoginInfo(this);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		try {
			// A missing title makes decode throw, which is caught here, so title stays null.
			title = URLDecoder.decode(title, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		url = intent.getStringExtra("url");
		showShare = intent.getBooleanExtra("showShare", false);
		type = intent.getIntExtra("type", 0);
		displayTitle = intent.getBooleanExtra("displayTitle", true);
		bindState = getIntent().getIntExtra("bindState", 0);
		// Must run after type is read, because the query key it appends depends on it.
		buildPageUrl();
		// Any bind flow makes back leave the page rather than browse web history.
		if (bindState != 0) {
			backExitsPage = true;
		}


		titleBar = (RelativeLayout) findViewById(R.id.rl_html_title);
		titleView = (TextView) findViewById(R.id.tv_nav_title);
		webContainer = (LinearLayout) findViewById(R.id.setting_help_html);
		leftButton = (Button) findViewById(R.id.btn_nav_left);
		closeButton = (ImageView) findViewById(R.id.iv_close);
		rightButton = (ImageView) findViewById(R.id.iv_nav_right);

		//硬件加速
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		webView = new X5WebView(this);

		// The client reads and writes this activity's fields, so it is created with this activity
		// as context.
		StoreHtmlWebViewClient webViewClient = new StoreHtmlWebViewClient(this);
		webView.setWebViewClient(webViewClient);

		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// The page is loaded before the view is attached to its container; both happen in this
		// call.
		webView.loadUrl(url);
		webContainer.addView(webView);
		titleView.setText(title);
		titleView.setSelected(true);

		// Without a title bar, the status bar gets colour 0, which is fully transparent.
		if (!this.displayTitle) {
			StatusBarHelper.setColor(this, 0, null);
			titleBar.setVisibility(View.GONE);
		} else {
			setLightMode();
		}

		leftButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		if (showShare) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		}
	}

	private static final int PERMISSIONS_REQUEST_READ_PHOTO = 11111;
	private static final int PERMISSIONS_REQUEST_CARMER = 22222;
	private ValueCallback<Uri> fileCallback;
	/**
	 * True while the upload dialog is open with no source chosen, so dismissing it reports a
	 * cancelled choice.
	 */
	private boolean cancelChooserOnDismiss;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only chooser results are handled here, and only while a page callback is waiting for
		// one.
		if ((requestCode == PERMISSIONS_REQUEST_READ_PHOTO || requestCode == PERMISSIONS_REQUEST_CARMER)
				&& (filePathCallbacks != null || fileCallback != null)) {
			Uri result = null;
			// Any result other than RESULT_OK leaves result null, which tells the page that
			// nothing was chosen.
			if (resultCode == RESULT_OK) {
				if (requestCode == PERMISSIONS_REQUEST_READ_PHOTO) {
					result = data.getData();
					if (result == null) {
						Utils.toast(R.string.network_get_photo_fail);
					}
				} else if (requestCode == PERMISSIONS_REQUEST_CARMER) {
					// The camera wrote its image to the myPhoto/temp file prepared in
					// captureImageWithCamera; that file is processed here and then passed on.
					File tempFile = PhotoUtils.saveRotatedPhoto(this, Utils.getStoragePath()
							+ "/myPhoto/temp", -1);
					// From API 24 a content URI from the app's FileProvider authority (package
					// name plus .fileprovider) is used instead of a file URI.
					if (Build.VERSION.SDK_INT >= 24) {
						result = FileProvider.getUriForFile(
								this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", tempFile);
					} else {
						result = Uri.fromFile(tempFile);
					}
				}
			}
			deliverFileResult(result);
		} else if (shareHelper != null
				&& requestCode == 10001) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		try {
			// getMethod finds public methods, inherited ones included, on the view's runtime
			// class; any failure is only logged and the lifecycle goes on.
			Method method = webView.getClass().getMethod("onPause");
			method.invoke(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			Method method = webView.getClass().getMethod("onResume");
			method.invoke(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The view is detached from its container before destroy so the destroyed view is no
		// longer in the layout.
		webView.removeAllViews();
		webContainer.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();

		// Every cookie is removed when the page closes, so the next page starts with none.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Web history is used only when backExitsPage is false and there is a page to go back
			// to.
			if (!backExitsPage && webView.canGoBack()) {
				webView.goBack();
				return true;
			} else if (bindState == 0) {
				finish();
			} else {
				handleCloseAction();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
/**
 * 退出页面：按绑定状态进入青少年模式大厅、回首页或直接关闭
 * **/
	private void handleCloseAction() {
		// Pairs: bindState 1 with idCheckState 0 opens the juvenile hall, bindState 2 with
		// idCheckState 1 goes home, and anything else, including the unreported -1, just finishes.
		if (bindState == 1 && idCheckState == 0) {
			Utils.toast(R.string.juvenile_mode_state_open);
			Intent intent = new Intent(StoreHtmlDisplayActivity.this, JuvenileHallActivity.class);
			intent.putExtra("spvSwitch", 2);
			startActivity(intent);
			finish();
		} else if (bindState == 2 && idCheckState == 1) {
			goToHome();
		}else {
			finish();
		}
	}

	private void goToHome() {
		// The event is posted before the home screen starts, so other screens listening for it can
		// close.
		EventDispatcher.getDefault().post(new DialogAction(DialogAction.ActionType.FINISH_ACTIVITY));
		Intent intent = new Intent();
		// viewStatus 2 selects the alternate home activity; every other value opens the standard
		// one.
		if (loginInfo.getViewStatus() == 2) {
			intent.setClass(this, HomeVestActivity.class);
		} else {
			intent.setClass(this, HomeActivity.class);
		}
		startActivity(intent);
		finish();
	}

	public class StoreHtmlWebViewClient extends WebViewClient {
		private final Context context;

		public StoreHtmlWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
										   boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			// Cleared before clearHistory so the history is wiped only once per reload from
			// onNewIntent.
			if (clearHistoryPending) {
				clearHistoryPending = false;
				webView.clearHistory();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				if (url.equalsIgnoreCase("yujia://webview/exit")) {
					StoreHtmlDisplayActivity.this.finish();
				} else if (url.contains("showself://goBackPage")) {
					if (webView != null) {
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							finish();
						}
					} else {
						finish();
					}
				} else if (url.contains("showself://clearhistory")) {
					backExitsPage = true;
				} else if (url.contains("valsatia://startPerform")) {
					String[] split = url.substring(11).split("/");
					if (split != null && split.length > 1) {
						int liveType = Integer.parseInt(split[1]);
						EventDispatcher.getDefault().post(new CardEvent(
								CardEvent.CardEventType.START_PUSH_STREAM_AFTER_AUTHENTICATION,
								liveType));
						StoreHtmlDisplayActivity.this.finish();
					}
				} else if (url.contains("showself://bindPhone")) {
					String[] split = url.substring(11).split("/");
					if (split != null && split.length > 1) {
						String phone = split[1];
						// The page reports the bound number; login info is updated and saved so
						// later reads of the stored info see it.
						loginInfo.setMobilestatus(1);
						loginInfo.setMobile(phone);
						AppPrefs.saveLoginInfo(context, loginInfo);
					}
				}else if (url.contains("showself://bindIdCheck")) {
					String[] split = url.substring(11).split("/");
					if (split != null && split.length > 1) {
						idCheckState = Integer.parseInt(split[1]);
						if (idCheckState == 0) {
							loginInfo.setSpvswitch(2);
						} else if (idCheckState == 1) {
							loginInfo.setSpvswitch(0);
						}
						AppPrefs.saveLoginInfo(context, loginInfo);
						// Returns home right away when the bind flow has just been completed with
						// a passed check.
						if (bindState == 2 && idCheckState == 1){
							goToHome();
						}
					}
				} else if (url.startsWith("showself")) {
					Intent intent = null;
					try {
						intent = UrlIntentUtil.buildIntentFromUrl(url,
								StoreHtmlDisplayActivity.this, RoomEntryHelper.EntryType.STORE_FULL_SCREEN_H5_PAGE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (intent != null) {
						// A recharge link starts the payment call instead of the built intent, and
						// only when an intent could be built.
						if (url.startsWith("showself://recharge/")) {
							LakalaPay.pay(ShowSelfApp.getContext());
						} else {
							UrlIntentUtil.startActivity(StoreHtmlDisplayActivity.this, intent);
						}
					}
				} else if (url.startsWith("http") || url.startsWith("https")) {
					// Because this method always returns true, http and https pages load only
					// through this explicit call.
					view.loadUrl(url);
				} else {
					// Other schemes go to an outside app; if none can handle one, the exception is
					// caught below and the link is dropped.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					StoreHtmlDisplayActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			// Each page start shows the loading indicator, and onPageFinished dismisses it.
			Utils.showLoading(context);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Utils.dismissLoading(context);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			AlertDialog.Builder builder;
			// The dialog needs an Activity context to show.
			if (view.getContext() instanceof Activity) {
				 AlertDialog alertDialog;
				 builder = new AlertDialog.Builder(view.getContext());
				 builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
				 builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
				 builder.setPositiveButton(
				 StringUtils.getString(R.string.continue_ok),
				 (dialog, which) -> cancelSslError(handler, dialog, which));
				 builder.setNegativeButton(
				 StringUtils.getString(R.string.cancel),
				 (dialog, which) -> cancelSslError(handler, dialog, which));
				 alertDialog = builder.create();
				 // Dismissing the dialog with back also cancels the load through the handler.
				 alertDialog.setOnCancelListener(d -> handler.cancel());
				 alertDialog.show();
			}
		}

		private void cancelSslError(SslErrorHandler handler,
				DialogInterface dialog, int which) {
			handler.cancel();
		}
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_left:
			// backExitsPage makes the left button act like the close button; otherwise it steps
			// back through web history and finishes when none is left.
			if (backExitsPage) {
				if (bindState == 0) {
					finish();
				} else {
					handleCloseAction();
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
				handleCloseAction();
			}
			break;
		case R.id.iv_nav_right:
			showShareMenu();
			break;
		default:
			break;
		}

	}

	private ShareData buildShareData() {
		ShareData shareData = new ShareData();
		shareData.title = title;
		// The title doubles as the share text; the link is the URL without the added parameters
		// and signature.
		shareData.content = title;
		shareData.hyperLink = originalUrl;
		shareData.imageUrl = "https://pics.liveapp.example/operation/avatar/app_icon.png";
		return shareData;
	}














	private void buildPageUrl() {
		if (url == null)
			url = "";
		if (!(url.startsWith("http:") || url.startsWith("https:"))) {
			try {
				url = Utils.getFullUrl(url);
			} catch (Exception e) {
				url = "";
			}
		}
		String sign = "";
		if (this.type == 1) {
			// The key starts with ? or &, depending on whether the URL already has a query.
			sign = url.contains("?") ? "&idCheckData=" : "?idCheckData=";
		} else {
			sign = url.contains("?") ? "&activity=" : "?activity=";
		}
		// Saved before the parameters are appended, so shares carry the plain page URL.
		originalUrl = url;

		// For a URL already ending in ?x=1 with type 0, the result is
		// ?x=1&activity=…&version=…&l=…, which is then signed as a whole.
		url += sign + Utils.getActivityParams(this) + "&version="
				+ Utils.getPackageInfo(StoreHtmlDisplayActivity.this).versionName
				+ "&l=" + Utils.getLanguage();
		url=UrlSigner.sign(url);
	}




	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Ignored if the activity's view has already been destroyed.
		if (webView == null) return;

		Uri uri = intent.getData();
		if (uri != null) {
			String redirectUri = uri.getQueryParameter("url");
			ResponseParser responseParser = new ResponseParser(1);
			RequestParams params = new RequestParams();
			// The URL passed in the new intent's url query parameter is requested by GET, and the
			// page reloads when the request finishes.
			BaseHttpRequest request = new BaseHttpRequest(redirectUri, params,
					responseParser, StoreHtmlDisplayActivity.this);
			request.get(new OnRequestFinishListener() {

				@Override
				public void onRequestFinish(BaseHttpRequest request, Object obj) {
					if (webView == null) return;
					// Reloads the signed page URL with an added idCheck=1 parameter; the flag set
					// next clears the back stack on the next history update.
					webView.loadUrl(url + "&idCheck=1");
					clearHistoryPending = true;
				}
			});
		}
	}

	@Override
	public void finish() {
		// Every way of closing the page reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

	private final WebChromeClient chromeClient = new WebChromeClient() {
		View customView = null;
		WebChromeClient.CustomViewCallback customViewCallback = null;

		@Override
		public void onHideCustomView() {
			if (customView != null) {
				if (customViewCallback != null) {
					customViewCallback.onCustomViewHidden();
					customViewCallback = null;
				}
			} else {
				return;
			}
			ViewGroup parent = (ViewGroup) customView.getParent();
			parent.removeView(customView);
			parent.addView(webView);
			customView = null;
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// Only one full-screen view at a time; a second request is declined at once.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The web view is swapped out of its parent for the full-screen view, and
			// onHideCustomView puts it back.
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			parent.addView(view);
			customView = view;
			customViewCallback = callback;
		}
		
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning true promises the page an answer, which deliverFileResult later sends,
			// null included.
			filePathCallbacks = filePathCallback;
			showUploadChooser();
			return true;
		}
	};
	
	private final DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app can open this URL; the download is ignored.
			}
		}
	};

	private void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image URI is read from the result intent in onActivityResult.
		startActivityForResult(intent, PERMISSIONS_REQUEST_READ_PHOTO);
	}

	private void showShareMenu() {
		app.util.ShareUtil.showShareDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each share button maps to a channel code that shareTo passes to ShareUtil.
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

	private void shareTo(final int channel) {

		switch (channel) {
		case 2:
		case 22:
			// Codes 2 and 22 use delegate kind 2, and 1 and 11 use kind 1; if the target is
			// unavailable, no share happens. The delegate is kept in a field for onActivityResult.
			shareHelper = new LoginDelegate(2, this);
			if (!shareHelper.isAvailable(getApplicationContext())) {
				return;
			}
			break;
		case 1:
		case 11:
			shareHelper = new LoginDelegate(1, this);
			if (!shareHelper.isAvailable(getApplicationContext())) {
				return;
			}
			break;
		case 3:
			shareHelper = new LoginDelegate(3, this);
			if (!shareHelper.isAvailable(getApplicationContext())) {
				return;
			}
			break;
		default:
			break;
		}
		ShareUtil.share(buildShareData(), shareHelper, channel, 100003,
				shareListener);

	}
	private void captureImageWithCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The system camera package is used only when it can be launched; otherwise any camera app
		// may answer.
		if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
			intent.setPackage("com.android.camera");
		}
		File file = new File(Utils.getStoragePath() + "/myPhoto");
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(Utils.getStoragePath() + "/myPhoto/temp");
		// Any old temp image is deleted so that onActivityResult reads only the new capture.
		if (file.exists()) {
			file.delete();
		}
		Uri imageUri;
		if (Build.VERSION.SDK_INT >= 24) {
			imageUri = FileProvider.getUriForFile(StoreHtmlDisplayActivity.this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
		} else {
			imageUri = Uri.fromFile(file);
		}
		// The camera writes the full image to this URI instead of returning it in the result
		// intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, PERMISSIONS_REQUEST_CARMER);
	}
	
	private void checkCameraPermission() {
		// Created lazily and shared by both permission checks and onRequestPermissionsResult.
		if (permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		if (!PermissionUtil.hasPermissions(this,
				PermissionManager.getCameraPermissions())) {
			// The explanation is shown only when permission is missing; the request below runs
			// either way.
			permissionHelper.showPermissionTip(this, 	getString(R.string.carmer_permission_title), 
					getString(R.string.carmer_permission_text) );
		}
		permissionHelper.requestPermissions(
				PermissionManager.getCameraPermissions(),
				new PermissionCallback() {
					@Override
					public void onGranted() {
						StoreHtmlDisplayActivity.this.captureImageWithCamera();
					}

					@Override
					public void onDenied(String name) {
						String title = getString(R.string.permission_real_authen);
						PermissionSettingsNavigator dialog = new PermissionSettingsNavigator(StoreHtmlDisplayActivity.this);
						dialog.showSettingsDialog(title, name);
						// A denial still answers the page with null, so its chooser does not stay
						// pending.
						deliverFileResult(null);
					}

				});
	}

	private void checkPhotoPermission() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		if (!PermissionUtil.hasPermissions(this,
				PermissionManager.getStoragePermissions())) {
			permissionHelper.showPermissionTip(this, 	getString(R.string.photo_permission_title), 
					getString(R.string.photo_permission_text) );
		}
		permissionHelper.requestPermissions(
				PermissionManager.getStoragePermissions(),
				new PermissionCallback() {
					@Override
					public void onGranted() {
						StoreHtmlDisplayActivity.this.pickImageFromGallery();
					}

					@Override
					public void onDenied(String name) {
						String title = getString(R.string.permission_real_authen);
						PermissionSettingsNavigator dialog = new PermissionSettingsNavigator(StoreHtmlDisplayActivity.this);
						dialog.showSettingsDialog(title, name);
						deliverFileResult(null);
					}

				});
	}
	
	private void deliverFileResult(Uri uri) {
		if (filePathCallbacks != null) {
			// The multi-URI callback takes precedence; a null URI becomes a null array, which the
			// page reads as cancelled.
			filePathCallbacks.onReceiveValue(uri == null ? null : new Uri[] { uri });
			filePathCallbacks = null;
		} else {
			fileCallback.onReceiveValue(uri);
			fileCallback = null;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so that the permission helper's granted or denied callbacks run.
		if (permissionHelper != null) {
			permissionHelper.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		}
	}

	private void showUploadChooser() {
		// Set before the dialog shows; picking a source clears it before dismiss, while cancel or
		// an outside touch keeps it, so only those send null.
		cancelChooserOnDismiss = true;
		final Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.card_dialog, null);
		TextView btnOne = (TextView) view.findViewById(R.id.btn_one);
		btnOne.setText(StringUtils.getString(R.string.store_html_display_activity_line_571_match_1));
		TextView btnTwo = (TextView) view.findViewById(R.id.btn_two);
		btnTwo.setText(StringUtils.getString(R.string.store_html_display_activity_line_573_match_1));
		TextView btnCancel = (TextView) view.findViewById(com.sobot.chat.R.id.btn_cancel);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_one:
						// Cleared before dismiss so the dismiss listener does not answer the page
						// while the camera flow is still pending.
						cancelChooserOnDismiss = false;
						dialog.dismiss();
						checkCameraPermission();
						break;
					case R.id.btn_two:
						cancelChooserOnDismiss = false;
						dialog.dismiss();
						checkPhotoPermission();
						break;
					case com.sobot.chat.R.id.btn_cancel:
						dialog.dismiss();
						break;
				}
			}
		};
		btnOne.setOnClickListener(listener);
		btnTwo.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);

		// 未选择任何来源就关闭时，通知网页取消本次选择
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
					if (cancelChooserOnDismiss) {
						deliverFileResult(null);
					}
			}
		});

		dialog.setContentView(view);
		dialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private final StatusListener shareListener = new StatusListener() {

		@Override
		public void onCancel(int channel) {
			// Each share outcome clears the loading indicator and shows a matching toast.
			Utils.dismissLoading(StoreHtmlDisplayActivity.this);
			Utils.showToast(getApplicationContext(), R.string.share_cancel);
		}

		@Override
		public void onError(int channel) {
			Utils.showToast(getApplicationContext(), R.string.share_fail);
			Utils.dismissLoading(StoreHtmlDisplayActivity.this);
		}

		@Override
		public void onSuccess(int channel) {
			Utils.dismissLoading(StoreHtmlDisplayActivity.this);
			Utils.showToast(getApplicationContext(), R.string.share_success);
		}
	};

}
