/*
 * Shows user search results from a FriendInfo list given at construction. Each row has an avatar,
 * gender icon, name, age, constellation, intro and luck number. The signed-in user's info, loaded
 * from AppPrefs once in the constructor, decides whether a row offers the private-message button,
 * which is hidden on that user's own row. The button opens ChatActivity with the friend's id,
 * avatar, relation, nickname and gender in a Bundle. Tapping the avatar opens CardActivity with
 * the user id.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hilive.live.R;
import com.hilive.live.R;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;

import java.util.List;

import app.util.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.ProfileConstants;

public class FriendSearchAdapter2 extends BaseAdapter {
    private BaseActivity activity;
    /**
     * Taken from the activity's system service in the constructor and used to inflate each new
     * row.
     */
    LayoutInflater inflater;
    private LoginResultInfo loginInfo;
    /**
     * Read directly by getCount and getItem, so it must not be null.
     */
    private List<FriendInfo> friends;

    public FriendSearchAdapter2(BaseActivity context, List<FriendInfo> friends) {
        this.friends = friends;
        this.activity = context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loaded once here; the message-button check in getView reads this stored value for the
        // adapter's whole life.
        loginInfo = AppPrefs.loadLoginInfo(this.activity);
    }


    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int i) {
        return friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FriendViewHolder holder = null;
        if (view == null) {
            // Inflated with a null parent, so the list's layout params are not applied to the row
            // root at inflation.
            view = inflater.inflate(R.layout.search_user_cell, null);
            holder = new FriendViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.iv_search_user_avatar);
            holder.nameText = (TextView) view.findViewById(R.id.tv_search_user_name);
            holder.ageText = (TextView) view.findViewById(R.id.tv_search_user_age);
            holder.constellationText = (TextView) view.findViewById(R.id.tv_search_user_constellation);
            holder.descriptionText = (TextView) view.findViewById(R.id.tv_search_user_description);
            holder.luckText = (TextView) view.findViewById(R.id.tv_luck_number);
            holder.genderIcon = (ImageView) view.findViewById(R.id.iv_search_user_gender);
            holder.messageButton = (Button) view.findViewById(R.id.btn_private_message);
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder) view.getTag();
        }
        // Guards the bind; if the index is out of range the view is returned as it was, still
        // showing its earlier content.
        if (null != friends && friends.size() > 0 && i < friends.size()) {
            final FriendInfo friend = friends.get(i);
            ImageLoader2.loadCircleImage(friend.getAvatar(), holder.avatar);
            // Gender 2 gets the female icon; every other value gets the male icon.
            if (friend.getGender() == 2) {
                holder.genderIcon.setBackgroundResource(R.drawable.icon_female_gender_bg);
            } else {
                holder.genderIcon.setBackgroundResource(R.drawable.icon_male_gender_bg);
            }
            holder.nameText.setText(friend.getUsername());
            // The value -1 from Utils.getAge is the case that clears the age badge below.
            int age = Utils.getAge(friend.getBirthday());
            if (age != -1) {
                // This branch tests ProfileConstants.maleCode rather than 2. A gender that is
                // neither value shows the male icon above but the female age background here.
                if (friend.getGender() == ProfileConstants.maleCode) {
                    holder.ageText.setText(age + activity.getString(R.string.activity_age));
                    holder.ageText.setBackgroundResource(R.drawable.male_age_bg);
                } else {
                    holder.ageText.setText(age + activity.getString(R.string.activity_age));
                    holder.ageText.setBackgroundResource(R.drawable.female_age_bg);
                }
            } else {
                holder.ageText.setText("");
                // Resource id 0 removes any background left on a recycled row.
                holder.ageText.setBackgroundResource(0);
            }
            if (friend.getLuckNumber() != null) {
                holder.luckText.setVisibility(View.VISIBLE);
                holder.luckText.setText(friend.getLuckNumber());
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not a luck
                // number exists.
                holder.luckText.setVisibility(View.INVISIBLE);
            }
            holder.constellationText.setText(Utils.getConstellation(friend.getBirthday()) + activity.getString(R.string.constellation_util));
            holder.descriptionText.setText(friend.getIntro());
            // The button shows only on rows of other users; on the signed-in user's own row it is
            // hidden and keeps no fresh listener.
            if (friend.getUid() != loginInfo.getUserId()) {
                holder.messageButton.setVisibility(View.VISIBLE);
                holder.messageButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(activity, ChatActivity.class);
                        // The extras travel in one Bundle under the keys fuid, favatar, relation,
                        // fnickname and f_gender.
                        Bundle bundle = new Bundle();
                        bundle.putInt("fuid", friend.getUid());
                        bundle.putString("favatar", friend.getAvatar());
                        bundle.putInt("relation", friend.getRelation());
                        bundle.putString("fnickname", friend.getUsername());
                        bundle.putInt("f_gender", friend.getGender());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder.messageButton.setVisibility(View.INVISIBLE);
            }
            // The avatar listener is reset on every bind so a recycled row opens the card of the
            // friend it now shows.
            holder.avatar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, CardActivity.class);
                    intent.putExtra("id", friend.getUid());
                    activity.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class FriendViewHolder {
        private ImageView avatar;
        private TextView nameText;
        private TextView ageText;
        private TextView constellationText;
        private TextView descriptionText;
        private TextView luckText;
        private ImageView genderIcon;
        private Button messageButton;
    }
}
