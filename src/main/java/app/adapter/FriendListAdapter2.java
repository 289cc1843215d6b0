/*
 * Feeds a list of FriendInfo records to a list view, one love_notification_cell row per record.
 * getView inflates a row only when no recycled view is offered and keeps the row's child views in
 * a FriendViewHolder stored as the view's tag. It then fills the row from the record at that
 * index: avatar, name, an age-and-gender badge, constellation, a date, intro and a beauty-change
 * line. The constructor keeps the caller's list reference as given, so later changes to that list
 * show up once the list view redraws.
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
import app.util.ImageLoader2;
import app.util2.ProfileConstants;
import com.alsania.domain.FriendInfo;
import com.alsania.utils.Utils;

import java.util.List;

/**
 * getCount reports 0 when the list is null, so the list view asks for no rows until a list is
 * supplied.
 */
public class FriendListAdapter2 extends BaseAdapter {
	private Context context;
	private List<FriendInfo> friends;
	LayoutInflater inflater;

	public FriendListAdapter2(Context context,List<FriendInfo> friends) {
		super();
		this.context=context;
		this.friends=friends;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(friends!=null)
			return friends.size();
		else 
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FriendInfo, so callers of getItem get an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder;
		// A null convertView means nothing can be reused; otherwise the holder cached in the tag
		// saves repeating the findViewById lookups.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.love_notification_cell, null);
			viewHolder = new FriendViewHolder();
			viewHolder.avatar=(ImageView)convertView.findViewById(R.id.iv_love_notification_avatar);
			viewHolder.name=(TextView)convertView.findViewById(R.id.tv_love_notification_name);
			viewHolder.ageGender=(TextView)convertView.findViewById(R.id.tv_love_notification_age_gender);
			viewHolder.constellation=(TextView)convertView.findViewById(R.id.tv_love_notification_constellation);
			viewHolder.intro=(TextView)convertView.findViewById(R.id.tv_love_notification_intro);
			viewHolder.dateline=(TextView)convertView.findViewById(R.id.tv_love_notification_dateline);
			viewHolder.beauty=(TextView)convertView.findViewById(R.id.tv_love_notification_beauty);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(FriendViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each call, because a recycled row still shows the previous
		// record's values.
		if(friends!=null&&friends.size()>0&&index<friends.size()){
			FriendInfo friendInfo=friends.get(index);
			ImageLoader2.loadImage(friendInfo.getAvatar(), viewHolder.avatar);
			viewHolder.name.setText(friendInfo.getUsername());
			// Any gender value other than femaleCode falls into the male branch, including unset
			// values.
			if(friendInfo.getGender()==ProfileConstants.femaleCode){
				viewHolder.ageGender.setBackgroundResource(R.drawable.female_age_bg);
				viewHolder.ageGender.setText(String.format("%d %s", Utils.getAge(friendInfo.getBirthday()), ProfileConstants.femaleSymbol));
			}
			else{
				viewHolder.ageGender.setBackgroundResource(R.drawable.male_age_bg);
				viewHolder.ageGender.setText(String.format("%d %s", Utils.getAge(friendInfo.getBirthday()), ProfileConstants.maleSymbol));
			}
			viewHolder.constellation.setText(Utils.getConstellation(friendInfo.getBirthday()));
			viewHolder.dateline.setText(Utils.formatDate(friendInfo.getActionDay()));
			viewHolder.intro.setText(friendInfo.getIntro());
			// The beauty_add text is followed by "%d" and then formatted, so a beautychange of 5
			// shows that text with "5" after it.
			viewHolder.beauty.setText(String.format(context.getString(R.string.beauty_add)+"%d", friendInfo.getBeautychange()));
		
		}
		return convertView;
	}
	private class FriendViewHolder{
		private ImageView avatar;
		private TextView name;
		private TextView ageGender;
		private TextView constellation;
		private TextView intro;
		private TextView dateline;
		private TextView beauty;
	}

}
