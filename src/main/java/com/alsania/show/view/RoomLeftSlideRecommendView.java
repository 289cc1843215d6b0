/*
 * Builds a recommended-rooms section: a title from the data and a two-column grid of 108dp
 * SearchRecommendationView tiles, each placed with ConstraintSet rules relative to children added
 * before it. Tapping a tile enters the room held in the tile's tag, then tells the outer click
 * listener and logs a tracking event. An empty recommendation list hides the view, but buildList
 * still runs and only sets the title and clears the grid.
 */
package com.alsania.show.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import app.tracking.GameTrackingHelper;

import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.bean.leftSlide.RoomLeftSlideRecommend;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import app.databinding.RoomLeftSlideRecommendBinding;

import app.util2.CollectionUtil;
import app.util2.DensityUtils;

/**
 * 房间菜单侧拉栏 (推荐)
 */
public class RoomLeftSlideRecommendView extends ConstraintLayout {
    private final AudioShowActivity activity;
    private final RoomLeftSlideRecommend recommendData;
    private final OnClickListener clickListener;
    private final RoomLeftSlideRecommendBinding binding;
    /**
     * A single listener instance is shared by every tile.
     */
    private final OnClickListener itemClickListener = view -> onItemClick(view);
    /**
     * Both gaps are converted to pixels once, when the class loads.
     */
    private static final int verticalGap = DensityUtils.dp2px(5.0f);
    private static final int horizontalGap = DensityUtils.dp2px(5.0f);

    public RoomLeftSlideRecommendView(AudioShowActivity activity, RoomLeftSlideRecommend recommendData, OnClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.recommendData = recommendData;
        this.clickListener = clickListener;
        this.binding = (RoomLeftSlideRecommendBinding) DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.layout_room_left_slide_recommend, this, true);
        // 没有推荐时不显示
        if (CollectionUtil.isEmpty(recommendData.getRecommendList())) {
            setVisibility(GONE);
        }
        buildList();
    }

    /**
     * Even indexes go in the left column and odd ones in the right. For example, index 2 is pinned
     * to the parent's left edge and placed below child 0 with verticalGap, while index 3 sits to
     * the right of child 2 with horizontalGap and shares its top. This depends on child index
     * equalling list index, which buildList keeps by clearing the grid and adding tiles in order.
     */
    private void constrainItem(ConstraintLayout parentView, View itemView, int index) {
        int self = itemView.getId();
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the constraints already set on earlier children, so applyTo does not wipe
        // them.
        set.clone(parentView);
        boolean leftColumn = index % 2 == 0;
        if (leftColumn) {
            set.connect(self, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            if (index == 0) {
                set.connect(self, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            } else {
                int preIndex = index - 2;
                int top = parentView.getChildAt(preIndex).getId();
                set.connect(self, ConstraintSet.TOP, top, ConstraintSet.BOTTOM, verticalGap);
            }
        } else {
            int anchor = parentView.getChildAt(index - 1).getId();
            set.connect(self, ConstraintSet.LEFT, anchor, ConstraintSet.RIGHT, horizontalGap);
            set.connect(self, ConstraintSet.TOP, anchor, ConstraintSet.TOP);
        }
        set.applyTo(parentView);
    }

    private void buildList() {
        binding.tvTypeDesc.setText(recommendData.getTypeDesc());
        ConstraintLayout list = binding.clRecommendList;
        list.removeAllViews();
        for (int i = 0; i < recommendData.getRecommendList().size(); i++) {
            SearchRecommendationView item = new SearchRecommendationView(activity);
            // Each tile needs its own id because ConstraintSet connects views by id.
            item.setId(generateViewId());
            list.addView(item, new ViewGroup.LayoutParams(DensityUtils.dp2px(108), DensityUtils.dp2px(108)));
            // Constraining must follow addView, since getChildAt and clone only see children
            // already added.
            constrainItem(list, item, i);
            item.bindRoomInfo(recommendData.getRecommendList().get(i), itemClickListener);
        }
    }

    private void onItemClick(View view) {
        openRoom(view);
    }

    public void openRoom(View v) {
        // Repeated taps in quick succession are ignored.
        if (!Utils.isFastDoubleClick()) {
            Object object = v.getTag();
            if (object != null) { // 进入房间
                // Only a tag that is a ShowRoomInfo leads to a room entry; other tags do nothing.
                if (object instanceof ShowRoomInfo) {
                    ShowRoomInfo roomInfo = (ShowRoomInfo) object;
                    RoomEntryHelper.enterRoomWithContext(
                        activity, roomInfo.roomid, roomInfo.contextMap, RoomEntryHelper.EntryType.ROOM_LEFT_SLIDE_PAGE_RECOMMENDATION.getCode());
                    // The outer listener receives this section view, not the tapped tile.
                    clickListener.onClick(this);
                    GameTrackingHelper.trackRecommendRoomClick((roomInfo).roomid);
                }
            }
        }
    }

}
