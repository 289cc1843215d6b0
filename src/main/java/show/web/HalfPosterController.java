/*
 * Shows http(s) pages one at a time in a full-size bottom dialog over the room activity.
 * showPoster inflates a new web view for each page. A URL that arrives while the dialog is showing
 * is queued instead. The dialog's dismiss listener then takes the oldest queued URL and shows it,
 * so pages appear in the order they arrived. URLs come from direct calls or from main-thread bus
 * events with code 1. onDestroy clears the queue, closes the dialog, destroys the web view and
 * unregisters from the bus.
 */
package show.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.alsania.view.BottomDialog;

import app.event.RoomEvent;
import app.event.CodeArgsAction;

import java.util.LinkedList;

import app.util.LakalaPay;

import app.cylara.ui.LifecycleListener;
import app.cylara.ui.ObserverRegistrar;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.UrlIntentUtil;

/**
 * 半屏/海报弹窗 WebView 管理控制器。
 * 集成到 ObserverRegistrar 生命周期。
 */
public class HalfPosterController implements LifecycleListener {

    private final AudioShowActivity activity;

    // WebView & Dialog
    private BottomDialog popupWindow;
    private X5WebView webView;

    // Pending URL 队列
    private final LinkedList<String> pendingUrls = new LinkedList<>();

    // WebChromeClient — 管理自定义全屏视图
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Fullscreen content takes the web view's place in the same parent and is swapped back on
     * hide; a non-null customView marks fullscreen as active.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // The parent is read from the custom view because the web view was already removed
                // from that parent on show.
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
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
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }
    };

    private HalfPosterClient client;

    /**
     * Registers with the lifecycle registrar and with the default event bus as soon as it is
     * built; onDestroy unregisters from the bus.
     */
    public HalfPosterController(AudioShowActivity activity) {
        this.activity = activity;
        register();
        EventBus.getDefault().register(this);
    }

    /**
     * Dismiss listener of the dialog: removes index 0 and shows it. For example, with A on screen
     * and B then C queued, dismissing A shows B, and dismissing B shows C. An empty queue does
     * nothing.
     */
    private void showNextPending(DialogInterface di) {
        if (pendingUrls.size() > 0) {
            String nextUrl = pendingUrls.remove(0);
            showPoster(nextUrl);
        }
    }

    @Override
    public void onHide() {
        closePopup();
    }

    public void closePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismissIfShowing();
        }
    }

    /**
     * 显示半屏/海报 WebView 弹窗
     */
    public void showPoster(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            // While a page is on screen the new URL waits in the queue until showNextPending runs
            // on dismiss.
            if (popupWindow != null && popupWindow.isShowing()) {
                pendingUrls.add(url);
                return;
            }
            final View popupView = View.inflate(activity, R.layout.room_half_poster, null);
            // Each show inflates a fresh layout with its own web view, so the previous page's view
            // is destroyed before the field is replaced.
            if (webView != null) {
                webView.destroy();
            }
            webView = popupView.findViewById(R.id.wv_show_poster_show);
            webView.setBackgroundColor(0);
            webView.setWebChromeClient(chromeClient);
            // One client is created lazily and shared by every later web view.
            if (client == null) {
                client = new HalfPosterClient(true);
            }
            webView.setWebViewClient(client);
            String finalUrl = Utils.appendRoomId(url, activity.getRoomId());
            webView.loadUrl(finalUrl);
            // The dialog object is reused across shows; only its content view is rebuilt.
            if (popupWindow == null) {
                popupWindow = new BottomDialog();
            }
            popupWindow.createDialogWithTheme(activity, popupView, 1f, Gravity.BOTTOM,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0,
                    R.style.dialog);
            // The listener is set again after each create so that dismissing this page moves the
            // queue forward.
            popupWindow.setOnDismissListener(this::showNextPending);
        }
    }

    // ---- 生命周期：销毁时释放 WebView ----

    @Override
    public void onDestroy() {
        // The listener is cleared and the queue emptied first, so closing the dialog below cannot
        // start a queued page during teardown.
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(null);
        }
        pendingUrls.clear();
        closePopup();
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        popupWindow = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsAction codeArgsAction) {
        // Events arrive on the main thread. Only code 1 is handled, and args[0] must be a String
        // because it is cast directly to one.
        if (codeArgsAction.code == 1) {
            String url = (String) codeArgsAction.args[0];
            showPoster(url);
        }
    }

    public void register() {
        ObserverRegistrar.register(this);
    }

    private class HalfPosterClient extends WebViewClient {

        private final boolean isHalf;

        public HalfPosterClient(boolean half) {
            isHalf = half;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // 颁发机构错误 提示
            if (view.getContext() instanceof Activity) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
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

        /**
         * Every navigation is decided here and true is always returned, so the view never follows
         * a link on its own. http(s) links are loaded explicitly into the same view. Exceptions
         * are logged and swallowed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Markers are tested in order with contains, so a URL matching several of them
                // takes the first branch; pay and follow come before the generic custom-scheme
                // branch.
                if (url.contains("showself://appPay")) {
                    LakalaPay.pay(ShowSelfApp.getContext());
                    closePopup();
                } else if (url.contains("showself://closedialog")
                        || url.contains("showself://closePoster")
                        || url.contains("yujia://webview/exit")) {
                    closePopup();
                } else if (url.contains("showself://followCurrentAnchor")) {
                    EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.FOLLOW));
                    closePopup();
                } else if (url.startsWith("showself")) {
                    // When no intent can be built from the link, nothing happens and the dialog
                    // stays open.
                    Intent intent = UrlIntentUtil.buildIntentFromUrl(url, activity, RoomEntryHelper.EntryType.ROOM_FULL_SCREEN_H5_PAGE);
                    if (intent != null) {
                        if (url.startsWith("showself://recharge/")) {
                            LakalaPay.pay(ShowSelfApp.getContext());
                            closePopup();
                        } else {
                            // The dialog closes only when the start helper reports success.
                            boolean flag = UrlIntentUtil.startActivity(activity, intent);
                            if (flag) {
                                closePopup();
                            }
                        }
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                } else {
                    //跳原生应用
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Any other scheme is handed to the system as a view intent. If starting it
                    // throws, the exception is caught below before closePopup runs, so the dialog
                    // stays open.
                    activity.startActivity(intent);
                    closePopup();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
