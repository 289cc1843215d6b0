/*
 * Fills rows of a list of rooms that can be invited. Each row shows the nickname, room number, a
 * circular avatar, a level badge and a live indicator. Tapping the invite button passes the row's
 * room id and avatar to the listener set through setListener.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hilive.live.R;
import com.alsania.show.bean.RoomPkInviteBean;

import java.util.List;

import app.util.ImageLoader2;

import app.util2.ImageLayoutCallback;

public class RoomPkInviteAdapter extends BaseQuickAdapter<RoomPkInviteBean, BaseViewHolder> {
    /**
     * This must be set before any invite button is tapped, because the click handler calls it
     * directly.
     */
    private InviteClickListener listener;

    public RoomPkInviteAdapter(Context context, int layoutResId, List<RoomPkInviteBean> list) {
        super(layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, RoomPkInviteBean item) {
        ImageView userAvatar = holder.getView(R.id.iv_user_avatar);
        ImageView ivInviteLevel = holder.getView(R.id.iv_invite_level);
        TextView tvInviteButton = holder.getView(R.id.tv_invite_button);
        LottieAnimationView liveOpen = holder.getView(R.id.tv_live);
        TextView tvInviteNickname = holder.getView(R.id.tv_invite_nickname);
        tvInviteNickname.setText(item.nickName);
        TextView tvInviteRoomId = holder.getView(R.id.tv_invite_room_id);
        // The room label joins the localized prefix, a colon and the id, for example
        // "<prefix>:1234".
        tvInviteRoomId.setText(StringUtils.getString(R.string.room_num_str) + ":" + item.roomId);
        //邀请p
        tvInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item captured at bind time is used here, so the values come from the data
                // this row was bound with.
                listener.onInviteClick(item.roomId, item.avatar);
            }
        });
        // Only liveStatus 1 shows the looping live animation loaded from the "lottie/live.json"
        // asset. Any other value cancels the animation before hiding the view, so a recycled row
        // does not keep playing it.
        if (item.liveStatus == 1) {
            liveOpen.setVisibility(View.VISIBLE);
            liveOpen.setAnimation("lottie/live.json");
            liveOpen.playAnimation();
            liveOpen.loop(true);
        } else {
            liveOpen.cancelAnimation();
            liveOpen.setVisibility(View.GONE);
        }
        ImageLoader2.loadCircleImage(mContext, item.avatar, userAvatar);

        // The level badge is loaded as a bitmap, and the ImageLayoutCallback receives the badge
        // view and this context.
        ImageLoader2.loadBitmap(item.anchorLevelUrl, ivInviteLevel, new ImageLayoutCallback(ivInviteLevel, 1,mContext));

    }

    public interface InviteClickListener {
        void onInviteClick(int roomId, String avatar);
    }

    public void setListener(InviteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }
}
