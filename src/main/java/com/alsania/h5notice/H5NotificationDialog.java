/*
 * Shows a full-screen dialog that hosts a WebView for an HTML notice. A lazily created singleton
 * keeps the current dialog, WebView, close icon, countdown label, timer and activity in shared
 * fields. dialogShowNotification builds and sizes the views, configures the WebView, loads the
 * URL, chooses the close or countdown mode, posts two EventBus events and shows the dialog. Its
 * dismiss listener destroys the WebView, nulls those fields and then calls the DialogListener. In
 * MyWebViewClient, links starting with "showself" become EventBus requests, activity launches or
 * statistics reports, and the dialog is then dismissed; other links load in the same WebView.
 */
package com.alsania.h5notice;

import statistics.NoticeStatistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.UrlIntentUtil;

import event.BeautyEvent;
import event.BeautyEvent.BeautyEventType;

import app.live.request.RoomRequest;

public class H5NotificationDialog {
    private Dialog mDialog;
    private WebView wvNotification;
    private ImageView ivClose;
    private TextView tv_count_down;
    /**
     * Reset by init for each new dialog and set to true by the HTTP-error and page-title
     * callbacks.
     */
    private boolean loadError;
    /**
     * At most one countdown is held; it is cancelled when a new one starts and when the dialog is
     * dismissed.
     */
    private H5CountDownTimer timer;
    /**
     * The activity of the dialog on screen; init passes it to MyWebViewClient and the download
     * listener reads it. It is set to null on dismiss.
     */
    private Activity context;

    /**
     * Holder idiom: the JVM initializes the holder class on first access, so the instance is
     * created lazily and thread-safely without locks.
     */
    public static H5NotificationDialog getInstance() {
        return H5NotificationDialog.H5NotificationDialogHolder.instance;
    }
    /*
     * 定义一个静态内部类
     * */
    private static class H5NotificationDialogHolder {
        private static final H5NotificationDialog instance = new H5NotificationDialog();
    }

    private H5NotificationDialog() {

    }

    /**
     * 创建使用 MyLoadDialog 样式的 Dialog
     *
     * @param context 上下文
     * @param view    要展示的View
     * @return 得到一个Dialog
     */
    private Dialog getDialog(Context context, View view) {
        Dialog dialog = new Dialog(context, R.style.MyLoadDialog);
        dialog.setContentView(view);
        return dialog;
    }
    /**
     * 展示H5弹窗
     *
     * @param act      ~
     */

    public void dialogShowNotification(Activity act, NewsNoticeInfo noticeInfo, DialogListener dialogListener) {
        // A null notice returns without showing anything, so the DialogListener is never called.
        if (noticeInfo == null) return;
        boolean showCloseBtn = noticeInfo.isCloseable();
        /*
            countDownTime:
            0    -  不进行倒计时
            > 0  -  倒计时xx秒(不允许手动关闭)
         */
        dialogShowNotification(act,noticeInfo.getH5url(),showCloseBtn,noticeInfo.getCountDownTime(),dialogListener);
    }

    /**
     * 展示H5弹窗
     *
     * @param act      ~
     * @param h5Url    ~
     */
    public void dialogShowNotification(Activity act, String h5Url, boolean showCloseBtn, DialogListener dialogListener) {
        // Passes a countdown of 0, so when showCloseBtn is true the close icon appears at once.
        dialogShowNotification(act,h5Url,showCloseBtn,0,dialogListener);
    }

    public void dialogShowNotification(Activity act, String h5Url, boolean showCloseBtn,int countDelayTime, DialogListener dialogListener) {
        // Must be assigned before init runs, because init builds MyWebViewClient from this field.
        this.context = act;

        View view = LayoutInflater.from(act).inflate(R.layout.dialog_h5_activity, null);
        mDialog = getDialog(act, view);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.anim_sclae_inout_style);

        params.width = DensityUtils.getScreenWidth(act);
        params.height = DensityUtils.getScreenHeight(act);

        mDialog.setCancelable(false);       // 点击返回无法关闭
        // With back and outside touches disabled, the dialog closes only through the close icon, a
        // handled "showself" link or a call to dismiss().
        mDialog.setCanceledOnTouchOutside(false);

        RelativeLayout h5_common_dialog_rl =  view.findViewById(R.id.h5_common_dialog_root_view);
        wvNotification = view.findViewById(R.id.h5_common_dialog_webView);
        ivClose = view.findViewById(R.id.h5_common_dialog_iv_close);
        tv_count_down = view.findViewById(R.id.h5_common_dialog_tv_count_down);

        wvNotification.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams webViewLP = (RelativeLayout.LayoutParams) wvNotification.getLayoutParams();
        webViewLP.width = DensityUtils.getScreenWidth(act);
        webViewLP.height = DensityUtils.getScreenHeight(act);
        wvNotification.setLayoutParams(webViewLP);

        RelativeLayout.LayoutParams h5_common_dialog_cd_LP = (RelativeLayout.LayoutParams) tv_count_down.getLayoutParams();
        // The countdown label and the close icon get the same margins, so one takes the other's
        // place on screen. On a 1080x1920 screen the top margin is 1920 * 0.259375 = 498 px and
        // the right margin is 1080 * 110 / 600 = 198 px.
        h5_common_dialog_cd_LP.topMargin = (int) (Utils.getScreenHeight() * 0.259375f);                        // 上间距
        h5_common_dialog_cd_LP.rightMargin = (int) (Utils.getScreenWidth() * (110f / 600f));                  // 右间距
        tv_count_down.setLayoutParams(h5_common_dialog_cd_LP);

        RelativeLayout.LayoutParams h5_common_dialog_iv_close_LP = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        h5_common_dialog_iv_close_LP.topMargin = (int) (Utils.getScreenHeight() * 0.259375f);                  // 上间距
        h5_common_dialog_iv_close_LP.rightMargin = (int) (Utils.getScreenWidth() * (110f / 600f));            // 右间距
        ivClose.setLayoutParams(h5_common_dialog_iv_close_LP);

        // Runs before loadUrl so the client and settings already apply to the first page load.
        init(wvNotification);

        String webUrl = h5Url;           // 增加参数后的URL
        // An empty URL becomes "", and any other URL is passed through Utils.buildWebUrl.
        webUrl = getWebUrl(webUrl);
        wvNotification.loadUrl(webUrl);

        //销毁时，清理资源，防止内存泄漏
        mDialog.setOnDismissListener(dialog -> {
            // The WebView is detached from its parent before destroy. Clearing the fields makes
            // dialogIsShowing, dismiss and hideCloseIcon treat the dialog as gone. The listener is
            // called last, after cleanup.
            h5_common_dialog_rl.removeView(wvNotification);
            wvNotification.setWebChromeClient(null);
            wvNotification.setWebViewClient(null);
            wvNotification.setDownloadListener(null);
            wvNotification.stopLoading();
            wvNotification.destroy();
            wvNotification.removeAllViews();
            wvNotification = null;
            mDialog = null;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            ivClose = null;
            tv_count_down = null;
            context = null;
            if (dialogListener != null) dialogListener.closeOnclick();
        });

        // 关闭弹窗
        ivClose.setOnClickListener(n->{
            // Dismissing runs the cleanup listener; the report then uses the captured act with
            // action code 1, because the context field has already been cleared.
            mDialog.dismiss();
            NoticeStatistics.reportAction(AppPrefs.loadLoginInfo(act).getUserId(),
                    (act instanceof AudioShowActivity) ?((AudioShowActivity) act).roomInfo.getRoomId() : -1,
                    1);
        });

        // There are three modes. Closable with a countdown shows the label and reveals the icon
        // when the timer ends. Closable without a countdown shows the icon at once. Not closable
        // shows neither control, so only a link or an outside dismiss() can close the dialog.
        if (showCloseBtn) {
            if (countDelayTime > 0) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // A countdown of 5 gives a 5000 ms timer that ticks every 1000 ms.
                timer = new H5CountDownTimer(countDelayTime * 1000L, 1000);
                timer.start();
                ivClose.setVisibility(View.GONE);
                tv_count_down.setVisibility(View.VISIBLE);
            } else {
                ivClose.setVisibility(View.VISIBLE);
                tv_count_down.setVisibility(View.GONE);
            }
        } else {
            ivClose.setVisibility(View.GONE);
            tv_count_down.setVisibility(View.GONE);
        }

        EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", false));
        EventBus.getDefault().post(new BeautyEvent(BeautyEventType.IF_H5_DIALOG_RESUME, true));
        mDialog.show();
    }

    /**
     * 初始化 WebView
     */
    private void init(WebView webView) {
        // Settings are reapplied to each new WebView, because every dialog inflates its own.
        loadError = false;
        webView.setWebViewClient(new MyWebViewClient(context));
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        WebSettings webSettings = webView.getSettings();
        // 启用javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 启用DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        // 加载时顶格显示
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 左右缩放鈕
        webSettings.setBuiltInZoomControls(true);
        // 允许混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Called once per dialog, from the dismiss listener after all fields have been cleared.
     */
    public interface DialogListener {
        void closeOnclick();
    }

    /**
     * An inner class, so it reads the outer fields directly; the null checks cover the case where
     * dismiss has already cleared the views.
     */
    class H5CountDownTimer extends CountDownTimer {
        H5CountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            if (tv_count_down == null || ivClose == null) return;
            tv_count_down.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }

        //计时过程显示
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 1 rounds the displayed seconds up: 4999 ms remaining shows "5s" and 999 ms
            // shows "1s".
            int time = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000 + 1;
            if (tv_count_down != null) tv_count_down.setText(time + "s");
            if (time == 0 && ivClose != null && tv_count_down != null) {
                tv_count_down.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean dialogIsShowing() {
        // Returns false after any dismiss, because the dismiss listener sets mDialog to null.
        if (mDialog == null) return false;
        else return mDialog.isShowing();
    }

    /**
     * Calls the page's JavaScript refresh function, but only while the dialog is showing and the
     * loaded URL contains the given fragment. params is inserted as raw script text, so "{a:1}"
     * produces "javascript:refresh({a:1})". Exceptions, such as a null current URL, are printed
     * and ignored.
     */
    public void refreshHalfWebview(String url, String params) {
        if (TextUtils.isEmpty(url)) return;
        try {
            if (mDialog != null && mDialog.isShowing()) {
                if (mDialog != null && mDialog.isShowing() && wvNotification.getUrl().contains(url)) {
                    if (!TextUtils.isEmpty(params)) {
                        wvNotification.loadUrl("javascript:refresh(" + params + ")");
                    } else {
                        wvNotification.loadUrl("javascript:refresh()");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when there is no dialog, when no owner activity is set, or when the owner is
     * finishing or destroyed.
     */
    public boolean isDialogActivityDestroyed() {
        if (mDialog == null
                || mDialog.getOwnerActivity() == null
                || mDialog.getOwnerActivity().isFinishing()
                || mDialog.getOwnerActivity().isDestroyed()) {
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (mDialog == null) return;
        // Dismisses, and so runs the cleanup, only when the dialog is showing and its owner
        // activity is alive; otherwise the fields are left as they are.
        if (mDialog.isShowing() && !isDialogActivityDestroyed()) mDialog.dismiss();
    }

    public void hideCloseIcon() {
        // Has no effect after dismiss. While a countdown is running, onFinish can still make the
        // icon visible again.
        if (ivClose != null) ivClose.setVisibility(View.GONE);
    }

    /**
     * 自定义 MyWebViewClient
     */
    public class MyWebViewClient extends WebViewClient {

        private final Context context;

        public MyWebViewClient(Activity activity) {
            this.context = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusCode = webResourceResponse.getStatusCode();
                // Only 404, 500 and 403 count as a load error; other HTTP failures leave loadError
                // unchanged.
                if (404 == statusCode || 500 == statusCode || 403 == statusCode) {
                    loadError = true;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            try {
                if (url.startsWith("showself")) {
                    Intent intent = UrlIntentUtil.buildIntent(url, this.context);
                    // 统计逻辑
                    if (intent != null) {
                        String type = intent.getStringExtra("type");
                        String halfwebview = intent.getStringExtra("halfwebview");
                        if("upgrade".equals(type)){
                            String upgradeUrl = intent.getStringExtra("upgradeUrl");
                            if (!TextUtils.isEmpty(upgradeUrl)) {
                                Intent it = new Intent();
                                it.setAction(Intent.ACTION_VIEW);
                                // The upgrade URL is opened only if it contains "http", but result
                                // is true either way, so the dialog is dismissed even when nothing
                                // is opened.
                                if (upgradeUrl.contains("http")) {
                                    Uri content_url = Uri.parse(upgradeUrl);
                                    it.setData(content_url);
                                    UrlIntentUtil.startActivity(context, it);
                                }
                            }
                            result = true;
                        } else if ("closedialog".equals(type)) {         // 关闭弹窗
                            // Reports action code 2 here, which is why the code-3 report below
                            // skips this type.
                            result = true;
                            NoticeStatistics.reportAction(AppPrefs.loadLoginInfo(context).getUserId(),
                                    (context instanceof AudioShowActivity) ?((AudioShowActivity) context).roomInfo.getRoomId() : -1,
                                    2);
                        } else if ("pullupposter".equals(type)) {    // 直播间弹窗
                            result = true;
                            String posterUrl = intent.getStringExtra(UrlIntentUtil.ExtraKey.Url.name());
                            if (!TextUtils.isEmpty(posterUrl)) {
                                EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_POSTER, posterUrl));
                            }
                        } else if (!TextUtils.isEmpty(halfwebview)) {
                            result = true;
                            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_POSTER, halfwebview));
                        } else if ("pullupgift".equals(type)) {
                            result = true;
                            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT));
                        } else if ("pullupgiftType".equals(type)) {
                            result = true;
                            String tabId = intent.getStringExtra("giftTab");
                            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT_BY_TAB_ID, tabId));
                        } else if ("refreshRoomLive".equals(type)) {
                            result = true;
                            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.REFRESH_ROOM));
                        } else if ("exitRoomLive".equals(type)) {
                            result = true;
                            EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.EXIT_ROOM));
                        } else {
                            result = UrlIntentUtil.startActivity(context, intent);
                        }
                        // 特殊处理 - 打开游戏
                        if (!"pullupgiftType".equals(type) && !"pullupgift".equals(type)) {
                            int gameCode = intent.getIntExtra(UrlIntentUtil.ExtraKey.GameCode.name(), -1);
                            NoticeStatistics.reportGame(AppPrefs.loadLoginInfo(context).getUserId(),
                                    (context instanceof AudioShowActivity) ?((AudioShowActivity) context).roomInfo.getRoomId() : -1,
                                    "" + gameCode, "");
                        }
                        // Every other handled link reports action code 3.
                        if (result && !"closedialog".equals(type)) {
                            NoticeStatistics.reportAction(AppPrefs.loadLoginInfo(context).getUserId(),
                                    (context instanceof AudioShowActivity) ?((AudioShowActivity) context).roomInfo.getRoomId() : -1,
                                    3);
                        }
                    } else {
                        // 没有参数 采用默认值
                        result = true;
                    }
                    if(result){
                        // Runs the dismiss listener, so mDialog and the other fields are null
                        // afterwards.
                        mDialog.dismiss();  // 销毁弹窗
                    }
                } else {
                    // Non-"showself" URLs load inside this dialog's WebView, not in an external
                    // browser.
                    view.loadUrl(url);
                    return true;
                }
            } catch (Exception e) {
                // Any exception is printed and the method still returns true, so the link is
                // neither loaded nor passed on.
                e.printStackTrace();
            }
            return true;
        }
    }

    private String getWebUrl(String h5Url) {
        // Keeps a null or empty URL away from Utils.buildWebUrl.
        if (TextUtils.isEmpty(h5Url)) return "";
        return Utils.buildWebUrl(h5Url);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        // 交给外部应用处理下载
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri); // 指定action
            try {
                // Uses the outer context field, which is null once the dialog has been dismissed.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this URL; the download is ignored.
            }
        }
    }

    /**
     * A single client is shared by every dialog the singleton shows; init attaches it to each new
     * WebView.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // onReceivedHttpError is delivered only from API 23, so older versions fall back to
            // checking the page title for error markers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("403")
                        || title.contains("Error")
                        || title.contains(StringUtils.getString(R.string.h5_notification_dialog_line_370_match_1)) || title.contains(StringUtils.getString(R.string.h5_notification_dialog_line_370_match_1))) {
                    loadError = true;
                }
            }
        }

    };

}
