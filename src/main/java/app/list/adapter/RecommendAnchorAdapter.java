/*
 * Shows a mixed list of anchor rows and date header rows, choosing the layout from each item's
 * historyType: 0 builds an anchor row, and any other value builds a date header. Anchor rows keep
 * their child views in a RecommendViewHolder and bind avatar, nickname, intro, gender, level
 * badge, a follow button styled by relation, and a looping live animation. Follow-button taps are
 * not acted on here; they are posted as a FollowEvent on the EventHub bus with the anchor's uid
 * and row position.
 */
package app.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.utils.Utils;

import java.util.List;

import app.event.FollowEvent;
import app.util.ImageLoader2;
import app.util2.DensityUtils;
import app.util2.ImageScaleCallback;
import bus.EventHub;

public class RecommendAnchorAdapter extends BaseAdapter {
    private final Context context;
    /**
     * May be null, in which case getCount reports 0.
     */
    List<RecommendAnchorInfo> anchors;

    public RecommendAnchorAdapter(Context context, List<RecommendAnchorInfo> recommendAnchorInfo) {
        this.context = context;
        this.anchors = recommendAnchorInfo;
    }

    @Override
    public int getCount() {
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public RecommendAnchorInfo getItem(int position) {
        return anchors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types make the list keep separate recycling pools for the two layouts, so
     * historyType must be 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning historyType keeps a date header view from being handed to an anchor row as
        // convertView, and vice versa.
        return anchors.get(position).historyType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        RecommendAnchorInfo recommendAnchorInfo = anchors.get(position);
        if (recommendAnchorInfo.historyType == 0) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_item, parent, false);
                holder = new RecommendViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
                holder.nickname = (TextView) convertView.findViewById(R.id.tv_invite_nickname);
                holder.gender = convertView.findViewById(R.id.iv_gender);
                holder.level = (ImageView) convertView.findViewById(R.id.iv_invite_level);
                holder.inviteButton = (TextView) convertView.findViewById(R.id.tv_invite_button);
                holder.roomId = (TextView) convertView.findViewById(R.id.tv_invite_room_id);
                holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
                holder.liveAnimation = convertView.findViewById(R.id.tv_live);
                convertView.setTag(holder);
            } else {
                holder = (RecommendViewHolder) convertView.getTag();
            }

            holder.moreIcon.setVisibility(View.GONE);

            ImageLoader2.loadCircleImage(context, recommendAnchorInfo.getAvatar(), holder.avatar);
            holder.nickname.setText(recommendAnchorInfo.getNickname());
            holder.roomId.setText(recommendAnchorInfo.getIntro());
            // Gender "1" shows the boy icon; any other value shows the girl icon.
            if (recommendAnchorInfo.getGender().equals("1")) {
                holder.gender.setImageResource(R.drawable.icon_gender_boy);
            } else {
                holder.gender.setImageResource(R.drawable.icon_gender_girl);
            }

            // The level image is loaded from a URL built from the level, with an
            // ImageScaleCallback given the level view and 13dp.
            ImageLoader2.loadBitmap(Utils.getUserLevelUrl(recommendAnchorInfo.level), holder.level, new ImageScaleCallback(holder.level, DensityUtils.dp2px(13)));

            // Relations 0 and 1 use the search-follow background and purple text, each with its
            // own label. Relation 2 and any other value use the followed background and grey text.
            switch (recommendAnchorInfo.getRelation()) {
                case 0:
                    holder.inviteButton.setBackgroundResource(R.drawable.icon_search_followed);
                    holder.inviteButton.setText(StringUtils.getString(R.string.friend_activity_line_52_match_1));
                    holder.inviteButton.setTextColor(Color.parseColor("#C773FF"));
                    break;
                case 1:
                    holder.inviteButton.setBackgroundResource(R.drawable.icon_search_followed);
                    holder.inviteButton.setText(StringUtils.getString(R.string.history_record_adapter_line_104_match_1));
                    holder.inviteButton.setTextColor(Color.parseColor("#C773FF"));
                    break;
                case 2:
                    holder.inviteButton.setBackgroundResource(R.drawable.icon_home_followed);
                    holder.inviteButton.setText(StringUtils.getString(R.string.card_other_fragment_line_461_match_1));
                    holder.inviteButton.setTextColor(Color.parseColor("#acabab"));
                    break;
                default:
                    holder.inviteButton.setBackgroundResource(R.drawable.icon_home_followed);
                    holder.inviteButton.setText(StringUtils.getString(R.string.history_record_adapter_line_114_match_1));
                    holder.inviteButton.setTextColor(Color.parseColor("#acabab"));
                    break;
            }
            // The item is stored on the button under a view-id key, alongside the ordinary tag.
            holder.inviteButton.setTag(R.id.iv_user_avatar, recommendAnchorInfo);
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type is 1 when the relation is 0 or 1, and 2 otherwise; for example,
                    // relation 2 gives type 2. The relation is read when the tap happens, not when
                    // the row is bound.
                    int type = recommendAnchorInfo.getRelation() != 0 && recommendAnchorInfo.getRelation() != 1 ? 2 : 1;
                    EventHub.getInstance().post(new FollowEvent(FollowEvent.FollowEventType.FOLLOW, type, recommendAnchorInfo.getUid(), position));
                }
            });

            //如果主播在直播状态，动画
            if (recommendAnchorInfo.getLive_status() == 1) {

                // Tag 1 marks a view whose animation is already playing, so a live row rebound
                // onto that view keeps it running instead of restarting. A null or 0 tag loads and
                // starts the looping animation.
                if (holder.liveAnimation.getTag() == null || (holder.liveAnimation.getTag() != null && !holder.liveAnimation.getTag().equals(1))) {
                    holder.liveAnimation.setVisibility(View.VISIBLE);
                    holder.liveAnimation.setAnimation("lottie/live.json");
                    holder.liveAnimation.playAnimation();
                    holder.liveAnimation.setTag(1);
                    holder.liveAnimation.loop(true);
                }
            } else {
                // The tag is reset to 0 so that the next live bind on this view starts the
                // animation again.
                holder.liveAnimation.setTag(0);
                holder.liveAnimation.cancelAnimation();
                holder.liveAnimation.setVisibility(View.GONE);
            }
        } else {
            // The date header has no holder: it is inflated once per recycled view, and its text
            // view is looked up again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_history_date_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_history_date)).setText(recommendAnchorInfo.historyDate);
        }
        return convertView;
    }

    private class RecommendViewHolder {
        ImageView avatar;
        TextView nickname;
        ImageView gender;
        ImageView level;
        TextView inviteButton;
        TextView roomId;
        ImageView moreIcon;
        LottieAnimationView liveAnimation;
    }

}
