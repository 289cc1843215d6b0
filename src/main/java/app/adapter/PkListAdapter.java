/*
 * Backs an expandable list of PK records: each RoomPkHeadBean is a group row, and its
 * getRoomPkBodyList entries are the ranked child rows beneath it. Group rows show the avatar,
 * level image, date text, nickname and a win or fail badge, plus an arrow that points up when the
 * group is expanded. Child rows show rank, nickname, money and extra points, with the first three
 * ranks styled apart from the rest. The head list is held by reference. It and every body list
 * must be non-null, because counts are read straight from them.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.RoomPkBodyBean;
import com.alsania.show.bean.RoomPkHeadBean;

import java.util.ArrayList;

import app.util.ImageLoader2;

/**
 * Pk adapter
 */
public class PkListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	
	/**
	 * Loaded once from the app assets in the constructor and reused for every rank number.
	 */
	private Typeface typeface;
	private ArrayList<RoomPkHeadBean> groups;
	LayoutInflater inflater;

	public PkListAdapter(Context c, ArrayList<RoomPkHeadBean> heads) {

		this.context = c;
		groups=heads;
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		typeface=Typeface.createFromAsset(c.getAssets(), "fonts/BookAntiquaBoldItalic.TTF");
	}
	
	/**
	 * Swaps in a new head list by reference and redraws.
	 */
	public void setHeads(ArrayList<RoomPkHeadBean> heads){
		groups=heads;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getRoomPkBodyList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		PkBodyHolder holder;
        if (convertView == null) {
            holder = new PkBodyHolder();
            convertView = inflater.inflate(R.layout.room_pk_body_layout, null);
            holder.titleLayout=(LinearLayout) convertView.findViewById(R.id.ll_pk_body_title);
            holder.rankNumView=(TextView) convertView.findViewById(R.id.pk_body_rank_num);
            holder.fgIcon=(ImageView) convertView.findViewById(R.id.iv_fg);
            holder.rankIcon=(ImageView) convertView.findViewById(R.id.pk_body_rank);
            holder.nameView=(TextView) convertView.findViewById(R.id.pk_body_name);
            holder.contributionView=(TextView) convertView.findViewById(R.id.pk_body_contribution);
            holder.awardView=(TextView) convertView.findViewById(R.id.pk_body_award);
            convertView.setTag(holder);
        } else {
            holder = (PkBodyHolder) convertView.getTag();
        }

        RoomPkBodyBean body=groups.get(groupPosition).getRoomPkBodyList().get(childPosition);
        
        // Every rank decoration is reset first, because a recycled child view may still carry
        // another rank's state.
        holder.fgIcon.setVisibility(View.GONE);
        holder.rankIcon.setVisibility(View.GONE);
        holder.rankNumView.setVisibility(View.GONE);
        // Position 0 shows the title layout, the top rank image and the first-place mark instead
        // of a number.
        if (childPosition == 0) {
			holder.rankNumView.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.rank_top);
			holder.fgIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setVisibility(View.VISIBLE);
		} else if(childPosition==1||childPosition==2){// 1,2
			holder.titleLayout.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.GONE);
			holder.rankNumView.setVisibility(View.VISIBLE);
			holder.rankNumView.setText(childPosition+1+"");
			holder.rankNumView.setTextColor(Color.parseColor("#ff5245"));
			holder.rankNumView.setText(String.valueOf(childPosition + 1));
			holder.rankNumView.setTypeface(typeface);
		}else{
			holder.titleLayout.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.GONE);
			holder.rankNumView.setVisibility(View.VISIBLE);
			holder.rankNumView.setText(childPosition+1+"");
			holder.rankNumView.setTextColor(Color.parseColor("#999999"));
			holder.rankNumView.setText(String.valueOf(childPosition + 1));
			holder.rankNumView.setTypeface(typeface);
		}
        
        holder.nameView.setText(body.getNickname());
        // Numbers are turned into text by string concatenation, because an int passed straight to
        // setText is read as a string resource id.
        holder.contributionView.setText(""+body.getMoney());
        holder.awardView.setText(""+body.getExtraPoints());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getRoomPkBodyList().size();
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		PkHeadHolder holder;
        if (convertView == null) {
            holder = new PkHeadHolder();
            convertView = inflater.inflate(R.layout.room_pk_head_layout, null);
            holder.datelineView=(TextView) convertView.findViewById(R.id.tv_pk_head_dateline);
            holder.nicknameView=(TextView) convertView.findViewById(R.id.tv_anchour_nickname);
            holder.typeIcon=(ImageView) convertView.findViewById(R.id.iv_pk_head_type);
            holder.winIcon=(ImageView) convertView.findViewById(R.id.iv_pk_win);
            holder.avatarView=(ImageView) convertView.findViewById(R.id.iv_anchor_avater);
            holder.levelIcon=(ImageView) convertView.findViewById(R.id.iv_anchor_level);
            holder.arrowIcon=(ImageView) convertView.findViewById(R.id.iv_anchor_rank_arrow);
            convertView.setTag(holder);
        } else {
            holder = (PkHeadHolder) convertView.getTag();
        }

        RoomPkHeadBean head=groups.get(groupPosition);
        // The arrow is visible only for heads with body rows, but its image is set either way, so
        // a hidden arrow still gets the up or down image.
        if (head.getRoomPkBodyList().size()>0) {
			holder.arrowIcon.setVisibility(View.VISIBLE);
		}else{
			holder.arrowIcon.setVisibility(View.GONE);
		}
        if(isExpanded){
        	holder.arrowIcon.setBackgroundResource(R.drawable.room_pk_record_arrow_up);
        }else{
        	holder.arrowIcon.setBackgroundResource(R.drawable.room_pk_record_arrow_dowm);
        }
		ImageLoader2.loadCircleImage(head.getAvatar(), holder.avatarView);
        ImageLoader2.loadImage(head.getLevelDef(), holder.levelIcon);
        holder.datelineView.setText(head.getDatelineStr());
        holder.nicknameView.setText(head.getNickname());
        // Only a win value of 2 shows the success badge; every other value shows the fail badge.
        if (head.getWin()==2) {
        	holder.winIcon.setBackgroundResource(R.drawable.iv_pk_record_success);
		}else{
			holder.winIcon.setBackgroundResource(R.drawable.iv_pk_record_fail);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	

	/**
	 * Views of one group row, looked up once per inflation and cached on the row's tag.
	 */
	private class PkHeadHolder {
		/**
         * 时间
         */
		TextView datelineView;
		/**
         * 类型
         */
		ImageView typeIcon;
		ImageView winIcon;
		/**
		 * 头像
		 */
		ImageView avatarView;
		/**
		 * 主播等级
		 */
		ImageView levelIcon;
		/**
		 * 箭头
		 */
		ImageView arrowIcon;
		/**
		 * 昵称
		 */
		TextView nicknameView;
    }
	
	/**
	 * Views of one ranked child row, looked up once per inflation and cached on the row's tag.
	 */
	private class PkBodyHolder {
		/**
		 * 标题布局
		 */
		LinearLayout titleLayout;
		/**
		 * 排名数字
		 */
		TextView rankNumView;
		/**
		 * 第一名标记
		 */
		ImageView fgIcon;
		/**
		 * 排行
		 */
		ImageView rankIcon;
		/**
		 * 昵称
		 */
		TextView nameView;
		/**
		 * 贡献值
		 */
		TextView contributionView;
		/**
		 * 奖励
		 */
		TextView awardView;
    }
}
