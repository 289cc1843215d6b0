/*
 * Builds a looping carousel of web-view banners for the current room. setPosters creates one
 * RoundCornerWebView per poster, loading its banner URL with the room id appended. When there is
 * more than one poster it adds a second copy of the set, then jumps far into the pages and starts
 * auto-scrolling. Selecting a page maps it back to a poster, which updates the fields
 * PosterWebViewClient reads on a click, moves the dot indicator and reloads that page.
 * updatePosters applies removals and additions from a JSON message and rebuilds the carousel.
 * createView must run before setPosters, since both use the bound pager.
 */
package app.cylara.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.show.view.RoundCornerWebView;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import app.list.adapter.PosterPagerAdapter;
import app.stats.PosterClickTracker;
import app.util2.DensityUtils;
import app.util2.UrlIntentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowPosterBanner {

    private final AudioShowActivity activity;
    private final Context context;

    /**
     * These fields describe the selected poster; refHtml and posterId are what a banner click
     * tracks and opens.
     */
    private  String refHtml;
    private  String bannerHtml;
    private  int    posterId;
    private List<ShowPosterInfo> posters;
    private int posterInterval;
    public PosterPagerAdapter posterAdapter;
    /**
     * Holds each poster's view once, or twice when there are two or more posters, so indexes i and
     * i + posters.size() show the same poster.
     */
    private List<View>  webViews;
    private LinearLayout dotsLayout;
    private LinearLayout.LayoutParams dotParams;
    private String currentBannerHtml;
    private ShowPosterScrollableViewPager viewPager;

    private   View rootView;
    private RelativeLayout bannerContainer;


    public ShowPosterBanner(AudioShowActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }


    /**
     * Any entry with the same id is removed first. The poster then goes before the first entry
     * whose display_order is equal or higher, or at the end. For example, orders [1,3,5] plus a
     * new 3 give [1,3(new),3,5].
     */
    private void insertPoster(ShowPosterInfo poster) {
        if (posters.size()== 0) {
            posters.add(poster);
        } else {
            boolean isAddPosters = false;

            for(int i = 0; i < posters.size(); i = i + 1) {
                if (posters.get(i).getId() == poster.getId()) {
                    posters.remove(i);
                    break;
                }
            }

            for(int i = 0; i < posters.size(); i = i + 1) {
                if (poster.getDisplay_order() <= posters.get(i).getDisplay_order()) {
                    posters.add(i, poster);
                    isAddPosters = true;
                    break;
                }
            }

            if (!isAddPosters) {
                posters.add(poster);
            }
        }

    }


    /**
     * Draws one dot per poster, up to 7. The previous dots are removed first; an empty list adds
     * none.
     */
    private void updateDots() {
        dotsLayout.removeAllViews();
        if (webViews.isEmpty()) {
            return;
        }

        if (dotParams == null) {
            dotParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(activity, 4),DensityUtils.dip2px(activity, 4));
        }
        dotParams.rightMargin = DensityUtils.dip2px(activity, 2);
        dotParams.leftMargin = DensityUtils.dip2px(activity, 2);
        // With two or more posters the view list is doubled, so halving gives the poster count: 3
        // posters make 6 views and 3 dots. One poster gives 1 dot, and counts above 7 are capped,
        // so 10 posters give 7 dots.
        int dotNum = webViews.size() / (webViews.size() == 1 ? 1 : 2);

        dotNum = dotNum > 7 ? 7 : dotNum;

        for(int i = 0; i < dotNum; i = i + 1) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(R.drawable.home_poster_normal);
            iv.setLayoutParams(dotParams);
            dotsLayout.addView(iv);
        }
        ((ImageView)dotsLayout.getChildAt(0)).setImageResource(R.drawable.home_poster_select);
    }

    private void bindViews(View v) {
        // The banner starts hidden and is shown through setDotsVisible(true).
        v.setVisibility(View.INVISIBLE);
        viewPager = (ShowPosterScrollableViewPager)v.findViewById(R.id.vp_show_banner);
        dotsLayout = (LinearLayout) v.findViewById(R.id.ll_banner_dots);
    }

    @TargetApi(11)
    private void addWebView(String url, int id) {
        RoundCornerWebView webView = new RoundCornerWebView(context);
        webView.setBackgroundColor(0);
        // The room id parameter comes from the activity at load time, so each poster URL is tied
        // to the current room.
        this.loadBannerUrl(webView, url);
        webViews.add(webView);
    }

    private void loadBannerUrl(RoundCornerWebView webView, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomid", activity.getRoomId());
        webView.loadUrl(Utils.appendUrlParams(url, map));
        webView.setWebViewClient(new PosterWebViewClient(context));
    }

    /**
     * Reloads the selected view and its copy half a list later, both with the selected poster's
     * banner URL. For example, with 3 posters and 6 views, index 1 reloads views 1 and 4.
     */
    private void reloadPage(int currentIndex) {
        if (webViews != null && webViews.size() > currentIndex) {
            this.loadBannerUrl((RoundCornerWebView)webViews.get(currentIndex), currentBannerHtml);
            if (posters.size() + currentIndex < webViews.size()) {
                this.loadBannerUrl((RoundCornerWebView)webViews.get(currentIndex + posters.size()), currentBannerHtml);
            }
        }
    }

    /**
     * Only up to 7 dots exist, so positions above 6 light the last dot; for example, poster 9
     * lights dot 6.
     */
    private void selectDot(int position) {
        int index = position;
        if (position > 6) {
            index = 6;
        }

        for(int i = 0; i < dotsLayout.getChildCount(); i = i + 1) {
            ((ImageView)dotsLayout.getChildAt(i)).setImageResource(i == index ? R.drawable.home_poster_select : R.drawable.home_poster_normal);
        }
    }

    public View createView(ViewGroup rootView){
        // Because the layout is attached to rootView, inflate returns rootView itself. This field
        // and bannerContainer are therefore the same view, and bindViews hides it.
        this.rootView = View.inflate(activity, R.layout.room_poster_banner_layout_new, rootView);
        bannerContainer = (RelativeLayout) rootView;
        bindViews(this.rootView);
        return this.rootView;
    }

    /**
     * Quick repeated taps are ignored. The view's tag must hold the URL to open, and any failure
     * in opening it is only printed.
     */
    private  final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            String url = (String) v.getTag();

            try {
                activity.openUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    } ;

    /**
     * Works only when views exist, the container is shown and refBannerHtml matches the selected
     * poster's banner URL. It then calls the page's refresh function on the pager's primary view.
     * A trimmed numeric id is passed through, so " 12" becomes refresh(12); a non-numeric id drops
     * the request.
     */
    public void refreshWebPoster(String refBannerHtml, String posterId) {
        if (webViews.size() > 0 && bannerContainer.isShown()) {
            if (currentBannerHtml.equals(refBannerHtml)) {
                RoundCornerWebView webView = (RoundCornerWebView)((PosterPagerAdapter) viewPager.getAdapter()).getPrimaryView();

                if (TextUtils.isEmpty(posterId)) {
                    webView.loadUrl("javascript:refresh()");
                } else {
                    int id;
                    try {
                        id = Integer.parseInt(posterId.trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    webView.loadUrl("javascript:refresh(" + id + ")");
                }
            }
        }
    }


    public void setPosters(List<ShowPosterInfo> posters, int posterInterval){
        this.posters = posters;
        this.posterInterval = posterInterval;
        // The interval is in seconds; 5 becomes 5000 ms.
        viewPager.setTime(posterInterval*1000);
        if (this.posters != null && this.posters.size() > 0) {
            bannerHtml = this.posters.get(0).getRef_banner_html();
            refHtml = this.posters.get(0).getRef_html();
            posterId = this.posters.get(0).getId();
            currentBannerHtml = this.posters.get(0).getRef_banner_html();
        }

        // Old views must be destroyed before webViews is replaced, because release walks the
        // current list.
        release();
        webViews = new ArrayList<>();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (this.posters != null && this.posters.size() > 0) {
            int len = this.posters.size();

            for(int i = 0; i < len; ++i) {
                addWebView(this.posters.get(i).getRef_banner_html(), this.posters.get(i).getId());
            }

            // 多于一页时再添加一轮，用于循环滚动
            if (webViews.size() > 1) {
                for(int i = 0; i < len; ++i) {
                    addWebView(this.posters.get(i).getRef_banner_html(), this.posters.get(i).getId());
                }
            }
        }

        posterAdapter = new PosterPagerAdapter(webViews);
        viewPager.setAdapter(posterAdapter);

        // Starting at size × 500 leaves room to scroll backwards. The start is always a multiple
        // of the poster count: 3 posters give 6 views and start 3000, and 3000 % 3 = 0, so poster
        // 0 is selected first.
        viewPager.jumpToItem(webViews.size()*500,1 );
        viewPager.startAutoScroll();

        viewPager.setOnPageChangeListener(new ShowPosterScrollableViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // The adapter position is reduced to a poster index; for example, 3001 with 3
                // posters gives 1. The posters list is the same one updatePosters edits.
                position = position % posters.size();

                bannerHtml = posters.get(position).getRef_banner_html();
                refHtml = posters.get(position).getRef_html();
                posterId = posters.get(position).getId();
                currentBannerHtml = posters.get(position).getRef_banner_html();
                if (null != dotsLayout.getChildAt(position % posters.size())) {
                    selectDot(position % posters.size());
                }

                reloadPage(position);
            }
        });

        updateDots();

    }

    /**
     * Toggles the whole banner root, not just the dots.
     */
    public void setDotsVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes every poster whose id is listed in subPosters, then inserts posters from addPosters
     * that have a banner and pass the room filters. Auto-scroll is stopped while the list changes.
     */
    public void updatePosters(JSONObject jsonObj) {
        if (jsonObj != null && this.posters != null) {
            boolean isChanged = false;
            this.viewPager.stopAutoScroll();
            JSONArray subPostersList = jsonObj.optJSONArray("subPosters");
            List<Integer> subPosters = new ArrayList<>();

            for(int i = 0; i < subPostersList.length(); i = i + 1) {
                subPosters.add(subPostersList.optInt(i));
            }

            for(int i = 0; i < subPosters.size(); i = i + 1) {
                int subPosterId = subPosters.get(i);

                Iterator<ShowPosterInfo> iterator = this.posters.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == subPosterId) {
                        iterator.remove();

                        isChanged = true;
                    }
                }
            }

            JSONArray addPosterList = jsonObj.optJSONArray("addPosters");
            List<ShowPosterInfo> addPosters = new ArrayList<>();

            for(int i = 0; i < addPosterList.length(); ++i) {
                ShowPosterInfo poster = ShowPosterInfo.jsonToBean(addPosterList.optJSONObject(i));
                // Only posters with has_banner 1 are kept. Any kept poster marks a change even if
                // the room filters later skip it, so the carousel is still rebuilt.
                if (poster.getHas_banner() == 1) {
                    addPosters.add(poster);
                }
            }

            if (addPosters.size() > 0) {
                isChanged = true;
            }

            for(int i = 0; i < addPosters.size(); ++i) {
                ShowPosterInfo addPoster = addPosters.get(i);
                // If includedRooms is non-empty, the poster is added only when the room is listed.
                // Otherwise it is added unless excludedRooms lists the room. When both lists are
                // empty, it is added in every room.
                List<Integer> includedRooms = addPoster.getIncludedRooms();
                if (includedRooms.size() > 0) {
                    for(int j = 0; j < includedRooms.size(); ++j) {
                        // The Integer is unboxed for ==, so room ids are compared by value.
                        if (includedRooms.get(j) == this.activity.getRoomId()) {
                            this.insertPoster(addPoster);
                            break;
                        }
                    }
                } else {
                    List<Integer> excludedRooms = addPoster.getExcludedRooms();
                    if (excludedRooms.size() > 0) {
                        boolean isExcludedInRoom = false;

                        for(int k = 0; k < excludedRooms.size(); ++k) {
                            if (excludedRooms.get(k) == this.activity.getRoomId()) {
                                isExcludedInRoom = true;
                                break;
                            }
                        }

                        if (!isExcludedInRoom) {
                            this.insertPoster(addPoster);
                        }
                    } else {
                        this.insertPoster(addPoster);
                    }
                }
            }

            // setPosters starts auto-scroll again. Without a change, auto-scroll is started here.
            if (isChanged) {
                viewPager.stopAutoScroll();
                setPosters(this.posters, posterInterval);
            } else {
                viewPager.startAutoScroll();
            }
        }
    }

    /**
     * Clears the pager, then detaches each view's listeners, stops its load and destroys it. The
     * list itself is kept until setPosters replaces it.
     */
    public void release(){
        viewPager.setAdapter(null);
        viewPager.removeAllViews();

        if (this.webViews != null) {
            for(int i = 0; i < this.webViews.size(); i = i + 1) {
                WebView webView = (WebView)this.webViews.get(i);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.setOnTouchListener(null);
                webView.setOnKeyListener(null);
                webView.setOnFocusChangeListener(null);
                webView.setOnLongClickListener(null);
                webView.stopLoading();
                webView.destroy();
            }
        }
    }


    public class PosterWebViewClient extends WebViewClient {
        private final Context context;

        public PosterWebViewClient(Context context) {
            this.context = context;
        }

        /**
         * These overrides only delegate to the superclass.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The prompt appears only when the view's context is an Activity. Otherwise the
            // load is cancelled.
            if (view.getContext() instanceof Activity){
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(StringUtils.getString(R.string.ssl_error_title));
                builder.setMessage(StringUtils.getString(R.string.ssl_error_msg));
                builder.setPositiveButton(StringUtils.getString(R.string.continue_ok), (di, which) -> handler.cancel());
                builder.setOnCancelListener(di -> handler.cancel());
                builder.setNegativeButton(StringUtils.getString(R.string.cancel), (di, which) -> handler.cancel());
                builder.create().show();
            } else {
                handler.cancel();
            }
        }

        /**
         * Every path returns true, so the WebView never loads a URL by itself. The exact click URL
         * tracks and opens the selected poster's refHtml, and does nothing when refHtml is empty.
         * Other custom-scheme URLs become intents with the banner entry type, and anything else is
         * loaded in the same view.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.equals("showself://clickPoster")) {
                if (!TextUtils.isEmpty(refHtml)) {
                   PosterClickTracker.trackClick(refHtml, posterId);

                    activity.openUrl(refHtml);
                }
            } else {
                if (url.startsWith("showself")) {
                    Intent intent = UrlIntentUtil.buildIntentFromUrl(url, activity, RoomEntryHelper.EntryType.ROOM_POSTER_BANNER);
                    if (intent == null){
                        return true;
                    }
                    UrlIntentUtil.startActivity(activity,intent);
                    return true;
                }

                view.loadUrl(url);
            }

            return true;
        }
    }

}
