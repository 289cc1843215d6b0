/*
 * Feeds an ExpandableListView with a ranking in which each group is one ranked entry and its
 * children are that entry's sub-ranking. The adapter keeps its own copy of the groups, which
 * updateGroups replaces along with the rank type. It also rebuilds the source code passed on room
 * entry. getGroupView and getChildView bind avatars, names, values, level images, live status and
 * animated avatar frames. Avatar taps share one rule: role 2 opens the user's card after a login
 * check, and role 1 enters the live room. Both cases record a click statistic tagged with pageId
 * and rankType.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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

import app.stats.ClickStatistics;
import app.util.ImageLoader2;
import app.util2.LottieLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor and updateGroups copy the caller's items into this list, so later changes to
     * the caller's list do not reach the adapter until updateGroups is called.
     */
    private CopyOnWriteArrayList<RankListInfos> groups = new CopyOnWriteArrayList<RankListInfos>();
    private BaseActivity activity;
    LayoutInflater inflater;
    /**
     * Used for click tracking, the source code and the rule that only rank type 1 shows the expand
     * arrow.
     */
    private int rankType;
    private int pageId;
    private int sourceId;
    public RankExpandableAdapter(BaseActivity activity, ArrayList<RankListInfos> groups, int rankType, int pageId) {
        this.activity = activity;
        this.groups.clear();
        this.groups.addAll(groups);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rankType = rankType;
        this.pageId = pageId;
        // Built from the constructor's rankType and rebuilt by updateGroups when rankType changes,
        // so it matches the rankType used by click tracking.
        sourceId = RoomEntryHelper.EntryType.buildCode(pageId, rankType);
    }

    /**
     * Any running frame animation is cancelled first so that a recycled view does not keep playing
     * the previous entry's frame. An empty or null URL hides the frame view; otherwise
     * LottieLoader loads it.
     */
    private void loadAvatarFrame(LottieAnimationView frameAnimation, String avatarFrameUrl) {
        if (frameAnimation.isAnimating()) {
            frameAnimation.cancelAnimation();
        }
        if (TextUtils.isEmpty(avatarFrameUrl)) {
            frameAnimation.setVisibility(View.GONE);
        } else {
            LottieLoader.load(frameAnimation, avatarFrameUrl);
        }
    }

    /**
     * Replaces the groups and the rank type together and recomputes sourceId from them, so room
     * entries opened after the switch report the new rank type.
     */
    public void updateGroups(List<RankListInfos> list, int rankType) {
        this.groups.clear();
        this.groups.addAll(list);
        this.rankType = rankType;
        this.sourceId = RoomEntryHelper.EntryType.buildCode(pageId, rankType);
        this.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group has a non-null sub list; getChildrenCount returns 0 for a null one, so
        // the list view does not ask for children in that case.
        return groups.get(groupPosition).getSubList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(
                    R.layout.starrank_second_layout, null);
            holder.avatarImage = (ImageView) convertView
                    .findViewById(R.id.iv_anchor_rank_img);
            holder.frameAnimation = convertView.findViewById(R.id.lav_avatar_frame);
            holder.rankingView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
            holder.nameView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            holder.levelImage = (ImageView) convertView
                    .findViewById(R.id.iv_anchor_rank_lev);
            holder.valueView = (TextView) convertView
                    .findViewById(R.id.iv_anchor_rank_value);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_rank_anchor_status);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Captured as final so that the avatar listener opens the entry bound now, even after the
        // row is recycled.
        final RankListInfo info = groups.get(groupPosition).getSubList().get(childPosition);
        // The first child of a group gets the star_sub_rank_second background and every later
        // child gets star_sub_rank_third.
        if (childPosition == 0) {
            holder.rankingView
                    .setBackgroundResource(R.drawable.star_sub_rank_second);
        } else {
            holder.rankingView
                    .setBackgroundResource(R.drawable.star_sub_rank_third);
        }

        ImageLoader2.loadCircleImage(info.getAvatar(), holder.avatarImage);

        holder.valueView.setText(info.getRank_value());
        ImageLoader2.loadImage(info.getCredit_url(), holder.levelImage);

        holder.nameView.setText(info.getUsername());
        // The live-status icon shows only for role 1 entries whose live status is 1. Every other
        // case sets it to GONE, so a recycled row never keeps an earlier icon.
        if (info.getRole_type() == 1) {
            if (info.getLiveStatus() == 1) {
                holder.statusImage.setVisibility(View.VISIBLE);
            }else{
                holder.statusImage.setVisibility(View.GONE);
            }
        } else {
            holder.statusImage.setVisibility(View.GONE);
        }
        loadAvatarFrame(holder.frameAnimation, info.getAvatarFrame());
        holder.avatarImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Child avatar taps are ignored when Utils.isFastClick reports a repeated tap; the
                // group avatar listener below has no such check.
                if (Utils.isFastClick()) {
                    return;
                }
                // For role 2, LoginListDialogActivity.startActivity returning true stops the tap
                // before tracking and navigation, so only signed-in taps are recorded and open the
                // card.
                if (info.getRole_type() == 2) {
                    if (LoginListDialogActivity.startActivity(activity)) {
                        return;
                    }
                    ClickStatistics.trackUserClick(pageId, rankType, info.getUid());
                    Intent intent = new Intent();
                    intent.setClass(activity, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (info.getRole_type() == 1) {
                    ClickStatistics.trackRoomClick(pageId, rankType, info.getRoomid());
                    // sourceId is the code built from pageId and the current rankType and tells
                    // the room entry where the visit came from.
                    RoomEntryHelper.enterRoomWithContext(activity, info.getRoomid(), info.getContextMap(), sourceId);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sub list counts as zero children rather than throwing.
        return groups.get(groupPosition).getSubList() == null ? 0 : groups.get(groupPosition).getSubList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(
                    R.layout.starrank_stair_layout, null);
            holder.avatarImage = (ImageView) convertView
                    .findViewById(R.id.iv_anchor_rank_img);
            holder.frameAnimation = convertView.findViewById(R.id.lav_avatar_frame);
            holder.rankingImage = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
            holder.nameView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
            holder.levelImage = (ImageView) convertView
                    .findViewById(R.id.iv_anchor_rank_lev);
            holder.valueView = (TextView) convertView
                    .findViewById(R.id.iv_anchor_rank_value);
            holder.rankNumView = (TextView) convertView
                    .findViewById(R.id.tv_star_rank_num);

            holder.giftNameView = (TextView) convertView
                    .findViewById(R.id.iv_anchor_rank_gift_name);
            holder.arrowImage = (ImageView) convertView
                    .findViewById(R.id.iv_anchor_rank_arrow);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_rank_anchor_status);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The expand arrow appears only on rank type 1 and only for groups that have at least one
        // child.
        if (rankType == 1 && groups.get(groupPosition).getSubList() != null && groups.get(groupPosition).getSubList()
                .size() > 0) {
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(View.GONE);
        }
        final RankListInfo info = groups.get(groupPosition).getInfo();
        Typeface font = Typeface.createFromAsset(activity.getAssets(),
                "fonts/NewRankBoardRankNumberFont.ttf");
        // The groups start at the fourth place of the ranking, so group 0 shows 4 and group 2
        // shows 6; the number is drawn with a font loaded from the app's assets.
        holder.rankNumView.setText(String.valueOf(groupPosition + 4));
        holder.rankNumView.setTypeface(font);
        holder.rankNumView.setTextColor(Color.parseColor("#999999"));

        // The arrow image flips with the expanded state of the group being bound.
        if (isExpanded)
            holder.arrowImage
                    .setBackgroundResource(R.drawable.expandable_arrows_dissel);
        else
            holder.arrowImage
                    .setBackgroundResource(R.drawable.expandable_arrows_sel);

        ImageLoader2.loadCircleImage(info.getAvatar(), holder.avatarImage);
        ImageLoader2.loadImage(info.getGift_image(), holder.rankingImage);

        ImageLoader2.loadImage(info.getCredit_url(),  holder.levelImage);
        holder.nameView.setText(info.getUsername());
        holder.giftNameView.setText(info.getGift_name());
        holder.valueView.setText(info.getRank_value());
        if (info.getRole_type() == 1) {
            if (info.getLiveStatus() == 1) {
                holder.statusImage.setVisibility(View.VISIBLE);
            } else {
                holder.statusImage.setVisibility(View.GONE);
            }
        } else {
            holder.statusImage.setVisibility(View.GONE);
        }
        loadAvatarFrame(holder.frameAnimation, info.getAvatarFrame());
        holder.avatarImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info.getRole_type() == 2) {
                    if (LoginListDialogActivity.startActivity(activity)) {
                        return;
                    }
                    ClickStatistics.trackUserClick(pageId, rankType, info.getUid());
                    Intent intent = new Intent();
                    intent.setClass(activity, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (info.getRole_type() == 1) {
                    ClickStatistics.trackRoomClick(pageId, rankType, info.getRoomid());
                    RoomEntryHelper.enterRoomWithContext(activity,
                            info.getRoomid(), info.getContextMap(), sourceId);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder {
        ImageView avatarImage;
        LottieAnimationView frameAnimation;
        ImageView rankingImage;
        TextView nameView;
        TextView valueView;
        TextView giftNameView;
        TextView rankNumView;
        ImageView levelImage;
        ImageView arrowImage;
        ImageView statusImage;
    }

    private class ChildViewHolder {
        ImageView avatarImage;
        LottieAnimationView frameAnimation;
        TextView rankingView;
        TextView nameView;
        TextView valueView;
        ImageView levelImage;
        ImageView statusImage;
    }

}
