/*
 * Manages a room's poster layer: poster views held in a container, plus a full-screen dialog whose
 * web view shows an H5 page for a poster's data. showPoster builds a RoomPosterView whose content
 * click opens the dialog. The dialog and its web view are built on first use and reused
 * afterwards. Each load uses the URL from AppConstants with the poster's html URL-encoded as the
 * alertData parameter. Custom-scheme links clicked in that page become intents that open a
 * browser, post a RoomRequest on the EventBus or start another screen, and then usually close the
 * dialog.
 */
package app.cylara.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.view.RoomPosterView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;

import app.live.request.RoomRequest;
import app.util.AppConstants;
import app.util2.UrlIntentUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 海报/H5快捷页管理
 */
public class PosterOverlayManager {

    /**
     * Intent extra key that holds the upgrade link; the constant is the key, not a URL.
     */
    private static final String URL = "upgradeUrl";
    private final AudioShowActivity activity;
    private final RelativeLayout container;

    /**
     * Last poster built by showPoster; if it is still shown when a new poster arrives, it is
     * released and the container is cleared.
     */
    private RoomPosterView posterView;
    private Dialog dialog;
    /**
     * Created together with the dialog and reused for every later load; the dialog's dismiss
     * listener blanks it.
     */
    private X5WebView webView;

    public PosterOverlayManager(AudioShowActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void addPosterView(View posterView) {
        if (container != null) {
            container.addView(posterView);
        }
    }

    /**
     * Each child is cast to RoomPosterView and released before all children are removed, so the
     * container must hold only poster views.
     */
    public void clearPosterViews() {
        for (int i = 0; i < container.getChildCount(); i++) {
            RoomPosterView poster = (RoomPosterView) container.getChildAt(i);
            poster.release();
        }
        container.removeAllViews();
    }

    /**
     * Dismisses the dialog whenever one was created, whether or not it is showing.
     */
    public void closeAll() {
        clearPosterViews();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Removes the views without releasing them, unlike clearPosterViews.
     */
    public void removeAllPosterViews() {
        if (container != null) {
            container.removeAllViews();
        }
    }



    /**
     * Calling updateDialogData before show lets a dialog that is already open switch to the new
     * poster's data. A closed dialog picks up the data only when the poster content is clicked.
     */
    public void showPoster(String html){
        if (posterView != null && posterView.isShown()) {
            posterView.release();
            container.removeAllViews();
        }

        posterView = new RoomPosterView(activity, this, html);
        posterView.setOnContentClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showH5Dialog(html);
            }
        });
        updateDialogData(html);
        posterView.show();
    }


    /**
     * The first call builds the dialog, web view and client and shows it. Later calls only reload
     * the target URL into the same web view and show the dialog again.
     */
    private void showH5Dialog(String alertData) {
        String targetUrl = AppConstants.getCposRunUrl();
        Map<String, Object> map = new HashMap<>();
        // The single-argument URLEncoder.encode uses the platform default charset.
        map.put("alertData", URLEncoder.encode(alertData));
        targetUrl = Utils.appendUrlParams(targetUrl, map);
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.grey_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_h5, null);
            webView = (X5WebView) view.findViewById(R.id.wv_show_poster_show);
            webView.loadUrl(targetUrl);
            // A transparent background lets only the page content draw over the room, since the
            // dialog also has no dim.
            webView.setBackgroundColor(0x0);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // The prompt appears only when the view's context is an Activity. Both buttons
                    // and cancelling the prompt call handler.cancel(), so the load is cancelled in
                    // every one of those cases.
                    if (view.getContext() instanceof Activity) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                        builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                        builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (di, which) -> handler.cancel());
                        builder.setOnCancelListener(di -> handler.cancel());
                        builder.setNegativeButton(StringUtils.getString(R.string.cancel), (di, which) -> handler.cancel());
                        builder.create().show();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Custom-scheme links are handled in the app and return true, which keeps
                        // the web view from loading them. Every path except the same-room and
                        // PushStreamActivity cases also dismisses the dialog.
                        if (url.startsWith("showself")) {
                            Intent intent = null;
                            try {
                                intent = UrlIntentUtil.buildIntent(url, activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (intent != null) {
                                String type = intent.getStringExtra("type");
                                String halfwebview = intent.getStringExtra("halfwebview");
                                // The checks run in order: upgrade, closedialog, pullupposter,
                                // then any halfwebview extra whatever the type, then pullupgift,
                                // and finally a room jump. For example, a pullupgift link that
                                // also carries halfwebview posts PULL_UP_POSTER instead.
                                if ("upgrade".equals(type)) {
                                    String upgradeUrl = intent.getStringExtra(URL);
                                    //调用外部浏览器打开
                                    if (!TextUtils.isEmpty(upgradeUrl)) {
                                        Intent urlIntent = new Intent();
                                        urlIntent.setAction("android.intent.action.VIEW");
                                        // Only links containing "http" are sent out as
                                        // ACTION_VIEW; any other value is dropped.
                                        if (upgradeUrl.contains("http")) {
                                            Uri contentUrl = Uri.parse(upgradeUrl);
                                            urlIntent.setData(contentUrl);
                                            UrlIntentUtil.startActivity(activity, urlIntent);
                                        }
                                    }
                                } else if ("closedialog".equals(type)) {
                                    //仅关闭弹窗
                                } else if ("pullupposter".equals(type)) {
                                    String pullupposterUrl = intent.getStringExtra(UrlIntentUtil.ExtraKey.Url.name());
                                    if (!TextUtils.isEmpty(pullupposterUrl)) {
                                        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_POSTER, pullupposterUrl));
                                    }
                                } else if (!TextUtils.isEmpty(halfwebview)) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_POSTER, halfwebview));
                                } else if ("pullupgift".equals(type)) {
                                    //拉起礼物背包
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomRequest(RoomRequest.RequestType.PULL_UP_GIFT_KNAPSACK));
                                } else {
                                    // A missing roomid extra reads as 0.
                                    int roomId = intent.getIntExtra("roomid", 0);
                                    // If the link targets the current room, a notice is shown and
                                    // the method returns before the dialog is dismissed. Inside
                                    // PushStreamActivity, no room jump is made at all.
                                    if (roomId == activity.getRoomId()) {
                                        Utils.showCustomDialog(activity,null , activity.getString(R.string.already_in_the_current_room),null,0, activity.getString(R.string.positive),
                                                activity.getResources()
                                                        .getColor
                                                                (R.color.custom_dialog_positive_btn),null,true );
                                        return true;
                                    } else if (activity instanceof PushStreamActivity) {
                                        return true;
                                    }
                                    UrlIntentUtil.startActivity(activity, intent);
                                }
                            }
                            dialog.dismiss();
                            return true;
                        } else {
                            // Links outside the custom scheme are loaded in the same web view,
                            // after which the method falls through to the superclass result.
                            view.loadUrl(url);
                        }
                    } catch (Exception e) {
                        // Any exception is only printed, and the superclass decides the return
                        // value.
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            dialog.setContentView(view);
            // Without a window, setup stops before show. The dialog and webView fields are already
            // set, so the next call takes the else branch and shows the dialog without this window
            // setup.
            if (dialog.getWindow() == null) {
                return;
            }
            // No dimming, a full-screen layout, centred, and a touch outside the dialog dismisses
            // it.
            dialog.getWindow().setDimAmount(0);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Loading a blank page on dismiss stops the previous page. Reopening loads the
                    // target URL again in the else branch.
                    webView.loadUrl("about:blank");
                }
            });
            dialog.show();
        } else {
            webView.loadUrl(targetUrl);
            dialog.show();
        }
    }

    /**
     * Acts only while the dialog is showing; a closed dialog gets the new data from the next
     * showH5Dialog call.
     */
    private void updateDialogData(String newData) {
        if (dialog != null && dialog.isShowing()) {
            String targetUrl = AppConstants.getCposRunUrl();
            Map<String, Object> map = new HashMap<>();
            map.put("alertData", URLEncoder.encode(newData));
            targetUrl = Utils.appendUrlParams(targetUrl, map);
            webView.loadUrl(targetUrl);
        }
    }


}
