/*
 * Hosts the room's left slide panel. initView inflates the base layout and gives the touch helper
 * view the shared click listener. setData then fills the content container with one section per
 * non-null part of a RoomLeftSlideBean, and each section gets that same listener, so taps from any
 * section reach one handler.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hilive.live.R;
import com.alsania.show.bean.leftSlide.RoomLeftSlideBean;
import com.alsania.ui.show.AudioShowActivity;

public class RoomLeftSlideView extends FrameLayout {

    private final AudioShowActivity activity;
    private final View.OnClickListener clickListener;

    public RoomLeftSlideView(AudioShowActivity activity, View.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.clickListener = listener;

        initView();
    }

    private void addChildView(ViewGroup parent, View child) {
        // Each section spans the container's width and is as tall as its own content.
        parent.addView(child, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_room_left_slide, this);
        View touchHelper = findViewById(R.id.view_touch_helper);
        touchHelper.setOnClickListener(clickListener);
    }

    public void setData(RoomLeftSlideBean slideBean) {
        ViewGroup container = findViewById(R.id.ll_content_container);
        // Sections are appended in a fixed order: task, activity, game, other, recommend. A null
        // part is skipped, and existing children are not removed, so a second call adds its
        // sections after the first set.
        if (slideBean.getTask() != null) {
            RoomLeftSlideTaskView item = new RoomLeftSlideTaskView(activity, slideBean.getTask(), clickListener);
            addChildView(container, item);
        }

        if (slideBean.getActivity() != null) {
            ActivityListView item = new ActivityListView(activity, slideBean.getActivity(), clickListener);
            addChildView(container, item);
        }

        if (slideBean.getGame() != null) {
            RoomLeftSlideGameView item = new RoomLeftSlideGameView(activity, slideBean.getGame(), clickListener);
            addChildView(container, item);
        }

        if (slideBean.getOther() != null) {
            RoomLeftSlideOtherView item = new RoomLeftSlideOtherView(activity, slideBean.getOther(), clickListener);
            addChildView(container, item);
        }

        if (slideBean.getRecommend() != null) {
            RoomLeftSlideRecommendView item = new RoomLeftSlideRecommendView(activity, slideBean.getRecommend(), clickListener);
            addChildView(container, item);
        }
    }
}
