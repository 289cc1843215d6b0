/*
 * Shows FriendInfo records as rows of relation_lv_prase_item, each with an avatar, name,
 * gender/age badge, constellation, intro and time, plus a relation icon and an invite button whose
 * rules depend on danceMode. getView binds each row and stores the friend's uid as a view tag; for
 * the button it also stores the list position. A single shared listener reads those tags back. An
 * avatar tap opens CardActivity, while a button tap calls followUser on a RelationFollowActivity
 * host or requestDance on a FollowFragment host. The host is kept as a plain Object and checked by
 * type at click time, so any other host ignores button taps.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.relation.RelationFollowActivity;
import com.alsania.utils.Utils;

import app.live.fragment.FollowFragment;
import app.util.ImageLoader2;

import java.util.List;

public class RelationPraiseAdapter extends BaseAdapter {

    private Context context;
    private List<FriendInfo> friends;
    private Object host;
    private boolean danceMode;

    public RelationPraiseAdapter(Context context, List<FriendInfo> friends, Object host, boolean danceMode) {
        this.context = context;
        this.friends = friends;
        this.host = host;
        this.danceMode = danceMode;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters in this package, this returns the FriendInfo itself rather
        // than the position.
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The holder is a local variable here, so each call works only on its own row's views.
        RelationPraiseHolder holder;
        if (convertView == null) {
            holder = new RelationPraiseHolder();
            view = View.inflate(context, R.layout.relation_lv_prase_item, null);

            holder.avatar = view.findViewById(R.id.iv_relation_prase_avatar);
            holder.nickname = view.findViewById(R.id.tv_relation_prase_nickname);
            holder.genderAge = view.findViewById(R.id.tv_relation_prase_gender_age);
            holder.star = view.findViewById(R.id.tv_relation_prase_star);
            holder.intro = view.findViewById(R.id.tv_relation_prase_shuoshuo);
            holder.time = view.findViewById(R.id.tv_relation_prase_time);
            holder.actionButton = view.findViewById(R.id.btn_action);
            holder.relationIcon = view.findViewById(R.id.iv_both_follow);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RelationPraiseHolder) view.getTag();
        }

        FriendInfo friend = friends.get(position);

        ImageLoader2.loadImage(friend.getAvatar(), holder.avatar);
        // The audio_play tag carries the uid, the iv_both_follow tag the list position
        holder.avatar.setTag(R.id.audio_play, friend.getUid());
        // Avatar taps carry only the uid tag, so the listener reads position 0 for them.
        holder.avatar.setOnClickListener(clickListener);

        holder.nickname.setText(friend.getUsername());

        // In danceMode the dance relation is checked first. A value of 2 shows the dancer icon. A
        // value of 1 hides the button and shows the friend icon only for relation 3. Any other
        // dance value falls through to the relation checks below.
        if (this.danceMode) {
            if (friend.getDance_relation() == 2) {
                holder.actionButton.setVisibility(View.GONE);
                holder.relationIcon.setBackgroundResource(R.drawable.relation_dancer);
                holder.relationIcon.setVisibility(View.VISIBLE);
            } else if (friend.getDance_relation() == 1) {
                holder.actionButton.setVisibility(View.GONE);
                if (friend.getRelation() == 3) {
                    holder.relationIcon.setBackgroundResource(R.drawable.friend_relation_image);
                    holder.relationIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.relationIcon.setVisibility(View.GONE);
                }
            } else {
                // Relation 0 or 1 hides both views, 2 shows the invite button alone, and 3 shows
                // the button plus the friend icon; a relation outside 0 to 3 changes neither view,
                // so the row keeps what it showed before.
                if (friend.getRelation() == 0 || friend.getRelation() == 1) {
                    holder.actionButton.setVisibility(View.GONE);
                    holder.relationIcon.setVisibility(View.GONE);
                } else if (friend.getRelation() == 2) {
                    holder.actionButton.setText(R.string.invite_dp);
                    // Both tags are rewritten on each bind, so a recycled button reports the uid
                    // and position of the friend currently shown.
                    holder.actionButton.setTag(R.id.iv_both_follow, position);
                    holder.actionButton.setTag(R.id.audio_play, friend.getUid());
                    holder.actionButton.setOnClickListener(clickListener);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.relationIcon.setVisibility(View.GONE);
                } else if (friend.getRelation() == 3) {
                    holder.actionButton.setText(R.string.invite_dp);
                    holder.actionButton.setTag(R.id.audio_play, friend.getUid());
                    holder.actionButton.setTag(R.id.iv_both_follow, position);
                    holder.actionButton.setOnClickListener(clickListener);
                    holder.actionButton.setVisibility(View.VISIBLE);

                    holder.relationIcon.setBackgroundResource(R.drawable.friend_relation_image);
                    holder.relationIcon.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Outside danceMode the button is always hidden, and the dancer icon for dance
            // relation 2 takes precedence over the friend icon for relation 3.
            holder.actionButton.setVisibility(View.GONE);
            if (friend.getDance_relation() == 2) {
                holder.relationIcon.setBackgroundResource(R.drawable.relation_dancer);
                holder.relationIcon.setVisibility(View.VISIBLE);
            } else if (friend.getRelation() == 3) {
                holder.relationIcon.setBackgroundResource(R.drawable.friend_relation_image);
                holder.relationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.relationIcon.setVisibility(View.GONE);
            }
        }
        // Gender 1 gives the male badge and every other value the female one, the reverse of the
        // default in FriendNotificationAdapter; e.g. a male aged 30 shows "30 ♂".
        if (friend.getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            holder.genderAge.setText(Utils.getAge(friend.getBirthday()) + " " + "♂");
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText(Utils.getAge(friend.getBirthday()) + " " + "♀");
        }
        holder.star.setText(Utils.getConstellation(friend.getBirthday()));
        holder.intro.setText(friend.getIntro());
        holder.time.setText(Utils.formatTime(friend.getActionDay()));
        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Missing tags default to 0, so a view without a uid tag passes uid 0 and an avatar
            // tap passes position 0.
            int uid = 0;
            if (v.getTag(R.id.audio_play) != null) {
                uid = (Integer) v.getTag(R.id.audio_play);
            }
            int position = 0;
            if (v.getTag(R.id.iv_both_follow) != null) {
                position = (Integer) v.getTag(R.id.iv_both_follow);
            }
            // Dispatches on the clicked view's id; in both host cases the button passes 1 as the
            // first argument, followed by the tagged uid and position.
            switch (v.getId()) {
                case R.id.btn_action:
                    if (RelationPraiseAdapter.this.host instanceof RelationFollowActivity) {
                        ((RelationFollowActivity) RelationPraiseAdapter.this.host).followUser(1, uid, position);
                    }else if (RelationPraiseAdapter.this.host instanceof FollowFragment){
                        ((FollowFragment) RelationPraiseAdapter.this.host).requestDance(1, uid, position);
                    }
                    break;
                case R.id.iv_relation_prase_avatar:
                    // Starts CardActivity from the adapter's context with the tapped uid under the
                    // "id" extra.
                    Intent intent = new Intent(context,CardActivity.class);
                    intent.putExtra("id",uid);
                    context.startActivity(intent);
                    break;
            }
        }
    };

    private class RelationPraiseHolder {
        ImageView avatar;
        TextView nickname;
        TextView genderAge;
        TextView star;
        TextView intro;
        TextView time;
        Button actionButton;
        ImageView relationIcon;
    }
}
