/*
 * Renders a team roster with one row per member, showing avatar, name, role label, level and title
 * images, a sign mark, an optional section header and an action panel chosen from the viewer's own
 * team role and the member's role. Nothing is shown until updateData supplies the member list and
 * the TeamPersonBean, which carries the viewer's role and the header counts. The logged-in user
 * id, loaded at construction, tells the viewer's own row apart from the rest. Every action view
 * reports to the one click listener passed in, which reads the view tag to learn which row or
 * member was touched.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.Utils;

import app.cylara.ui.ImageHeightFitter;
import app.util.ImageLoader2;
import app.util2.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class TeamManagerAdapter extends BaseAdapter {

	private Activity activity;
	private TeamPersonBean person;
	private List<TeamManagerBean> members;
	private View.OnClickListener clickListener;
	/**
	 * Read once in the constructor; this adapter never reloads it.
	 */
	private LoginResultInfo loginInfo;
	
	// 0：普通成员，1：管理员，2：队长
	private int myRole;
	
	public TeamManagerAdapter(Activity activity, View.OnClickListener clickListener) {
		this.activity = activity;
		this.clickListener = clickListener;
		this.loginInfo = AppPrefs.loadLoginInfo(activity);
	}
	
	/**
	 * teamPerson must be non-null because the viewer's role is read from it at once; the list is
	 * kept by reference and every visible row is rebound.
	 */
	public void updateData(ArrayList<TeamManagerBean> list, TeamPersonBean teamPerson){
		this.person = teamPerson;
		this.members = list;
		this.myRole = person.getArmyRole();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first updateData call members is null, and the roster shows no rows.
		return members != null ? members.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; the click listener gets members from view tags instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamManagerViewHolder holder;
		View convert = convertView;
		
		// Child views are found once per inflated row and kept in the tag holder for recycling.
		if (null == convertView) {
			holder = new TeamManagerViewHolder();
			convert = View.inflate(activity.getApplicationContext(), R.layout.team_manager_view, null);
			holder.avatar = (ImageView)convert.findViewById(R.id.team_manager_icon);
			holder.roleView = (TextView)convert.findViewById(R.id.team_manager_armyrole);
			holder.levelIcon = (ImageView)convert.findViewById(R.id.team_manager_level);
			holder.arrow = (ImageView)convert.findViewById(R.id.team_manager_arrow);
			holder.titleFg = (ImageView)convert.findViewById(R.id.iv_team_title_fg);
			holder.signIcon = (ImageView)convert.findViewById(R.id.team_manager_sign);
			holder.powerIcon = (ImageView)convert.findViewById(R.id.team_manager_power_icon);
			holder.nameView = (TextView)convert.findViewById(R.id.team_manager_name);
			holder.titleView = (TextView)convert.findViewById(R.id.team_manager_title);
			holder.undoIcon = (TextView)convert.findViewById(R.id.team_manager_undo_icon);
			holder.undoName = (TextView)convert.findViewById(R.id.team_manager_undo_name);

			holder.idLayout = (RelativeLayout)convert.findViewById(R.id.rl_team_manager_id);
			holder.undoBtn = (RelativeLayout)convert.findViewById(R.id.team_undo_btn1);
			holder.kickedBtn = (RelativeLayout)convert.findViewById(R.id.team_kicked_btn1);
			holder.messageBtn = (RelativeLayout)convert.findViewById(R.id.team_message_btn1);
			holder.homeBtn = (RelativeLayout)convert.findViewById(R.id.team_home_btn1);
			holder.sendGiftBtn1 = (RelativeLayout)convert.findViewById(R.id.team_sendgift_btn1);
			holder.sendGiftBtn4 = (RelativeLayout)convert.findViewById(R.id.team_sendgift_btn4);
			holder.kickedBtn2 = (RelativeLayout)convert.findViewById(R.id.team_kicked_btn2);
			holder.messageBtn2 = (RelativeLayout)convert.findViewById(R.id.team_message_btn2);
			holder.homeBtn2 = (RelativeLayout)convert.findViewById(R.id.team_home_btn2);
			holder.messageBtn3 = (RelativeLayout)convert.findViewById(R.id.team_message_btn3);
			holder.homeBtn3 = (RelativeLayout)convert.findViewById(R.id.team_home_btn3);
			holder.authority1 = (LinearLayout)convert.findViewById(R.id.team_manager_authority1);
			holder.authority2 = (LinearLayout)convert.findViewById(R.id.team_manager_authority2);
			holder.authority3 = (LinearLayout)convert.findViewById(R.id.team_manager_authority3);
			holder.authority4 = (LinearLayout)convert.findViewById(R.id.team_manager_authority4);
			
			convert.setTag(holder);
		} else {
			holder = (TeamManagerViewHolder)convert.getTag();
		}
		
		// Visibilities below are set on each bind because recycled rows still carry the previous
		// member's header, arrow and panels.
		final TeamManagerBean bean = members.get(position);
		holder.titleView.setVisibility(View.GONE);
		// Headers assume the list holds the managers first: with ArmyManagerTotalNum 3, row 0
		// opens the manager section showing 3, and row 3 opens the ordinary member section showing
		// ArmyMemberTotalNum.
		if(position == 0){
			holder.titleFg.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(activity.getResources().getString(R.string.army_guard_member_and_manager) + "(" + person.getArmyManagerTotalNum() + ")"); 
		}else if(position == person.getArmyManagerTotalNum()){
			holder.titleFg.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(activity.getResources().getString(R.string.army_guard_member) + "(" + person.getArmyMemberTotalNum() + ")"); 
		}else{
			holder.titleFg.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.GONE);
		}
		
		// When isShowPower is set the arrow points down and one authority panel opens, picked by
		// myRole and the member's role as noted on the holder fields.
		if(bean.isShowPower()){
			// On another member's row an ordinary member viewer gets the third panel whatever that
			// member's role is.
			if(bean.getUid() != loginInfo.getUserId()){
				holder.arrow.setVisibility(View.VISIBLE);
				holder.arrow.setBackgroundResource(R.drawable.showself_team_down);
				if(myRole == 0){
					holder.authority1.setVisibility(View.GONE);
					holder.authority2.setVisibility(View.GONE);
					holder.authority3.setVisibility(View.VISIBLE);
					holder.authority4.setVisibility(View.GONE);
				}else if(myRole == 1 && bean.getArmyRole() == 0){
					holder.authority1.setVisibility(View.GONE);
					holder.authority2.setVisibility(View.VISIBLE);
					holder.authority3.setVisibility(View.GONE);
					holder.authority4.setVisibility(View.GONE);
				}else if(myRole == 1 && bean.getArmyRole() == 1){
					holder.authority1.setVisibility(View.GONE);
					holder.authority2.setVisibility(View.GONE);
					holder.authority3.setVisibility(View.VISIBLE);
					holder.authority4.setVisibility(View.GONE);
				}else if(myRole == 1 && bean.getArmyRole() == 2){
					holder.authority1.setVisibility(View.GONE);
					holder.authority2.setVisibility(View.GONE);
					holder.authority3.setVisibility(View.VISIBLE);
					holder.authority4.setVisibility(View.GONE);
				}else if(myRole == 2 && bean.getArmyRole() == 0){
					holder.authority1.setVisibility(View.VISIBLE);
					holder.authority2.setVisibility(View.GONE);
					holder.authority3.setVisibility(View.GONE);
					holder.authority4.setVisibility(View.GONE);

					// The captain's first panel reuses one button for promotion and demotion: an
					// ordinary member gets the add-manager icon and text, a manager the remove
					// ones, so the listener tells them apart by the army role of the bean in the
					// button tag.
					holder.undoIcon.setBackgroundResource(R.drawable.showself_team_set_btn);
					holder.undoName.setText(activity.getResources().getString(R.string.team_add_manager));
				}else if(myRole == 2 && bean.getArmyRole() == 1){
					holder.authority1.setVisibility(View.VISIBLE);
					holder.authority2.setVisibility(View.GONE);
					holder.authority3.setVisibility(View.GONE);
					holder.authority4.setVisibility(View.GONE);

					holder.undoIcon.setBackgroundResource(R.drawable.showself_team_undo_btn);
					holder.undoName.setText(activity.getResources().getString(R.string.team_remove_manager));
				}else if(myRole == 2 && bean.getArmyRole() == 2){
					holder.authority1.setVisibility(View.GONE);
					holder.authority2.setVisibility(View.GONE);
					holder.authority3.setVisibility(View.GONE);
					holder.authority4.setVisibility(View.VISIBLE);
				}
			}else if(bean.getUid() == loginInfo.getUserId() && myRole == 2){
				holder.arrow.setBackgroundResource(R.drawable.showself_team_down);
				holder.arrow.setVisibility(View.VISIBLE);
				
				holder.authority1.setVisibility(View.GONE);
				holder.authority2.setVisibility(View.GONE);
				holder.authority3.setVisibility(View.GONE);
				holder.authority4.setVisibility(View.VISIBLE);
			}else{
				holder.arrow.setBackgroundResource(R.drawable.showself_team_up);
				holder.arrow.setVisibility(View.INVISIBLE);
				holder.authority1.setVisibility(View.GONE);
				holder.authority2.setVisibility(View.GONE);
				holder.authority3.setVisibility(View.GONE);
				holder.authority4.setVisibility(View.GONE);
			}
		}else{
			// Collapsed rows show no panel and an up arrow; the arrow is made invisible only on
			// the viewer's own row when the viewer is not captain, as opening that row shows
			// nothing either.
			if(bean.getUid() == loginInfo.getUserId()){
				if(myRole == 0 || myRole == 1){
					holder.arrow.setVisibility(View.INVISIBLE);
					holder.arrow.setBackgroundResource(R.drawable.showself_team_up);
					holder.authority1.setVisibility(View.GONE);
					holder.authority2.setVisibility(View.GONE);
					holder.authority3.setVisibility(View.GONE);
					holder.authority4.setVisibility(View.GONE);
				}else{
					holder.arrow.setVisibility(View.VISIBLE);
					holder.arrow.setBackgroundResource(R.drawable.showself_team_up);
					holder.authority1.setVisibility(View.GONE);
					holder.authority2.setVisibility(View.GONE);
					holder.authority3.setVisibility(View.GONE);
					holder.authority4.setVisibility(View.GONE);
				}
			}else{
				holder.arrow.setVisibility(View.VISIBLE);
				holder.arrow.setBackgroundResource(R.drawable.showself_team_up);
				
				holder.authority1.setVisibility(View.GONE);
				holder.authority2.setVisibility(View.GONE);
				holder.authority3.setVisibility(View.GONE);
				holder.authority4.setVisibility(View.GONE);
			}
		}
		
		ImageLoader2.loadImage(bean.getAvatar(), holder.avatar);
		holder.avatar.setVisibility(View.VISIBLE);
		holder.nameView.setText(bean.getNickName());
		
		holder.roleView.setVisibility(View.VISIBLE);
		// Roles 1 and 2 get a text label with its own background; any other role clears and hides
		// the label so a recycled row drops the old one.
		if(bean.getArmyRole() == 1){
			holder.roleView.setText(activity.getResources().getString(R.string.army_guard_manager));
			holder.roleView.setBackgroundResource(R.drawable.showself_team_admin_back);
		}else if(bean.getArmyRole() == 2){
			holder.roleView.setText(activity.getResources().getString(R.string.army_guard_captain));
			holder.roleView.setBackgroundResource(R.drawable.showself_team_commander_back);
		}else{
			holder.roleView.setText("");
			holder.roleView.setVisibility(View.GONE);
		}
		
		holder.levelIcon.setVisibility(View.VISIBLE);
		// The level image path is turned into a URL by Utils.toImageUrl and loaded as a bitmap
		// into an ImageHeightFitter wrapping levelIcon, whereas the avatar and title images load
		// straight into their views.
		ImageLoader2.loadBitmap(activity, Utils.toImageUrl(bean.getNormalImage()), new ImageHeightFitter(holder.levelIcon, activity));

		ImageLoader2.loadImage(bean.getTitleUrl(), holder.powerIcon);
		
		if(bean.getIsSign() == 1){
			holder.signIcon.setVisibility(View.VISIBLE);
		}else{
			holder.signIcon.setVisibility(View.GONE);
		}
		
		// idLayout carries the row position as an Integer while every action button carries the
		// member bean, so the shared listener can tell a row tap from an action; tags and
		// listeners are reset on each bind so recycled rows point at the current member.
		holder.idLayout.setTag(position);
		holder.idLayout.setOnClickListener(clickListener);
		holder.undoBtn.setTag(bean);
		holder.undoBtn.setOnClickListener(clickListener);
		holder.kickedBtn.setTag(bean);
		holder.kickedBtn.setOnClickListener(clickListener);
		holder.kickedBtn2.setTag(bean);
		holder.kickedBtn2.setOnClickListener(clickListener);
		holder.homeBtn.setTag(bean);
		holder.homeBtn.setOnClickListener(clickListener);
		holder.homeBtn2.setTag(bean);
		holder.homeBtn2.setOnClickListener(clickListener);
		holder.homeBtn3.setTag(bean);
		holder.homeBtn3.setOnClickListener(clickListener);
		holder.messageBtn.setTag(bean);
		holder.messageBtn.setOnClickListener(clickListener);
		holder.messageBtn2.setTag(bean);
		holder.messageBtn2.setOnClickListener(clickListener);
		holder.messageBtn3.setTag(bean);
		holder.messageBtn3.setOnClickListener(clickListener);
		holder.sendGiftBtn1.setTag(bean);
		holder.sendGiftBtn1.setOnClickListener(clickListener);
		holder.sendGiftBtn4.setTag(bean);
		holder.sendGiftBtn4.setOnClickListener(clickListener);
		
		return convert;
	}

	private class TeamManagerViewHolder {
		ImageView avatar;
		ImageView levelIcon;
		ImageView arrow;
		ImageView signIcon;
		ImageView powerIcon;
		ImageView titleFg;
		TextView titleView;
		TextView roleView;
		TextView nameView;
		TextView undoIcon;
		TextView undoName;
		RelativeLayout idLayout;
		
		RelativeLayout undoBtn;
		RelativeLayout kickedBtn;
		RelativeLayout messageBtn;
		RelativeLayout homeBtn;
		RelativeLayout sendGiftBtn1;
		RelativeLayout sendGiftBtn4;
		
		RelativeLayout kickedBtn2;
		RelativeLayout messageBtn2;
		RelativeLayout homeBtn2;
		RelativeLayout messageBtn3;
		RelativeLayout homeBtn3;
		
		LinearLayout authority1;//队长查看普通成员或管理员
		LinearLayout authority2;//管理员查看普通成员
		LinearLayout authority3;//普通成员查看他人，或管理员查看管理员、队长
		LinearLayout authority4;//队长查看队长
	}
}
