/*
 * Manages three web overlays for the room: a bottom panel that reuses the activity's web view
 * behind a tap-to-close mask, a half-screen bottom dialog with its own inflated web view, and a
 * centered notice dialog built from JSON data. showUrl recomputes the overlay height from the URL
 * and picks the panel or the dialog. The refresh helpers call page JavaScript in whichever visible
 * view holds a matching URL. Closing the panel or the half-screen dialog blanks the page and runs
 * the poster cleaner. If the last URL carried the chat-history flag, it also posts a show-top
 * event. A shared chrome client swaps fullscreen content in for whichever web view is in front.
 */
package show.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import poster.PosterCleaner;

import org.greenrobot.eventbus.EventBus;

import app.util.AppConstants;
import app.util.LakalaPay;
import app.event.RoomEvent;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.alsania.view.BottomDialog;

import app.util2.DensityUtils;
import app.util2.StatusBarHelper;
import app.util2.UrlIntentUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播间 WebView 覆盖层（底部面板 + 半屏弹窗 + 海报弹窗）管理控制器。
 */
public class ShowWebController {

    private final AudioShowActivity activity;

    /**
     * The web view displaced by the current fullscreen content, recorded on show so that hide puts
     * the same view back.
     */
    private X5WebView hostWebView;

    // 底部 WebView 面板（复用 Activity 中的控件）
    private X5WebView bottomWebView;
    private RelativeLayout maskLayout;

    // 半屏弹窗
    private BottomDialog popupWindow;
    private X5WebView posterWebView;
    /**
     * Pixel height used by the panel and the half-screen dialog; set in the constructor and
     * recomputed by every accepted showUrl call.
     */
    private int height;
    /**
     * The last URL accepted by showUrl; both close paths check it for the chat-history flag, and
     * calls made directly to showBottomPage or showHalfPoster leave it unchanged.
     */
    private String currentUrl;
    /**
     * The notice dialog from showPosterDialog, replaced on each call.
     */
    private Dialog dialog;

    // WebChromeClient — 管理自定义全屏视图
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(hostWebView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is active is refused and returns; the current one
            // stays and the new view is not attached.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The displaced view is the dialog's web view when the dialog is showing, otherwise
            // the bottom panel's.
            hostWebView = (popupWindow != null && popupWindow.isShowing()) ? posterWebView : bottomWebView;
            ViewGroup parent = (ViewGroup) hostWebView.getParent();
            parent.removeView(hostWebView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }
    };

    private PosterWebClient defaultClient;
    private PosterWebClient posterClient;

    public ShowWebController(AudioShowActivity activity, X5WebView bottomWebView, RelativeLayout maskLayout) {
        this.activity = activity;
        // Screen height minus a 4:3 area of the screen width minus the navigation bar. For
        // example, a 1080x2340 screen with a 130px bar gives 2340 - 810 - 130 = 1400.
        this.height = StatusBarHelper.getScreenHeight() - (StatusBarHelper.getScreenWidth() * 3) / 4 - Utils.getNavigationBarHeight();
        bindViews(bottomWebView, maskLayout);
    }

    /**
     * Dismiss listener for the notice dialog: blanks the page so its content stops once the dialog
     * is gone.
     */
    private static void resetWebView(WebView v, DialogInterface di) {
        v.loadUrl("about:blank");
    }

    /**
     * Animates the panel and its mask in or out. Each direction acts only when visibility actually
     * changes, so repeated calls do nothing. isShown is also false when an ancestor is hidden.
     */
    private void toggleBottomPanel(boolean show) {
        if (show) {
            if (!bottomWebView.isShown()) {
                Animation upAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.bottom_enter);
                bottomWebView.setAnimation(upAnim);
                bottomWebView.startAnimation(upAnim);
                bottomWebView.setVisibility(View.VISIBLE);
                maskLayout.setVisibility(View.VISIBLE);
            }
        } else if (bottomWebView.isShown()) {
            Animation downAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.bottom_exit);
            bottomWebView.setAnimation(downAnim);
            bottomWebView.startAnimation(downAnim);
            // Hiding blanks the page so nothing keeps running behind the gone panel, and clears
            // the activity's top-layer flag.
            bottomWebView.loadUrl("about:blank");
            bottomWebView.setVisibility(View.GONE);
            maskLayout.setVisibility(View.GONE);
            activity.isTopLayerPoster = false;
            PosterCleaner.clean();
            // A chat-history flag in the last shown URL asks for a show-top event once the page
            // closes.
            if (!TextUtils.isEmpty(currentUrl)
                    && currentUrl.contains("isWehubChatHistory=1")) {
                EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_TOP));
            }
        }
    }

    // ---- Public API ----

    public void hideAll() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismissIfShowing();
        }
        toggleBottomPanel(false);
    }

    public void bindViews(X5WebView bottomWebView, RelativeLayout maskLayout) {
        this.bottomWebView = bottomWebView;
        this.maskLayout = maskLayout;
        // bindViews is where the computed height reaches the panel's existing layout params; the
        // constructor sets height before calling it.
        bottomWebView.getLayoutParams().height = height;
        bottomWebView.setWebChromeClient(chromeClient);
        // Clients are created once and reused if views are bound again.
        if (defaultClient == null) {
            defaultClient = new PosterWebClient(false);
        }
        bottomWebView.setWebViewClient(defaultClient);
        bottomWebView.setBackgroundColor(0);
        this.maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBottomPanel(false);
            }
        });
    }

    /**
     * Reflects full visibility, so a hidden ancestor also makes this false.
     */
    public boolean isBottomShown() {
        return bottomWebView.isShown();
    }

    /**
     * Calls the page's refresh() JavaScript in the view whose current URL contains url. The
     * dialog's view is checked first, then the panel if it is shown. param is spliced in verbatim,
     * so url "rank" with param "3" runs javascript:refresh(3). An empty url does nothing, and
     * exceptions are logged and swallowed.
     */
    public void refreshPage(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                if (posterWebView.getUrl().contains(url)) {
                    if (TextUtils.isEmpty(param)) {
                        posterWebView.loadUrl("javascript:refresh()");
                    } else {
                        posterWebView.loadUrl("javascript:refresh(" + param + ")");
                    }
                } else if (bottomWebView.isShown() && bottomWebView.getUrl().contains(url)) {
                    if (TextUtils.isEmpty(param)) {
                        bottomWebView.loadUrl("javascript:refresh()");
                    } else {
                        bottomWebView.loadUrl("javascript:refresh(" + param + ")");
                    }
                }
            } else if (bottomWebView.isShown() && bottomWebView.getUrl().contains(url)) {
                if (TextUtils.isEmpty(param)) {
                    bottomWebView.loadUrl("javascript:refresh()");
                } else {
                    bottomWebView.loadUrl("javascript:refresh(" + param + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as refreshPage, but it matches the pet-egg page URL from the app constants and
     * calls funcPetEggRefresh. An empty data string calls it with no argument.
     */
    public void refreshPetEgg(String data) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                String petEggsUrl = AppConstants.getPersonalPetEggsH5Url();
                if (posterWebView.getUrl().contains(petEggsUrl)) {
                    if (TextUtils.isEmpty(data)) {
                        posterWebView.loadUrl("javascript:funcPetEggRefresh()");
                    } else {
                        posterWebView.loadUrl("javascript:funcPetEggRefresh(" + data + ")");
                    }
                } else if (bottomWebView.isShown() && bottomWebView.getUrl().contains(petEggsUrl)) {
                    if (TextUtils.isEmpty(data)) {
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh()");
                    } else {
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh(" + data + ")");
                    }
                }
            } else if (bottomWebView.isShown()) {
                String petEggsUrl = AppConstants.getPersonalPetEggsH5Url();
                if (bottomWebView.getUrl().contains(petEggsUrl)) {
                    if (TextUtils.isEmpty(data)) {
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh()");
                    } else {
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh(" + data + ")");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按参数在底部面板或半屏弹窗中打开指定页面
     */
    public void showUrl(String url, int roomId, boolean isFull) {
        // Non-http(s) or empty URLs are ignored. An accepted URL is remembered for the close-time
        // flag check before the height is chosen.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        this.currentUrl = url;
        // With fullScreen=1 only a 47dp header strip and the navigation bar are taken off the
        // screen height. At density 3 that is 2340 - 141 - 130 = 2069. Otherwise the app's top
        // offset is taken off instead.
        if (url.contains("fullScreen=1")) {
            height = StatusBarHelper.getScreenHeight() - DensityUtils.dp2px(47.0F) - Utils.getNavigationBarHeight();
        } else {
            height = StatusBarHelper.getScreenHeight() - Utils.getTopOffset() - Utils.getNavigationBarHeight();
        }
        // isFull routes to the bottom panel; otherwise the half-screen dialog is used.
        if (isFull) {
            showBottomPage(url, roomId);
        } else {
            showHalfPoster(url, roomId);
        }
    }

    // ---- 半屏海报弹窗 ----

    public void showHalfPoster(String url, int roomId) {
        View contentView = View.inflate(activity, R.layout.room_half_poster, null);
        // The old dialog web view is destroyed only when the dialog is not on screen; while it is
        // showing, the view is left as is and the new content goes to createOrReuseDialog.
        if (posterWebView != null && !(popupWindow != null && popupWindow.isShowing())) {
            posterWebView.destroy();
        }
        posterWebView = contentView.findViewById(R.id.wv_show_poster_show);
        posterWebView.setBackgroundColor(0x00000000);
        posterWebView.setWebChromeClient(chromeClient);
        if (posterClient == null) {
            posterClient = new PosterWebClient(true);
        }
        posterWebView.setWebViewClient(posterClient);
        String finalUrl = Utils.appendRoomId(url, roomId);
        posterWebView.loadUrl(finalUrl);
        if (popupWindow == null) {
            popupWindow = new BottomDialog();
        }
        popupWindow.createOrReuseDialog(activity, contentView, 1.0f, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, height, 0, false);
        // On dismiss the poster cleaner runs, the page is blanked and the chat-history check posts
        // show-top, mirroring the panel's close path.
        popupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PosterCleaner.clean();
                if (posterWebView != null) {
                    posterWebView.loadUrl("about:blank");
                }
                if (!TextUtils.isEmpty(currentUrl)
                        && currentUrl.contains("isWehubChatHistory=1")) {
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.SHOW_TOP));
                }
            }
        });
    }

    /**
     * Builds a centered notice dialog for a page URL plus JSON data. roomid is always added. From
     * the JSON, title and text are URL-encoded and punishTotalSeconds becomes banTime. The whole
     * raw data string is encoded as dataJson. If data is not valid JSON, the parsing exception is
     * logged and only roomid and dataJson reach the URL.
     */
    public void showPosterDialog(Activity mActivity, String url, String data, int roomId) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.room_poster_dialog, null);
        inflate.findViewById(R.id.iv_close).setVisibility(View.GONE);
        WebView mPosterWebView = inflate.findViewById(R.id.wv_show_poster_show);
        // Any earlier notice dialog is dismissed before a new one is created.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(mActivity, R.style.grey_dialog);
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("roomid", roomId);
        try {
            JSONObject dataJson = new JSONObject(data);
            customParams.put("title", URLEncoder.encode(dataJson.optString("title")));
            customParams.put("text", URLEncoder.encode(dataJson.optString("text")));
            customParams.put("banTime", dataJson.optInt("punishTotalSeconds"));
            customParams.put("isshow", false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        customParams.put("dataJson", URLEncoder.encode(data));
        String finalUrl = Utils.appendParams(url, customParams);
        // Compatibility mode lets http images and media load inside https pages, but not scripts
        // or frames; the setting exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            mPosterWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mPosterWebView.setBackgroundColor(0x00000000);
        mPosterWebView.getLayoutParams().width = DensityUtils.dp2px(300.0F);
        // Width is fixed at 300dp and height -2 is wrap content, so the dialog's height follows
        // the page.
        mPosterWebView.getLayoutParams().height = -2;
        mPosterWebView.getSettings().setJavaScriptEnabled(true);
        mPosterWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mPosterWebView.getSettings().setBuiltInZoomControls(false);
        mPosterWebView.getSettings().setSupportZoom(true);
        mPosterWebView.getSettings().setDomStorageEnabled(true);
        mPosterWebView.getSettings().setTextZoom(100);
        mPosterWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 颁发机构错误 提示
                if (view.getContext() instanceof Activity) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
                    builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                    builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                    builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialog, which) -> {
                        handler.cancel();
                    });
                    builder.setOnCancelListener(d -> handler.cancel());
                    builder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> {
                        handler.cancel();
                    });
                    builder.create().show();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Only the exact close link, case ignored, closes the dialog. Other
                    // custom-scheme links open a screen through mode 1 while the dialog stays
                    // open. Everything else loads in the same view.
                    if (url.equalsIgnoreCase("showself://closedialog")) {
                        dialog.dismiss();
                        return true;
                    }
                    if (url.startsWith("showself")) {
                        Intent intent = UrlIntentUtil.buildIntentWithMode(url, mActivity, 1);
                        UrlIntentUtil.startActivity(mActivity, intent);
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
                return true;
            }
        });
        if (dialog != null && dialog.isShowing()) {
            mPosterWebView.loadUrl(finalUrl);
            mPosterWebView.reload();
        } else {
            dialog = new Dialog(mActivity, R.style.dialog_transparent);
            mPosterWebView.loadUrl(finalUrl);
        }
        dialog.setContentView(inflate);
        if (dialog.getWindow() == null) {
            return;
        }
        // The window is not dimmed, fills the screen and uses gravity 17 (center). Outside taps
        // and back do not close it, so only the page's close link or a new notice ends it.
        dialog.getWindow().setDimAmount(0.0f);
        dialog.getWindow().setLayout(-1, -1);
        dialog.getWindow().setGravity(17);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(di -> resetWebView(mPosterWebView, di));
        dialog.show();
    }

    // ---- 底部面板 ----

    public void showBottomPage(String url, int roomId) {
        // The page loads before the panel animates in; if the panel is already visible, the new
        // page simply replaces the old one in place.
        String urlAddParam = Utils.appendRoomId(url, roomId);
        bottomWebView.loadUrl(urlAddParam);
        this.toggleBottomPanel(true);
    }

    public void release() {
    }

    // ---- PosterWebClient 内部类 ----

    private class PosterWebClient extends WebViewClient {

        private final boolean isHalf;

        public PosterWebClient(boolean half) {
            isHalf = half;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // 颁发机构错误 提示
            if (view.getContext() instanceof Activity) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
                builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialog, which) -> {
                    handler.cancel();
                });
                builder.setOnCancelListener(dialog -> handler.cancel());
                builder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> {
                    handler.cancel();
                });
                builder.create().show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The back link steps back in history when it can; otherwise it closes whichever
                // container holds this view. A pay link returns right away. Any other URL, a back
                // link included, continues to the checks below.
                if (url.contains("showself://goBackPage")) {
                    if (view != null && view.canGoBack()) {
                        view.goBack();
                    } else if (view != null && view.equals(bottomWebView)) {
                        toggleBottomPanel(false);
                    } else if (view != null && view.equals(posterWebView)) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismissIfShowing();
                        }
                    }

                } else if (url.contains("showself://appPay")) {
                    LakalaPay.pay(activity);
                    return true;
                }
                // Close markers hide both the dialog and the panel.
                if (url.contains("showself://closePoster")
                        || url.contains("showself://closedialog")
                        || url.contains("yujia://webview/exit")) {
                    hideAll();
                } else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // A failure to build the intent is logged and treated as no intent, which
                        // leaves every overlay open.
                        intent = UrlIntentUtil.buildIntentFromUrl(url, activity, RoomEntryHelper.EntryType.ROOM_HALF_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != intent) {
                        if (url.startsWith("showself://recharge/")) {
                            LakalaPay.pay(ShowSelfApp.getContext());
                        } else {
                            UrlIntentUtil.startActivity(activity, intent);
                        }
                        // These three link kinds keep the overlays open after launching; any other
                        // custom-scheme link with an intent closes everything, whatever the start
                        // result.
                        if (url.startsWith("showself://halfwebview/")
                                || url.startsWith("showself://pullupposter/")
                                || url.startsWith("showself://getgold")) {
                            return true;
                        }
                        hideAll();
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                } else {
                    //跳原生应用
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The system handles other schemes as a view intent, and the overlays stay
                    // open.
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
