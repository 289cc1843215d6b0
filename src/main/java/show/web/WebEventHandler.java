/*
 * Receives main-thread bus events from construction until unregister is called. When a
 * true-flagged event arrives, it reloads the held web view at its stored URL. It also holds a
 * chrome client that swaps fullscreen content into the web view's slot in its parent. openRecharge
 * starts the payment flow for the given activity.
 */
package show.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.alsania.ui.show.AudioShowActivity;

import app.live.request.BoolHolder;

import app.util.LakalaPay;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Web 相关 EventBus 事件处理。
 */
public class WebEventHandler {

    private WebView webView;
    private String url;

    // WebEventHandler 管理的 WebChromeClient
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Fullscreen video takes webView's slot in its parent. A second show request while one is
     * shown is refused and returns.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // The parent is taken from the custom view because the web view was removed from
                // it on show.
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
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

    public WebEventHandler() {
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with the constructor's registration on the default bus; without it the bus keeps this
     * instance subscribed.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 开启支付
     */
    public void openRecharge(AudioShowActivity activity, String detailContent) {
        LakalaPay.pay(activity);
    }

    /**
     * 收到通知时刷新当前页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(BoolHolder boolHolder) {
        // Null events are ignored; a true flag reloads the stored URL only when a web view is
        // held.
        if (boolHolder == null) {
            return;
        }
        if (boolHolder.getFlag() && webView != null) {
            webView.loadUrl(url);
        }
    }
}
