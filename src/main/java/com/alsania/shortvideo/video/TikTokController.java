package com.alsania.shortvideo.video;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * The short-video player's controller: no bar of its own; the playing page's TikTokView is its
 * one control component (bindView moves it from page to page).
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /** Makes view the controller's component; removeOthers drops the previous page's first. */
    public void bindView(TikTokView view, boolean removeOthers) {
        if (removeOthers) {
            removeAllControlComponent();
        }
        addControlComponent(view, true);
    }
}
