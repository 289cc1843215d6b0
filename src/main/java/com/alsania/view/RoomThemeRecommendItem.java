/*
 * Holds three cached room cards from the recommend row layout, with 4 dp rounded corners and a
 * frame-type-to-overlay-view map. The only binding logic here is setVideoTag. It clears this
 * view's tag, then stores a ShowRoomVideoFrame for the first live room, among the first three,
 * that has a type-4 frame.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomFrame;
import com.alsania.show.bean.ShowRoomVideoFrame;
import com.vest.checkVersion.view.RCRelativeLayout;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页房间列表中间推荐Item
 */
public class RoomThemeRecommendItem extends RelativeLayout {
    /**
     * Three card ids, so setVideoTag scans up to three rooms.
     */
    private final int[] layoutIds = new int[]{R.id.room_theme_rl1, R.id.room_theme_rl2, R.id.room_theme_rl3};
    private int mType;
    private final RCRelativeLayout[] cardViews = new RCRelativeLayout[layoutIds.length];
    private final Context context;
    private final HashMap<Integer, Integer> svgaViewIds = new HashMap<>();

    public RoomThemeRecommendItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeRecommendItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.room_theme_recommend_item, this, true);
        this.context = context;
        for (int i = 0; i < layoutIds.length; i++) {
            cardViews[i] = findViewById(layoutIds[i]);
            // Corner rounding is applied once here, since the cards are cached.
            cardViews[i].setRadius(DensityUtils.dpToPxWithContext(getContext(), 4));
        }
        // The frame-type to SVGA view map is the same as the one in RoomThemeItem.
        svgaViewIds.put(2, R.id.iv_svga_avatar);
        svgaViewIds.put(3, R.id.iv_svga_label);
        svgaViewIds.put(5, R.id.iv_svga_tag);
        svgaViewIds.put(6, R.id.iv_svga_red_packet);
        svgaViewIds.put(21, R.id.iv_anchor_video_svga);
    }


    /**
     * 设置房间封面视频帧
     *
     * @param roomList 房间数据集合
     */
    private void setVideoTag(List<ShowRoomBean> roomList) {
        // Cleared first, so when no live room has a type-4 frame the tag stays null.
        setTag(null);
        if (roomList != null && roomList.size() > 0) {
            for (int i = 0; i < roomList.size(); i++) {
                // Rooms after the third card are ignored.
                if (i >= cardViews.length) break;
                ViewGroup videoViewPlace = cardViews[i].findViewById(R.id.fl_video_container);
                if (videoViewPlace != null) {
                    // Video containers are hidden only on cards reached before the first match.
                    videoViewPlace.setVisibility(View.GONE);
                }
                if (roomList.get(i).getLiveStatus() == 1) {
                    ArrayList<ShowRoomFrame> framePicList = roomList.get(i).getFramePicList();
                    if (framePicList != null) {
                        for (int ii = 0; ii < framePicList.size(); ii++) {
                            if (framePicList.get(ii).getType() == 4) {
                                String specialEffectUrl = null;
                                for (int iii = 0; iii < framePicList.size(); iii++) {
                                    // There is no break, so the last type-20 URL in the list is
                                    // paired with the type-4 URL, or null if there is none.
                                    if (framePicList.get(iii).getType() == 20)
                                        specialEffectUrl = framePicList.get(iii).getUrl();
                                }
                                setTag(new ShowRoomVideoFrame(mType, roomList.get(i).getRoomid(), framePicList.get(ii).getUrl(), specialEffectUrl, roomList.get(i), cardViews[i]));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

}
