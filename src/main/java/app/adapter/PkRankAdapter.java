/*
 * Shows a PK ranking. Row 0 is a RankingListPKHeader built from the first three entries. Each
 * later row shows one entry from index 3 on, with its rank number, avatar, optional animated
 * frame, name, level badge, a label chosen by rankType next to the rank value, and a live icon for
 * live rooms. setData replaces the entries and redraws. Tapping a row reports a click and then
 * either opens a user card after a login check, or enters a room.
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
import com.alsania.view.RankingListAnchorHeader;
import com.alsania.view.RankingListPKHeader;
import app.util.ImageLoader2;
import app.util2.LottieLoader;
import app.stats.ClickStatistics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PK排行榜adapter
 */
public class PkRankAdapter extends BaseAdapter {
    /**
     * Private copy of the entries, refilled by the constructor and setData.
     */
    private CopyOnWriteArrayList<RankListInfos> item = new CopyOnWriteArrayList<>();
    private BaseActivity activity;
    // 排行类型（0、1、2 对应不同的标签文本）
    private int rankType;
    LayoutInflater inflater;
    private int liveId;
    private int anchorId;
    private int sourceType;
    private Typeface rankTypeface;
    public PkRankAdapter(BaseActivity activity, List<RankListInfos> item, int liveId, int anchorId, int rankType) {
        this.activity = activity;
        this.item.clear();
        this.item.addAll(item);
        this.rankType = rankType;
        this.liveId = liveId;
        this.anchorId = anchorId;
        // Code passed along when a row enters a room, built from liveId and anchorId.
        sourceType = RoomEntryHelper.EntryType.buildCode(liveId,anchorId);
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rankTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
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

    public void setData(List<RankListInfos> item) {
        this.item.clear();
        this.item.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One header row plus one row per entry after the first three: 10 entries give 8 rows.
        // Fewer than 3 entries still give the header alone, and exactly 3 give 1 row as well.
        return item.size() < 3 ? 1 : item.size() - 2;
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

        // The header is built anew on each call and never reuses convertView.
        if (getItemViewType(position) == 0) {
            RankingListAnchorHeader view = new RankingListPKHeader(activity);
            view.setRoomInfo(liveId, anchorId);
            // The header receives at most the first three entries; a list of three or fewer is
            // passed whole.
            view.bindRankData(item.size() > 3 ? item.subList(0, 3) : item, liveId, rankType);
            return view;
        }

        PkRankHolder holder = null;
        if (convertView == null) {
            holder = new PkRankHolder();
            convertView = inflater.inflate(R.layout.pkrankadapter_layout, null);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
            holder.avatarFrame = (LottieAnimationView) convertView.findViewById(R.id.lav_avatar_frame);
            holder.rankText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
            holder.nameText = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            holder.levelImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
            holder.roomLeftIdText = (TextView) convertView.findViewById(R.id.tv_anchor_roomleft_id);
            holder.roomRightIdText = (TextView) convertView.findViewById(R.id.tv_anchor_roomright_id);
            holder.rankNumText = (TextView) convertView.findViewById(R.id.tv_anchor_rank_num);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_rank_anchor_status);
            convertView.setTag(holder);
        } else {
            holder = (PkRankHolder) convertView.getTag();
        }
        // Entry rows bind only when there are more than three entries; with three or fewer,
        // getCount yields just the header row.
        if (item.size() > 3) {
            // Row position p shows entry p + 2 with rank p + 3, so row 1 shows the fourth entry as
            // rank 4.
            final RankListInfo info = item.get(position + 2).getInfo();
            // Clears any background and text left on the rank badge from earlier binds.
            holder.rankText.setBackgroundDrawable(null);
            holder.rankText.setText("");
            holder.rankNumText.setText((position + 3) + "");
            holder.rankNumText.setTypeface(rankTypeface);

            holder.rankNumText.setTextColor(Color.parseColor("#999999"));
            ImageLoader2.loadCircleImage(info.getAvatar(), holder.avatarImage);
            holder.nameText.setText(info.getUsername());
            ImageLoader2.loadImage(info.getCredit_url(), holder.levelImage);
            // rankType 0, 1 and 2 each pick their own label string; in each of these cases the
            // right text is the rank value.
            if (rankType == 0) {
                holder.roomLeftIdText.setText(com.blankj.utilcode.util.StringUtils.getString(R.string.anchor_pk_rank_adapter_line_155_match_1));
                holder.roomRightIdText.setText(info.getRank_value() + "");
            } else if (rankType == 1) {
                holder.roomLeftIdText.setText(com.blankj.utilcode.util.StringUtils.getString(R.string.anchor_pk_rank_adapter_line_158_match_1));
                holder.roomRightIdText.setText(info.getRank_value() + "");
            } else if (rankType == 2) {
                holder.roomLeftIdText.setText(com.blankj.utilcode.util.StringUtils.getString(R.string.anchor_pk_rank_adapter_line_161_match_1));
                holder.roomRightIdText.setText(info.getRank_value() + "");
            }
            holder.roomLeftIdText.setVisibility(View.VISIBLE);
            holder.roomRightIdText.setVisibility(View.VISIBLE);
            // The live icon shows only for role type 1 with live status 1.
            if (info.getRole_type() == 1) {
                if (info.getLiveStatus() == 1) {
                    holder.statusImage.setVisibility(View.VISIBLE);
                } else {
                    holder.statusImage.setVisibility(View.GONE);
                }
            } else {
                holder.statusImage.setVisibility(View.GONE);
            }
            bindAvatarFrame(holder.avatarFrame, info.getAvatarFrame());


            // 点击打开用户名片或进入房间
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (info.getRole_type() == 2) {//用户
                        // A true result stops here, before the click is reported.
                        if (LoginListDialogActivity.startActivity(activity)) {//跳转登录
                            return;
                        }
                        // Reports the user click with this list's liveId and anchorId, then opens
                        // the card for the entry's uid.
                        ClickStatistics.reportUserClick(liveId, anchorId, info.getUid());
                        Intent intent = new Intent();
                        intent.setClass(activity, CardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", info.getUid());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else if (info.getRole_type() == 1) {// 房间
                        // Reports the room click, then enters the room with its context map and
                        // the code built in the constructor.
                        ClickStatistics.reportRoomClick(liveId, anchorId, info.getRoomid());
                        RoomEntryHelper.enterRoomWithContext(activity, info.getRoomid(), info.getContextMap(), sourceType);
                    }

                }
            });
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep header rows and entry rows in separate recycle pools, so a recycled
        // convertView that reaches the entry branch carries a PkRankHolder tag.
        return 2;
    }

    private class PkRankHolder {
        private ImageView avatarImage; // 头像
        private LottieAnimationView avatarFrame;
        private TextView rankText; // 排名
        private TextView nameText; // 名字
        private ImageView levelImage; // 等级
        private TextView roomLeftIdText; // 左侧标签文本
        private TextView roomRightIdText; // 右侧排行值文本
        private TextView rankNumText;
        private ImageView statusImage;
    }
}
