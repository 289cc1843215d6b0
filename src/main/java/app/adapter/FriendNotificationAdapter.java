/*
 * Binds a list of FriendInfo records into rows of the friend_list_cell layout. Each row shows an
 * avatar, a name, an age badge styled by gender, a constellation, a time, an optional activity
 * line and a relation icon. The list given to the constructor is held by reference and drives both
 * getCount and getView. getView reuses recycled rows through a holder stored as the row's tag, and
 * rewrites each bound field so values from an earlier friend do not carry over.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.utils.Utils;

import app.util.ImageLoader2;
import app.util2.ProfileConstants;

import java.util.List;

public class FriendNotificationAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Context context;
    private List<FriendInfo> friends;

    public FriendNotificationAdapter(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;
        // The inflater is fetched once from the constructor's context and reused for every new
        // row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list shows nothing instead of failing on size().
        if (friends != null) {
            return friends.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the FriendInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared holder field, reassigned at the start of every getView call from either a new
     * inflation or the recycled row's tag.
     */
    private FriendNotificationHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once and cached in the holder tag; recycled rows read that tag
        // and skip the lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.friend_list_cell, null);
            holder = new FriendNotificationHolder();
            holder.avatar = view.findViewById(R.id.iv_friend_notification);
            holder.nickname = view.findViewById(R.id.tv_friend_notification_name);
            holder.genderAge = view.findViewById(R.id.tv_friend_notification_age_gender);
            holder.constellation = view.findViewById(R.id.tv_friend_notification_constellation);
            holder.intro = view.findViewById(R.id.tv_friend_notification_intro);
            holder.dateline = view.findViewById(R.id.tv_friend_notification_dateline);
            holder.relationIcon = view.findViewById(R.id.iv_friend_notification_relation);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FriendNotificationHolder) view.getTag();
        }

        // Guards against a list that shrank or was cleared after getCount was read; when the guard
        // fails, the recycled row keeps whatever it showed before.
        if (friends != null && friends.size() > 0 && position < friends.size()) {
            FriendInfo friend = friends.get(position);

            ImageLoader2.loadImage(friend.getAvatar(), holder.avatar);

            holder.nickname.setText(friend.getUsername());
            // Any gender value other than femaleCode falls through to the male badge. The badge
            // text is the age from Utils.getAge, a space and the symbol, e.g. age 23 and female
            // gives "23 " followed by femaleSymbol.
            if (friend.getGender() == ProfileConstants.femaleCode) {
                holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
                holder.genderAge.setText(String.format("%d %s", Utils.getAge(friend.getBirthday()), ProfileConstants.femaleSymbol));
            } else {
                holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
                holder.genderAge.setText(String.format("%d %s", Utils.getAge(friend.getBirthday()), ProfileConstants.maleSymbol));
            }
            holder.constellation.setText(Utils.getConstellation(friend.getBirthday()));
            holder.dateline.setText(Utils.formatTime(friend.getActionDay()));
            // With no activity name the intro is cleared explicitly, since a recycled row could
            // still hold the previous friend's text.
            if (friend.getActivityName() != null) {
                holder.intro.setText(String.format(context.getString(R.string.ask_vote_for_me), friend.getActivityName()));
            } else {
                holder.intro.setText("");
            }
            // Only relation value 3 shows the icon; every other value hides it with GONE, so it
            // takes no space and an icon left on a recycled row disappears.
            if (friend.getRelation() == 3) {
                holder.relationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.relationIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private class FriendNotificationHolder {
        private ImageView avatar;
        private TextView nickname;
        private TextView genderAge;
        private TextView constellation;
        private TextView intro;
        private TextView dateline;
        private ImageView relationIcon;
    }
}
