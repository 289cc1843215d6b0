/*
 * Binds FriendInfo entries to list rows showing avatar, nickname, gender and age badge, star sign,
 * intro and action time. Depending on the relation values, a row shows either a follow button or
 * an icon. The avatar and the follow button both use one shared click listener, which reads the
 * user id and row position back from view tags. A tap on the follow button goes to the host, which
 * must be a RelationFansActivity or a FansFragment, and a tap on the avatar opens CardActivity for
 * that user.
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
import com.alsania.ui.relation.RelationFansActivity;
import com.alsania.utils.Utils;

import app.live.fragment.FansFragment;
import app.util.ImageLoader2;

import java.util.List;

public class RelationPraseAdapter extends BaseAdapter {
	private Context context;
	private List<FriendInfo> friends;
	/**
	 * Kept as Object and checked with instanceof on a click; a host of any other type makes follow
	 * taps do nothing.
	 */
	private Object host;
	/**
	 * When false, the follow button is hidden on every row and only the dancer or friend icon can
	 * appear.
	 */
	private boolean showAction;

	public RelationPraseAdapter(Context context, List<FriendInfo> friends,
			Object host, boolean showAction) {
		this.context = context;
		this.friends = friends;
		this.host = host;
		this.showAction = showAction;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PraseViewHolder holder = null;
		View view;

		if (convertView == null) {
			holder = new PraseViewHolder();
			view = View.inflate(context, R.layout.relation_lv_prase_item, null);
			holder.avatar = (ImageView) view
					.findViewById(R.id.iv_relation_prase_avatar);
			holder.nickname = (TextView) view
					.findViewById(R.id.tv_relation_prase_nickname);
			holder.genderAge = (TextView) view
					.findViewById(R.id.tv_relation_prase_gender_age);
			holder.star = (TextView) view
					.findViewById(R.id.tv_relation_prase_star);
			holder.shuoshuo = (TextView) view
					.findViewById(R.id.tv_relation_prase_shuoshuo);
			holder.time = (TextView) view
					.findViewById(R.id.tv_relation_prase_time);
			holder.actionButton = (Button) view
					.findViewById(R.id.btn_action);
			holder.followIcon = (ImageView) view.findViewById(R.id.iv_both_follow);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PraseViewHolder) view.getTag();
		}

		FriendInfo friend = friends.get(position);

		// 加载头像
		ImageLoader2.loadImage(friend.getAvatar(), holder.avatar);
		// The avatar is tagged only with the uid, so the listener reads position as 0 for it;
		// avatar taps use only the uid.
		holder.avatar.setTag(R.id.audio_play, friend.getUid());
		holder.avatar.setOnClickListener(clickListener);

		// 昵称
		holder.nickname.setText(friend.getUsername());

		// 关注按钮：关系为0或1时显示，其他情况隐藏
		if(showAction){

			// The dancer icon takes priority over the relation value. With showAction on, a
			// relation outside 0 to 3 leaves the button and icon as the recycled row had them.
			if(friend.getDance_relation()==2){
				holder.actionButton.setVisibility(View.GONE);
				holder.followIcon.setBackgroundResource(R.drawable.relation_dancer);
				holder.followIcon.setVisibility(View.VISIBLE);
			}else if(friend.getRelation()==0||friend.getRelation()==1){
				// Two resource ids serve as tag keys here, one for the uid and one for the row
				// position. The listener reads both keys back.
				holder.actionButton.setTag(R.id.audio_play, friend.getUid());
				holder.actionButton.setTag(R.id.iv_both_follow, position);
				holder.actionButton.setOnClickListener(clickListener);
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.followIcon.setVisibility(View.GONE);
			}else if(friend.getRelation()==2){//按钮和标签都隐藏
				holder.actionButton.setVisibility(View.GONE);
				holder.followIcon.setVisibility(View.GONE);
			}else if(friend.getRelation()==3){//隐藏按钮，显示好友标签
				holder.actionButton.setVisibility(View.GONE);
				holder.followIcon.setBackgroundResource(R.drawable.friend_relation_image);
				holder.followIcon.setVisibility(View.VISIBLE);
			}
		}else{
			holder.actionButton.setVisibility(View.GONE);
			if(friend.getDance_relation()==2){
				holder.followIcon.setBackgroundResource(R.drawable.relation_dancer);
				holder.followIcon.setVisibility(View.VISIBLE);
			}else{
				if(friend.getRelation()==3){
					holder.followIcon.setBackgroundResource(R.drawable.friend_relation_image);
					holder.followIcon.setVisibility(View.VISIBLE);
				}else{
					holder.followIcon.setVisibility(View.GONE);
				}
			}

		}


		// 性别、年龄
		if (friend.getGender() == 1) { // 男
			holder.genderAge
					.setBackgroundResource(R.drawable.male_age_bg);
			holder.genderAge
					.setText(Utils.getAge(friend.getBirthday())
							+ " " + "♂");
		} else { // 女
			holder.genderAge
					.setBackgroundResource(R.drawable.female_age_bg);
			holder.genderAge
					.setText(Utils.getAge(friend.getBirthday())
							+ " " + "♀");
		}

		// 星座
		holder.star.setText(Utils.getStarSign(friend.getBirthday()));

		// 说说
		holder.shuoshuo.setText(friend.getIntro());

		// 时间
		holder.time.setText(Utils.formatActionDay(friend
				.getActionDay()));
		
		return view;
	}

	private class PraseViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView genderAge;
		TextView star;
		TextView shuoshuo;
		TextView time;
		Button actionButton;
		ImageView followIcon;
	}

	//=========================按钮点击事件============================
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int uid = 0;
			int position = 0;

			Object obj = v.getTag(R.id.audio_play);
			if (null == obj) {
				uid = 0;
			} else {
				// The casts require these tags to be Integers. A missing tag falls back to 0
				// instead of failing.
				uid = (Integer) v.getTag(R.id.audio_play);
			}

			obj = v.getTag(R.id.iv_both_follow);
			if (null == obj) {
				position = 0;
			} else {
				position = (Integer) v.getTag(R.id.iv_both_follow);
			}

			// The view's own id picks the action. For a follow tap, both host types are called
			// with 1 as the first argument, together with the uid and row position.
			switch (v.getId()) {
				case R.id.btn_action: // 点击关注
					if (host instanceof RelationFansActivity) { // 当在粉丝页点击关注
						((RelationFansActivity) host).followUser(1, uid, position);
					}else if(host instanceof FansFragment){
						((FansFragment)host).requestRelation(1, uid, position);
					}
					break;
				case R.id.iv_relation_prase_avatar: // 点击头像
					// Passes the uid as the "id" extra and starts the activity from the adapter's
					// context.
					Intent user = new Intent(context, CardActivity.class);
					user.putExtra("id", uid);
					context.startActivity(user);

					break;
			}

		}
	};
}
