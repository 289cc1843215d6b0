/*
 * Binds FriendInfo entries to friend-list rows whose widgets depend on listType (1 to 5) and on
 * the actionsVisible flag. getView first fills the common fields: avatar, name, praise count, age,
 * gender icon, city, constellation, date and intro. A listType branch then picks which of the
 * action button, private-message icon, show button and praise text appear. Every click target
 * shares itemClickListener and carries its FriendInfo under the R.id.arrow tag key; the listener
 * reads it back and, by view id, opens a room, a card page or a chat, or asks the host activity's
 * fragment to change the follow relation.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.CityInfo;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.show.RoomEntryHelper;
import com.alsania.utils.Utils;

import app.stats.Analytics;
import city.CityRepository;
import app.util2.ProfileConstants;
import app.util.ImageLoader2;
import app.tracking.PageType;
import poster.PosterCleaner;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    public boolean selectMode = false;

    /**
     * For list types 2, 3 and 4, false hides both the action button and the private-message icon,
     * overriding the visibility set just before it.
     */
    private boolean actionsVisible;
    /**
     * Serves as the context for inflation and resources, and is checked with instanceof in the
     * click handler to find which fragment handles follow requests.
     */
    private BaseActivity activity;

    private List<FriendInfo> friends;

    /**
     * Selects one branch in getView. A value outside 1 to 5 gets only the common fields, the
     * private-message listener, a hidden gender icon and a stopped live animation.
     */
    private int listType;

    public FriendListAdapter(boolean actionsVisible, BaseActivity activity, List<FriendInfo> friends, int listType) {
        this.actionsVisible = actionsVisible;
        this.activity = activity;
        this.friends = friends;
        this.listType = listType;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class FriendViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView ageText;
        private TextView constellationText;
        private TextView introText;
        private LottieAnimationView liveAnimation;
        private TextView datelineText;
        private TextView cityText;
        private ImageView relationImage;
        private ImageView actionButton;
        private Button showButton;
        private ImageView sexImage;
        private ImageView privateMessageImage;
        private TextView praiseText;
        private RelativeLayout rootLayout;
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {

        FriendViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.friend_list_cell, null);
            holder = new FriendViewHolder();

            holder.avatarImage = (ImageView) v.findViewById(R.id.iv_friend_notification);
            holder.praiseText = v.findViewById(R.id.tv_private_praise);
            holder.nameText = (TextView) v.findViewById(R.id.tv_friend_notification_name);
            holder.ageText = (TextView) v.findViewById(R.id.tv_friend_notification_age_gender);
            holder.constellationText = (TextView) v.findViewById(R.id.tv_friend_notification_constellation);
            holder.introText = (TextView) v.findViewById(R.id.tv_friend_notification_intro);
            holder.liveAnimation =  v.findViewById(R.id.tv_live);
            holder.datelineText = v.findViewById(R.id.tv_friend_notification_dateline);
            holder.relationImage = v.findViewById(R.id.iv_friend_notification_relation);
            holder.cityText = v.findViewById(R.id.tv_friend_notification_city);
            holder.actionButton = v.findViewById(R.id.btn_action);
            holder.sexImage = v.findViewById(R.id.iv_friend_notification_sex);
            holder.showButton = v.findViewById(R.id.btn_show);
            holder.privateMessageImage = v.findViewById(R.id.iv_private_message);
            holder.rootLayout = v.findViewById(R.id.root);
            v.setTag(holder);
        } else {
            holder = (FriendViewHolder) v.getTag();
        }
        // The root's listener and tag are set on every bind so that a recycled row always points
        // at the current friend.
        holder.rootLayout.setOnClickListener(itemClickListener);
        FriendInfo friend = friends.get(position);
        holder.rootLayout.setTag(R.id.arrow, friend);
        // The row index is written into the FriendInfo so the action-button click can pass it on
        // to requestRelation or requestFollow. It is overwritten each time the entry is bound.
        friend.position = position;
        ImageLoader2.loadCircleImage(friend.getAvatar(), holder.avatarImage);
        holder.avatarImage.setTag(R.id.arrow, friend);
        holder.nameText.setText(friend.getUsername());
        holder.praiseText.setText(StringUtils.getString(R.string.start_times,friend.getTotalpraisenum()));
        holder.ageText.setText(Utils.getAge(friend.getBirthday()) + StringUtils.getString(R.string.age_str));
        // Only ProfileConstants.femaleCode selects the woman icon; every other gender value gets
        // the man icon.
        if (friend.getGender() == ProfileConstants.femaleCode) {
            holder.sexImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_user_card_head_woman));
        } else {
            holder.sexImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.icon_user_card_head_man));
        }

        // The city value is split on "-" and its second part is parsed as an integer city id; for
        // example, "5-120" looks up city 120. It therefore needs at least two parts with a numeric
        // second part. An empty or null city clears the text, so a recycled row does not show the
        // previous friend's city.
        if (!TextUtils.isEmpty(friend.getCity())) {
            CityInfo cityInfo = CityRepository.findCity(Integer.parseInt(friend.getCity().split("-")[1]));
            holder.cityText.setText(cityInfo.getCityName());
        } else {
            holder.cityText.setText("");
        }
        holder.constellationText.setText(Utils.getConstellation(friend.getBirthday()) + StringUtils.getString(R.string.seat_str));
        holder.datelineText.setText(Utils.formatDate(friend.getActionDay()));
        holder.introText.setText(friend.getIntro());
        // The private-message icon is tagged and wired for every list type, and only its
        // visibility varies below.
        holder.privateMessageImage.setTag(R.id.arrow, friend);
        holder.privateMessageImage.setOnClickListener(itemClickListener);
        // Type 2: relation 0 or 1 gets the add icon with a listener and stays clickable. Relation
        // 2 gets the added icon and relation 3 the mutual icon, both made unclickable. Any other
        // relation leaves the icon from the row's previous binding.
        if (listType == 2) {
            holder.privateMessageImage.setVisibility(View.VISIBLE);
            holder.praiseText.setVisibility(View.GONE);
            holder.showButton.setVisibility(View.GONE);
            if (friend.getRelation() == 0 || friend.getRelation() == 1) {
                holder.actionButton.setTag(R.id.arrow, friend);
                holder.actionButton.setOnClickListener(itemClickListener);
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_add));
                holder.actionButton.setClickable(true);
            } else if (friend.getRelation() == 2) {
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_added));
                holder.actionButton.setClickable(false);
            } else if (friend.getRelation() == 3) {
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_each));
                holder.actionButton.setClickable(false);
            }
            if (actionsVisible) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.privateMessageImage.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.privateMessageImage.setVisibility(View.GONE);
            }
        } else if (listType == 1) {
            holder.praiseText.setVisibility(View.GONE);
            holder.privateMessageImage.setVisibility(View.VISIBLE);
            holder.showButton.setVisibility(View.GONE);
            if (friend.getRoomId() != 0) {
                holder.showButton.setVisibility(View.VISIBLE);
                holder.showButton.setTag(R.id.arrow, friend);
                holder.showButton.setOnClickListener(itemClickListener);
            }
        } else if (listType == 4) {
            holder.praiseText.setVisibility(View.GONE);
            holder.privateMessageImage.setVisibility(View.VISIBLE);
            holder.showButton.setVisibility(View.GONE);
            if (friend.getRelation() == 0 || friend.getRelation() == 1) {
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_add));
            } else if (friend.getRelation() == 2) {
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_added));
            } else if (friend.getRelation() == 3) {
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_each));
            }
            if (actionsVisible) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.privateMessageImage.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.privateMessageImage.setVisibility(View.GONE);
            }
            holder.actionButton.setTag(R.id.arrow, friend);
            holder.actionButton.setOnClickListener(itemClickListener);
        } else if (listType == 3) {
            holder.praiseText.setVisibility(View.GONE);
            holder.privateMessageImage.setVisibility(View.VISIBLE);
            holder.showButton.setVisibility(View.GONE);
            if (friend.getRelation() == 0 || friend.getRelation() == 1) {
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_add));
            } else if (friend.getRelation() == 2) {
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_added));
            } else if (friend.getRelation() == 3) {
                holder.actionButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_relation_each));
            }
            if (actionsVisible) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.privateMessageImage.setVisibility(View.VISIBLE);
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.privateMessageImage.setVisibility(View.GONE);
            }
            holder.actionButton.setTag(R.id.arrow, friend);
            holder.actionButton.setOnClickListener(itemClickListener);
        } else if (listType == 5) {
            holder.praiseText.setVisibility(View.VISIBLE);
            holder.showButton.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.privateMessageImage.setVisibility(View.GONE);
        }
        holder.sexImage.setVisibility(listType == 3 ? View.VISIBLE : View.GONE);

        // The tag marks whether the live animation is already playing on this recycled view
        if (friend.getLiveStatus() == 1 && listType == 4){
            // The test passes when the tag is null or anything other than the Integer 1. The
            // animation therefore starts only when the view is not already marked as playing: a
            // row tagged 0 restarts it, while a row tagged 1 keeps its running loop untouched.
            if(holder.liveAnimation.getTag() == null || (holder.liveAnimation.getTag() != null && !holder.liveAnimation.getTag().equals(1))) {
                holder.liveAnimation.setVisibility(View.VISIBLE);
                holder.liveAnimation.setAnimation("lottie/live.json");
                holder.liveAnimation.playAnimation();
                holder.liveAnimation.setTag(1);
                holder.liveAnimation.loop(true);
            }
        }else {
            // Tagging 0 here ensures that the next live bind of this recycled view starts the
            // animation again.
            holder.liveAnimation.setTag(0);
            holder.liveAnimation.cancelAnimation();
            holder.liveAnimation.setVisibility(View.GONE);
        }
        return v;

    }

    /**
     * As an instance field initializer, this is assigned during construction, before any getView
     * call reads it.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens while Utils.isFastClick() returns true.
            if (!Utils.isFastClick()) {
                // Each of the four handled views was tagged with its FriendInfo under R.id.arrow
                // in getView, so the cast holds for every case below.
                FriendInfo friend = (FriendInfo) v.getTag(R.id.arrow);
                Intent intent;
                switch (v.getId()) {
                    case R.id.root:
                        // A live friend's row records a room view for the follow-room list page
                        // and enters the room through the roomid field. Otherwise the tap logs a
                        // profile view and opens the card page for the uid.
                        if (friend.getLiveStatus() == 1 ){
                            PosterCleaner.recordRoomView(friend.roomid, PageType.FollowRoomList);
                                RoomEntryHelper.enterRoom(activity, friend.roomid, RoomEntryHelper.EntryType.CARD_PAGE_PRAISE_ENTRY.getCode());
                        }else {
                            Analytics.trackProfileView(friend.getUid());
                            intent = new Intent(activity, CardActivity.class);
                            intent.putExtra("id", friend.getUid());
                            activity.startActivity(intent);
                        }
                        break;
                    case R.id.btn_action:
                        if (activity instanceof FriendActivity) {
                            FriendActivity friendActivity = (FriendActivity) activity;
                            if (listType == 4 && friendActivity.fansFragment != null) {
                                // The relation is mapped to a request code: 2 or 3 becomes 2, and
                                // anything else becomes 1. For example, relation 0 sends 1 and
                                // relation 3 sends 2. Type 4 with a fans fragment present goes to
                                // requestRelation; every other case goes to the follow fragment.
                                friendActivity.fansFragment.requestRelation(friend.getRelation() == 2 || friend.getRelation() == 3 ? 2 : 1, friend.getUid(), friend.position);
                            } else {
                                friendActivity.followFragment.requestFollow(friend.getRelation() == 2 || friend.getRelation() == 3 ? 2 : 1, friend.getUid(), friend.position);
                            }
                        } else if (activity instanceof HomeActivity) {
                            HomeActivity homeActivity = (HomeActivity) activity;
                            // Inside HomeActivity the board fragment receives the same code
                            // mapping. Any other host activity ignores the tap.
                            homeActivity.getBoardFragment().requestFollow(friend.getRelation() == 2 || friend.getRelation() == 3 ? 2 : 1, friend.getUid(), friend.position);
                        }
                        break;

                    case R.id.iv_private_message:
                        // The chat screen receives the friend's uid, avatar, username and gender
                        // as extras.
                        intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("fuid", friend.getUid());
                        intent.putExtra("favatar", friend.getAvatar());
                        intent.putExtra("fnickname", friend.getUsername());
                        intent.putExtra("f_gender", friend.getGender());
                        activity.startActivity(intent);
                        break;
                    case R.id.btn_show:
                        // The show button is visible only in type 1 with a nonzero room id, and it
                        // enters that room through getRoomId().
                        RoomEntryHelper.enterRoom(activity, friend.getRoomId(), RoomEntryHelper.EntryType.CARD_PAGE_PRAISE_ENTRY.getCode());
                        break;
                }
            }
        }
    };

}
