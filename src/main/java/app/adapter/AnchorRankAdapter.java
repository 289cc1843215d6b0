/*
 * Binds ranking entries to list rows. Each row shows a rank number, avatar, optional animated
 * avatar frame, level badge and name, and entries with role type 1 also show a room number and a
 * live icon. The constructor copies the given list and loads the rank font and the entry-type code
 * once; setItems replaces the list and redraws. getView reuses recycled rows through a holder kept
 * in the row's tag, so every bind must reset each text and visibility it touches. Tapping a row
 * either opens a user card after a login check, or enters the entry's room.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hilive.live.R;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;
import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.LottieLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 主播排行榜adapter
 */
public class AnchorRankAdapter extends BaseAdapter {
    /**
     * Private copy of the entries; the constructor and setItems clear and refill it rather than
     * keep the caller's list.
     */
    private CopyOnWriteArrayList<RankListInfos> item = new CopyOnWriteArrayList<>();
    private BaseActivity activity;
    LayoutInflater inflater;
    private int userId;
    private Typeface typeface;
    private int rankType = 0;
    private int roomId;
    private final int sourceType;
    public AnchorRankAdapter(BaseActivity activity, List<RankListInfos> item, int rankType, int roomId) {
        this.activity = activity;
        this.item.clear();
        this.item.addAll(item);
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        userId = AppPrefs.loadLoginInfo(activity).getUserId();
        // Created once and shared by the rank number of every row.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
        this.rankType = rankType;
        this.roomId = roomId;
        // Code passed along when a row enters a room, built from the rank type and room id given
        // here.
        sourceType = RoomEntryHelper.EntryType.buildCode(rankType,roomId);
    }

    /**
     * Cancels any animation left from the row's previous entry before rebinding, then hides the
     * frame when the URL is empty or loads the animation from it.
     */
    private void bindAvatarFrame(LottieAnimationView target, String url) {
        if (target.isAnimating()) {
            target.cancelAnimation();
        }
        if (TextUtils.isEmpty(url)) {
            target.setVisibility(View.GONE);
        } else {
            LottieLoader.load(target, url);
        }
    }

    /**
     * Replaces all entries and notifies the list so visible rows rebind.
     */
    public void setItems(List<RankListInfos> item) {
        this.item.clear();
        this.item.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AnchorRankHolder holder = null;
        if (convertView == null) {
            holder = new AnchorRankHolder();
            convertView = inflater.inflate(R.layout.anchorrankadapter_layout, null);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
            holder.avatarFrame = (LottieAnimationView) convertView.findViewById(R.id.lav_avatar_frame);
            holder.nameText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            holder.levelImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
            holder.roomIdText = (TextView) convertView.findViewById(R.id.tv_anchor_room_id);
            holder.rankNumText = (TextView) convertView.findViewById(R.id.tv_anchor_rank_num);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_rank_anchor_status);
            convertView.setTag(holder);
        } else {
            holder = (AnchorRankHolder) convertView.getTag();
        }
        final RankListInfo info = item.get(position).getInfo();
        // Rows are numbered from 4: position 0 shows "4", position 6 shows "10".
        holder.rankNumText.setText( (position + 4) + "");
        holder.rankNumText.setTypeface(typeface);
        holder.rankNumText.setTextColor(Color.parseColor("#999999"));
        ImageLoader2.loadCircleImage(info.getAvatar(), holder.avatarImage);
        ImageLoader2.loadImage(info.getCredit_url(), holder.levelImage);
        holder.nameText.setText(info.getUsername());
        // 设置房间id与直播状态
        if (info.getRole_type() == 1) {
            // Role type 1 rows show the room number, and they show the live icon only when the
            // live status is 1.
            String roomText = com.blankj.utilcode.util.StringUtils.getString(R.string.room_num_str)+"： " + info.getRoomid();
            holder.roomIdText.setText(roomText);
            holder.roomIdText.setVisibility(View.VISIBLE);
            if (info.getLiveStatus() == 1) {
                holder.statusImage.setVisibility(View.VISIBLE);
            } else {
                holder.statusImage.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the room line's space. Both branches set every
            // visibility because a recycled row may still hold another entry's state.
            holder.roomIdText.setVisibility(View.INVISIBLE);
            holder.statusImage.setVisibility(View.GONE);
        }
        bindAvatarFrame(holder.avatarFrame, info.getAvatarFrame());
        // A new listener per bind captures this row's entry, so a recycled row never acts on the
        // entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when Utils.isFastDoubleClick reports a rapid repeat.
                if (Utils.isFastDoubleClick())
                    return;
                if (info.getRole_type() == 2) {//用户
                    // A true result stops here without opening the card.
                    if (LoginListDialogActivity.startActivity(activity)) {//跳转登录
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, CardActivity.class);
                    Bundle bundle = new Bundle();
                    // The card screen gets the user's uid under the key "id".
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (info.getRole_type() == 1) {
                    // Enters the entry's room with its context map and the code built in the
                    // constructor; role types other than 1 and 2 do nothing.
                    RoomEntryHelper.enterRoomWithContext(activity, info.getRoomid(), info.getContextMap(), sourceType);
                }

            }

        });

        return convertView;
    }


    private class AnchorRankHolder {
        private ImageView avatarImage; // 头像
        private LottieAnimationView avatarFrame; //头像框
        private TextView nameText; // 名字
        private ImageView levelImage; // 等级
        private TextView roomIdText; // 房间id
        private TextView rankNumText;
        private ImageView statusImage;
    }
}
