/*
 * Renders FriendInfo search results with an avatar, a level badge, the name, intro text, a follow
 * button and a looping live animation. Follow taps do not change the data here. Instead they post
 * a FollowEvent through EventDispatcher carrying the wanted action, the user id and the row
 * position, and a subscriber elsewhere acts on it. The showInvite flag fixed at construction
 * decides whether the follow button appears at all, and listType picks the event type.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ColorUtils;
import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;

import java.util.List;

import app.cylara.ui.ImageHeightFitter;
import app.event.FollowEvent;
import app.util.ImageLoader2;
import app.bus.EventDispatcher;

public class FriendSearchAdapter extends BaseAdapter {

    private BaseActivity activity;
    private List<FriendInfo> friends;
    private boolean showInvite;
    public boolean selectable = false;
    private int listType;
    LayoutInflater inflater;

    public FriendSearchAdapter(boolean showInvite, BaseActivity context, List<FriendInfo> friends, int type) {
        this.showInvite = showInvite;
        this.activity = context;
        this.listType = type;
        this.friends = friends;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps the ListView from asking for any rows.
        if (friends == null) {
            return 0;
        } else {
            return friends.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the FriendInfo, so callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        FriendViewHolder holder = null;
        final FriendInfo friend = friends.get(position);
            if (row == null) {
                // Inflating with the parent and attachToRoot false applies the ListView's layout
                // params without attaching the row.
                row = inflater.inflate(R.layout.layout_search_item, parent, false);
                holder = new FriendViewHolder();
                holder.avatar = (ImageView) row.findViewById(R.id.iv_user_avatar);
                holder.nickname = (TextView) row.findViewById(R.id.tv_invite_nickname);
                holder.gender = (ImageView) row.findViewById(R.id.iv_gender);
                holder.level = (ImageView) row.findViewById(R.id.iv_invite_level);
                holder.inviteButton = (TextView) row.findViewById(R.id.tv_invite_button);
                holder.roomId = (TextView) row.findViewById(R.id.tv_invite_room_id);
                holder.moreIcon = (ImageView) row.findViewById(R.id.iv_more);
                holder.liveView = (LottieAnimationView) row.findViewById(R.id.tv_live);
                row.setTag(holder);

            } else {
                holder = (FriendViewHolder) row.getTag();
            }
            // Search rows never use these two views, so they are hidden on every bind, including
            // on recycled rows.
            holder.moreIcon.setVisibility(View.GONE);
            holder.gender.setVisibility(View.GONE);
            ImageLoader2.loadCircleImage(activity, friend.getAvatar(), holder.avatar);
            // Anchors show their level image and other users their credit image; ImageHeightFitter
            // receives the loaded bitmap for the level view.
            ImageLoader2.loadBitmap(activity, friend.anchor ? friend.getLevelUrl() : friend.creditUrl, new ImageHeightFitter(holder.level, activity));
            holder.nickname.setText(friend.getUsername());
            holder.roomId.setText(friend.getIntro());
        // Relation 2 or 3 gets the followed text and grey colour; every other value, including
        // unknown ones, gets the follow style.
        if (friend.getRelation() == 2 || friend.getRelation() == 3){
            holder.inviteButton.setBackgroundResource(R.drawable.icon_home_followed);
            holder.inviteButton.setText(R.string.followed_str);
            holder.inviteButton.setTextColor(Color.parseColor("#acabab"));
        } else {
            holder.inviteButton.setBackgroundResource(R.drawable.icon_search_followed);
            holder.inviteButton.setText(R.string.follow_str);
            holder.inviteButton.setTextColor(ColorUtils.getColor(R.color.ThemeColor));
        }
            // Stored under a resource-id key so it does not clash with a plain tag on the same
            // button.
            holder.inviteButton.setTag(R.id.iv_user_avatar, friend);
        holder.inviteButton.setVisibility(showInvite ? View.VISIBLE : View.GONE);
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int args;
                // Relation 0 or 1 sends args 1 and anything else sends 2. So relation 5 is styled
                // as not followed yet still sends 2.
                if (friend.getRelation() == 0 || friend.getRelation() == 1){
                    args = 1;
                } else {
                    args = 2;
                }
                // listType 4 is reported as the follow list and every other type as the fans list;
                // position lets the subscriber find the row.
                EventDispatcher.getDefault().post(new FollowEvent(listType == 4 ? FollowEvent.FollowEventType.FOLLOW_LIST : FollowEvent.FollowEventType.FANS_LIST, args, friend.getUid(), position));
            }
        });
        if (friend.getLiveStatus() == 1){
            // Tag 1 marks a view whose animation is already running, so rebinding a live user does
            // not restart it. A null or 0 tag means the animation must be started.
            if (holder.liveView.getTag() == null || (holder.liveView.getTag() != null && !holder.liveView.getTag().equals(1))){
                holder.liveView.setVisibility(View.VISIBLE);
                holder.liveView.setAnimation("lottie/live.json");
                holder.liveView.playAnimation();
                holder.liveView.setTag(1);
                holder.liveView.loop(true);
            }
        } else {
            // Resetting the tag to 0 lets the animation start again if this recycled row later
            // shows a live user.
            holder.liveView.setTag(0);
            holder.liveView.cancelAnimation();
            holder.liveView.setVisibility(View.GONE);
        }
        return row;
    }

    private class FriendViewHolder {
        ImageView avatar;
        TextView nickname;
        ImageView gender;
        ImageView level;
        TextView inviteButton;
        TextView roomId;
        ImageView moreIcon;
        LottieAnimationView liveView;
    }
}
