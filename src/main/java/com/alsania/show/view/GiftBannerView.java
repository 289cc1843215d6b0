/*
 * Shows one of three banners above the room's gift panel: a first-recharge image, a native gift
 * banner (background, avatar and two text lines), or a transparent WebView page.
 * setGiftBannerData, setFirstRechargeBanner and showWebBanner each decide which surface is visible
 * and set bannerActive, which getBannerHeight and refreshWebBanner read. giftBanner keeps the bean
 * that later web refreshes are matched against. Web banner URLs get the room id appended, and
 * BannerWebViewClient routes navigation inside the page to app links, the half-screen URL or the
 * same WebView.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.CommonBanner;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.databinding.RoomGiftBannerViewBinding;
import app.event.RoomEvent;
import app.util.AppConstants;
import app.util.ImageLoader2;
import app.util2.AppLog;
import app.util2.UrlIntentUtil;

import org.greenrobot.eventbus.EventBus;
import poster.PosterCleaner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftBannerView extends ConstraintLayout {

    private final AudioShowActivity activity;
    private final BannerClickListener clickListener;
    private final RoomGiftBannerViewBinding binding;
    /**
     * Bean last passed to setGiftBannerData and reset to null when that call clears the banner;
     * refreshWebBanner pushes data only when the gift id matches this bean's.
     */
    private GiftBannerBean giftBanner;
    /**
     * True once any banner has been placed; while false, getBannerHeight returns 0 and
     * refreshWebBanner does nothing.
     */
    private boolean bannerActive = false;
    private String firstRechargeUrl;
    private boolean firstRechargeBanner;
    private String halfScreenUrl;

    public GiftBannerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view must be inflated with an AudioShowActivity context; any other
        // context throws ClassCastException during construction.
        activity = (AudioShowActivity) context;
        clickListener = new BannerClickListener();
        // Attaches the layout to this view. Every banner surface then starts hidden, and the
        // recharge image is preloaded with the default background so it is ready once shown.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_gift_banner_view, this, true);
        binding.giftBannerLayout.setVisibility(GONE);
        ImageLoader2.loadImage(AppConstants.getConstantValue("banner.first.recharge.bg"), binding.ivFirstRecharge);
        binding.ivFirstRecharge.setVisibility(GONE);
        binding.ivFirstRecharge.setOnClickListener(this::onRechargeBannerClick);
        // Color 0 is fully transparent, so areas the page leaves undrawn show whatever lies behind
        // the view.
        binding.webView.setBackgroundColor(0);
        binding.webView.setVisibility(GONE);
    }

    private void onRechargeBannerClick(View view) {
        try {
            // The gift dialog is closed through the event bus before the link opens. Any exception
            // is printed and swallowed, so a bad URL cannot crash the tap.
            EventBus.getDefault().post(new RoomEvent(RoomEvent.RoomEventType.CLOSE_GIFT_DIALOG));
            UrlIntentUtil.openUrl(activity, firstRechargeBanner ? firstRechargeUrl : "showself://getgold");
            if (firstRechargeBanner) {
                PosterCleaner.onFirstRechargeBannerClick(firstRechargeUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadWebBanner(String url, String halfScreenUrl) {
        // The half-screen URL is stored even when it is empty; in that case a clickGiftBanner
        // navigation does nothing.
        this.halfScreenUrl = halfScreenUrl;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomid", activity.getRoomId());
        // The same one-entry map adds a roomid parameter to both the banner URL and, if present,
        // the half-screen URL.
        String processedUrl = Utils.buildUrlWithParams(url, map);
        if (!TextUtils.isEmpty(this.halfScreenUrl)) {
            this.halfScreenUrl = Utils.buildUrlWithParams(this.halfScreenUrl, map);
        }
        binding.webView.loadUrl(processedUrl);
        binding.webView.setWebViewClient(new BannerWebViewClient());
    }

    public void hideGiftBanner() {
        binding.giftBannerLayout.setVisibility(GONE);
    }

    public boolean hasVisibleBanner() {
        // Each child's isShown also requires all of its ancestors to be visible, so a hidden
        // parent makes this false.
        return binding.ivFirstRecharge.isShown() || binding.giftBannerLayout.isShown() || binding.webView.isShown();
    }

    public int getBannerHeight() {
        if (bannerActive) {
            if (binding.webView.getVisibility() == VISIBLE) {
                // A visible web banner always takes a fixed dimension height, whatever the page
                // content is.
                return activity.getResources().getDimensionPixelSize(R.dimen.gift_view_banner_webview_height);
            } else {
                // The image banner keeps a 734:90 aspect ratio across the width between the two
                // side margins, plus one margin. For example, with a width of 1080 px and a margin
                // of 15 px: (1080 − 30) × 90 / 734 ≈ 128.75, plus 15 gives 143.75, which truncates
                // to 143.
                return (int) ((Utils.getScreenWidth() - Utils.getResources().getDimension(R.dimen.room_gift_banner_left_margin) * 2) * 90 / 734 + Utils.getResources().getDimension(R.dimen.room_gift_banner_left_margin));
            }
        } else {
            return 0;
        }
    }

    public void refreshWebBanner(JSONObject json) {
        // optInt yields 0 when giftId is missing, so the JSON must carry the current banner's gift
        // id. Nothing is sent unless a banner is active.
        if (giftBanner != null && bannerActive && json.optInt("giftId") == giftBanner.getGiftId()) {
            try {
                if (null != binding.webView && binding.webView.isShown()) {
                    String jsonStr = json.toString();
                    if (TextUtils.isEmpty(jsonStr)) {
                        binding.webView.loadUrl("javascript:refresh()");
                    } else {
                        // Calls the page's JavaScript refresh function with the JSON object
                        // literal as its argument, for example javascript:refresh({"giftId":5}).
                        binding.webView.loadUrl("javascript:refresh(" + jsonStr + ")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isShown() {
        // An empty container counts as hidden: the view must be visible up the tree and one of its
        // banners must be visible.
        return super.isShown() && hasVisibleBanner();
    }

    public void setFirstRechargeBanner(boolean showPopFree, String webUrl, String bannerImgUrl) {
        // The condition reduces to showPopFree being true with an empty webUrl. Only then is the
        // image hidden; in every other case it is shown and marks the banner active.
        if (showPopFree && (!showPopFree || TextUtils.isEmpty(webUrl))) {
            binding.ivFirstRecharge.setVisibility(GONE);
        } else {
            binding.ivFirstRecharge.setVisibility(VISIBLE);
            bannerActive = true;
        }
        binding.webView.setVisibility(GONE);
        firstRechargeUrl = webUrl;
        firstRechargeBanner = showPopFree;
        // Without a first-recharge offer the default background is loaded; with one, the image URL
        // passed in is loaded.
        ImageLoader2.loadImage(!showPopFree ? AppConstants.getConstantValue("banner.first.recharge.bg") : bannerImgUrl, binding.ivFirstRecharge);
    }

    public void showWebBanner(boolean isGetGoldToday, CommonBanner webBgBanner) {
        // Nothing changes when gold was already collected today, the banner is null, or its URL is
        // empty. Otherwise the native banner gives way to the web page, and the recharge image is
        // left as it is.
        if (!isGetGoldToday && webBgBanner != null && !TextUtils.isEmpty(webBgBanner.getBannerUrl())) {
            bannerActive = true;
            binding.giftBannerLayout.setVisibility(GONE);
            binding.webView.setVisibility(VISIBLE);
            loadWebBanner(webBgBanner.getBannerUrl(), webBgBanner.getHalfScreenUrl());
        }
    }

    public void setGiftBannerData(GiftBannerBean banner) {
        // All three surfaces are hidden and the page is cleared before one is chosen, so a
        // previous banner never lingers behind the new one.
        binding.ivFirstRecharge.setVisibility(GONE);
        binding.giftBannerLayout.setVisibility(GONE);
        binding.webView.setVisibility(GONE);
        binding.webView.clearView();
        if (banner == null) {
            bannerActive = false;
            this.giftBanner = null;
        } else {
            bannerActive = true;
            giftBanner = banner;
            // A non-empty bannerUrl selects the web page; otherwise the native layout is filled
            // from the bean's image and text fields.
            if (banner.getBannerUrl() != null && !banner.getBannerUrl().isEmpty()) {
                binding.webView.setVisibility(VISIBLE);
                loadWebBanner(banner.getBannerUrl(), banner.getBannerHalfUrl());
            } else {
                binding.giftBannerLayout.setVisibility(VISIBLE);
                ImageLoader2.loadImage(banner.getBg(), binding.ivBannerBg);
                ImageLoader2.loadImage(banner.getAvatar(), binding.ivAvatar);
                binding.tvUpperText.setText(banner.getUpperText());
                binding.tvLowerText.setText(banner.getLowerText());
                // The bean rides on the view's tag so BannerClickListener can read it. The
                // listener is attached only when the bean has a url, so a tap without a url does
                // nothing.
                binding.giftBannerLayout.setTag(banner);
                binding.giftBannerLayout.setOnClickListener(TextUtils.isEmpty(banner.getUrl()) ? null : clickListener);
            }
        }
    }

    private class BannerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // Reads the bean from the tapped view's tag and reports the click with its gift id
                // and url. It then starts the intent built from the url when one results.
                // Exceptions, such as a missing tag, are printed and swallowed.
                GiftBannerBean bean = ((GiftBannerBean) v.getTag());
                String url = bean.getUrl();
                PosterCleaner.onGiftBannerClick(bean.getGiftId(), url);
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = UrlIntentUtil.buildIntent(url, activity);
                    if (intent != null) {
                        UrlIntentUtil.startActivity(activity, intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class BannerWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            AppLog.debug("SJX5WebView", "onPageFinished    " + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A dialog is shown only when the WebView sits in an Activity. Both buttons call
            // handler.cancel(), so the load stops whichever is pressed.
            if (view.getContext() instanceof Activity) {
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
                builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (dialog, which) -> handler.cancel());
                builder.setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> handler.cancel());
                builder.create().show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the WebView never navigates on its own. The
            // clickGiftBanner link opens the stored half-screen URL through the activity. Other
            // showself links become app intents. Any other URL is loaded explicitly in this same
            // WebView.
            if (!TextUtils.isEmpty(url) && url.equals("showself://clickGiftBanner")) {
                if (!TextUtils.isEmpty(halfScreenUrl)) {
                    activity.openUrl(halfScreenUrl);
                }
            } else if (url.startsWith("showself")) {
                Intent intent = UrlIntentUtil.buildIntent(url, activity);
                if (intent != null) {
                    UrlIntentUtil.startActivity(activity, intent);
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
