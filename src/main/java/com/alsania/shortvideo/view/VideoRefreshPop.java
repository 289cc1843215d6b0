package com.alsania.shortvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.hilive.live.R;

import app.util2.DensityUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * The one-time tip over the video tab of the home screen: tapping the tab again refreshes the
 * videos. HomeActivity anchors it to the tab, and dismisses it after a while.
 */
public class VideoRefreshPop extends BasePopupWindow {

    public VideoRefreshPop(Context context) {
        super(context);
        TextView tip = new TextView(context);
        tip.setText(R.string.home_bottom_refresh);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(13);
        tip.setGravity(Gravity.CENTER);
        int padH = DensityUtils.dp2px(context, 12);
        int padV = DensityUtils.dp2px(context, 6);
        tip.setPadding(padH, padV, padH, padV);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xCC000000);
        bubble.setCornerRadius(DensityUtils.dp2px(context, 14));
        tip.setBackground(bubble);
        tip.setOnClickListener(v -> dismiss());
        setContentView(tip);
    }
}
