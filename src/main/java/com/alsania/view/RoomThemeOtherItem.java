/*
 * Binds up to two room cards from ShowRoomInfo fields in the same row layout as RoomThemeItem.
 * setData computes a square card size from the screen width, binds avatar, level badge, nickname
 * and member count, and hides cards without data. Card corners are rounded during each bind. No
 * labels, frames or video tag are set here. A click reports an anchor click and enters the room
 * with a fixed recommended-anchor entry code.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.report.FansReporter;
import com.hilive.live.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.show.RoomEntryHelper;
import com.vest.checkVersion.view.RCRelativeLayout;
import app.util2.DensityUtils;
import app.util2.ImageScaleCallback;

import java.util.List;

/**
 * 首页房间列表主题（聊天）Item行
 */
public class RoomThemeOtherItem  extends RelativeLayout {
    private final int[] layoutIds = new int[]{R.id.room_theme_rl1, R.id.room_theme_rl2};
    private int mType;
    private final Context context;

    public RoomThemeOtherItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomThemeOtherItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.room_theme_item, this, true);
        this.context = context;
    }

    /**
     * @param layoutId 内部布局的ID
     * @param info 房间数据实体
     * @param width 房间宽度
     * @param height 房间高度
     * @param padding 房间左侧与下方间距
     * @param size 房间尺寸（未使用）
     */
    private void bindItem(int layoutId, ShowRoomInfo info, int width, int height, int padding, int size) {
        RCRelativeLayout rlContainer = findViewById(layoutId);
        // The 4 dp corner radius is applied on every bind rather than in the constructor.
        rlContainer.setRadius(DensityUtils.dpToPx(4));
        rlContainer.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // padding is used as both left and bottom padding.
        rlContainer.setPadding(padding, 0, 0, padding);
        //头像
        ImageView ivAvatar = rlContainer.findViewById(R.id.iv_room_list_anchor_avatar);
        //等级
        ImageView ivGrade = rlContainer.findViewById(R.id.iv_room_list_anchor_grade);
        //人气
        TextView ivMember = rlContainer.findViewById(R.id.iv_room_list_anchor_member_num);
        //昵称
        TextView ivNickname = rlContainer.findViewById(R.id.iv_room_list_anchor_nickname);


        // The avatar loads with 4 dp rounding and uses the default room avatar drawable.
        ImageLoader2.loadRoundedImage(info.avatar, DensityUtils.dpToPx(4), R.drawable.default_room_avatar, R.drawable.default_room_avatar, ivAvatar);
        // The badge bitmap is handed to ImageScaleCallback together with a 13 dp size.
        ImageLoader2.loadBitmap(context, info.level_url, new ImageScaleCallback(ivGrade, DensityUtils.dpToPx(13)));
        ivNickname.setText(info.nickname);
        ivMember.setText(info.member_num);

        // The listener captures this info, and the card's tag holds it too.
        rlContainer.setOnClickListener(new RoomOtherItemClickListener(info));
        rlContainer.setTag(info);
    }

    public void setData(List<ShowRoomInfo> infoList, int type) {
        mType = type;
        int width = getResources().getDisplayMetrics().widthPixels;
        int margin = DensityUtils.dpToPxWithContext(context, 5);
        // Three margins are removed before halving, and each card adds one margin back as padding.
        // For example, 1080 px at density 3 gives margin 15 and cards of 517 + 15 = 532 px square.
        // The row is then 1065 px wide and the two cards take 1064.
        int width_height = (width - margin*3) / 2;
        int width_height_margin = width_height + margin;
        View recommendLayout = findViewById(R.id.ll_room_theme_item_root);
        recommendLayout.getLayoutParams().width = width - margin;
        for (int i = 0; i < layoutIds.length; i++) {
            View root = findViewById(layoutIds[i]);
            if (i < infoList.size()) {
                root.setVisibility(VISIBLE);
                ShowRoomInfo itemData = infoList.get(i);
                bindItem(layoutIds[i], itemData, width_height_margin, width_height_margin, margin, width_height);
            }else {
                // Cards without data are hidden, but their earlier content stays.
                root.setVisibility(GONE);
            }
        }
    }

    private class RoomOtherItemClickListener implements OnClickListener {
        private final ShowRoomInfo info;

        public RoomOtherItemClickListener(ShowRoomInfo info) {
            this.info = info;
        }
        @Override
        public void onClick( View v ) {
            // The click is reported with mType before the room is entered with the fixed
            // recommended-anchor entry code.
            FansReporter.reportAnchorClick( mType, info.roomid);
            RoomEntryHelper.enterRoomWithContext(context, info.roomid, info.contextMap, RoomEntryHelper.EntryType.CHEST_RECOMMENDED_ANCHOR.getCode());
        }
    }
}
