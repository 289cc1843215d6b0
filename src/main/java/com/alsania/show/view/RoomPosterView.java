package com.alsania.show.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.cylara.ui.PosterOverlayManager;
import app.util2.DensityUtils;

/**
 * A room poster: the given HTML drawn in a small round-cornered web view on the room screen; a
 * tap on it goes to the content click listener. show() puts it in the manager's container,
 * release() frees the web view.
 */
public class RoomPosterView extends FrameLayout {

    private final PosterOverlayManager manager;
    private final String html;
    private RoundCornerWebView webView;
    private final View clickCover;

    public RoomPosterView(Activity activity, PosterOverlayManager manager, String html) {
        super(activity);
        this.manager = manager;
        this.html = html;
        int width = DensityUtils.dp2px(activity, 80);
        int height = DensityUtils.dp2px(activity, 100);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        webView = new RoundCornerWebView(activity);
        webView.setBackgroundColor(0);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        clickCover = new View(activity);
        addView(clickCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnContentClickListener(OnClickListener listener) {
        clickCover.setOnClickListener(listener);
    }

    public void show() {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        manager.addPosterView(this);
    }

    public void release() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
