/*
 * Shows medal beans as a two-column grid in a ListView, with row p holding medal 2p on the left
 * and 2p+1 on the right. setData copies the beans into the adapter's own list, and getCount rounds
 * half the medal count up to get the row count. getView binds each cell from the medal's status
 * (-1, 0 or 1) and its use flag: the status picks the button label, its background and whether the
 * validity line takes space, and the use flag picks between the two labels on an owned medal. The
 * action button is shown only when type is 1. It gets the shared listener and the medal as its tag
 * only when the medal's status is also 1, so the listener can read the tapped medal from the view.
 */
package app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.show.bean.MedalListBean;
import com.alsania.view.CustomTextView;
import com.alsania.view.RotateTextView;

import app.util2.LoginPrefs;
import app.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户卡片界面勋章管理适配器
 */

public class MedalAdapter extends BaseAdapter {
	
	private Activity activity;
    private int screenWidth;// 用于计算不同元素的大小
    /**
     * The list is created here and never replaced, so it is never null; setData only changes its
     * contents.
     */
    private List<MedalListBean> medals=new ArrayList<MedalListBean>();
    /**
     * When type is 1, every cell shows the action button; any other value hides it.
     */
    private int type;
    private LoginPrefs loginPrefs;
    LinearLayout.LayoutParams itemParams;
    LinearLayout.LayoutParams rowParams;
    private View.OnClickListener clickListener;
	
	public MedalAdapter(Activity activity, int type, View.OnClickListener listener) {
		this.clickListener=listener;
		this.activity=activity;
		this.type=type;
		this.loginPrefs=LoginPrefs.getInstance();
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Only the widths are fixed, and the heights stay WRAP_CONTENT so the description text can
		// size each cell. On a 720 px screen each cell is 345 px wide.
		itemParams.width = screenWidth / 2 - 15;
		rowParams.width = screenWidth / 2 - 15;

		rowParams.leftMargin = 10;
	}
	
	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * reach the grid. A null list empties the grid.
	 */
	public void setData(List<MedalListBean> list){
		medals.clear();
		if(list!=null){
			medals.addAll(list);
		}
		notifyDataSetChanged();
	}

	// 每行显示两项
	@Override
	public int getCount() {
		if(medals!=null){
				
		    int size=medals.size();
		    
			// Rounds up: 7 medals give 7/2 + 1 = 4 rows. An empty list gives 0 rows.
			if(size%2==0){
				return size/2;
			}else{
				return (size/2+1);
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MedalViewHolder holder;
		// Fresh rows are inflated and their views cached in the holder. Recycled rows reuse their
		// holder, which is why each bind resets visibility, text and listeners.
		if (convertView == null) {
			holder = new MedalViewHolder();
			view = View.inflate(activity.getApplicationContext(),R.layout.card_show_medal_list_item, null);
			holder.numTextRight = (RotateTextView) view.findViewById(R.id.tv_num_motoring2);
			holder.numTextLeft = (RotateTextView) view.findViewById(R.id.tv_num_motoring1);
			holder.numLayoutRight= (RelativeLayout) view.findViewById(R.id.rl_num_motoring2);
			holder.numLayoutLeft = (RelativeLayout) view.findViewById(R.id.rl_num_motoring1);
			holder.rowLeft = (RelativeLayout) view.findViewById(R.id.rl_motoring1);
			holder.iconLeft = (ImageView) view.findViewById(R.id.iv_card_motoring_icon1);
			holder.isUserLeft = (TextView) view.findViewById(R.id.tv_isuser_motoring1);
			holder.effectiveLeft = (TextView) view.findViewById(R.id.rv_card_motoring_effective1);
			holder.useLeft = (TextView) view.findViewById(R.id.user_card_motoring_use1);
			holder.nameLeft = (TextView) view.findViewById(R.id.rv_card_motoring_name1);
			holder.descLeft = (CustomTextView) view.findViewById(R.id.rv_card_motoring_desc1);
			holder.rowRight = (RelativeLayout) view.findViewById(R.id.rl_motoring2);
			holder.iconRight = (ImageView) view.findViewById(R.id.iv_card_motoring_icon2);
			holder.isUserRight = (TextView) view
					.findViewById(R.id.tv_isuser_motoring2);
			holder.effectiveRight = (TextView) view
					.findViewById(R.id.rv_card_motoring_effective2);
			holder.useRight = (TextView) view
					.findViewById(R.id.user_card_motoring_use2);
			holder.descRight = (CustomTextView) view.findViewById(R.id.rv_card_motoring_desc2);
			holder.nameRight = (TextView) view
					.findViewById(R.id.rv_card_motoring_name2);
			holder.rowLeft.setLayoutParams(itemParams);
			holder.rowRight.setLayoutParams(rowParams);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MedalViewHolder) view.getTag();
		}
		if((position*2)<medals.size()){
			holder.rowLeft.setVisibility(View.VISIBLE);
			MedalListBean medal=medals.get(position*2);
			// Hidden first and shown again only for a medal with status 1 and use flag 1, so a
			// recycled row never keeps the worn marker.
			holder.isUserLeft.setVisibility(View.GONE);
			// INVISIBLE, not GONE, keeps the validity line's space for status -1 and 0, so the
			// cells stay aligned. A status outside -1, 0 and 1 leaves the visibility from the
			// previous bind.
			switch (medal.getStatus()) {
			case -1:
				holder.effectiveLeft.setVisibility(View.INVISIBLE);
				break;
			case 0:
				holder.effectiveLeft.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.effectiveLeft.setVisibility(View.VISIBLE);
				break;
	        }	
			holder.nameLeft.setText(medal.getMedal_name());
			holder.descLeft.setText(medal.getDesc());
			// The owned-count badge appears only for a count above zero. The rotation is set on
			// each bind together with the text.
			if(medal.getNum()>0){
				holder.numLayoutLeft.setVisibility(View.VISIBLE);
				holder.numTextLeft.setText(activity.getString(R.string.has_get_num,medal.getNum()));
				holder.numTextLeft.setDegrees(21);
			}else{
				holder.numLayoutLeft.setVisibility(View.GONE);
			}
			// For status 1, use flag 1 gives the remove label with the renew background and shows
			// the worn marker, and use flag 0 gives the wear label. Statuses -1 and 0 both use the
			// same background and differ only in their label.
			if (medal.getStatus() == 1) {
				if(medal.getIs_use()==1){
					holder.useLeft.setText(activity.getString(R.string.medal_cancel_adorn));
					holder.useLeft.setBackgroundResource(R.drawable.user_card_motoring_renew);
					holder.isUserLeft.setVisibility(View.VISIBLE);
				}else if(medal.getIs_use()==0){
					holder.isUserLeft.setVisibility(View.GONE);
					holder.useLeft.setText(activity.getString(R.string.medal_adorn));
					holder.useLeft.setBackgroundResource(R.drawable.user_card_motoring_use);
				}
			} else if (medal.getStatus() == -1) {
				holder.useLeft.setText(activity.getString(R.string.medal_not_get));
				holder.useLeft.setBackgroundResource(R.drawable.privilege_medal_no);
			}else if (medal.getStatus() == 0) {
				holder.useLeft.setText(activity.getString(R.string.medal_have_expired));
				holder.useLeft.setBackgroundResource(R.drawable.privilege_medal_no);
			}
			ImageLoader2.loadImage(medal.getMedal_url(), holder.iconLeft);
			// Builds HTML so that Html.fromHtml shows the label plainly, with the validity value
			// and the day suffix after it in the font color. The text is set even when the line is
			// INVISIBLE.
			holder.effectiveLeft.setText(Html.fromHtml(activity.getString(R.string.service_time)+"：<font color=\"#ff3368\">"+medal.getValidity() + activity.getString(R.string.recharge_item_day)));
			// Only an owned medal with status 1 on a type 1 grid is clickable. Other cases set the
			// listener and tag to null, so a recycled button does not act on another row's medal.
			if(type==1&&medal.getStatus() == 1){
				holder.useLeft.setOnClickListener(clickListener);
				holder.useLeft.setTag(medal);
				
			}else{
				holder.useLeft.setOnClickListener(null);
				holder.useLeft.setTag(null);
			}
			// The button is visible on every type 1 cell, including unclickable ones, where it
			// shows the not-obtained or expired label.
			if(type==1){
				holder.useLeft.setVisibility(View.VISIBLE);
			}else{
				holder.useLeft.setVisibility(View.GONE);
			}
			
		}else{
			holder.rowLeft.setVisibility(View.GONE);
		}
		// This cell is missing only on the last row when the medal count is odd. The binding below
		// mirrors the left cell step for step.
		if((position*2+1)<medals.size()){
			holder.rowRight.setVisibility(View.VISIBLE);
			MedalListBean medal=medals.get(position*2+1);
			holder.isUserRight.setVisibility(View.GONE);
			switch (medal.getStatus()) {
			case -1:
				holder.effectiveRight.setVisibility(View.INVISIBLE);
				break;
			case 0:
				holder.effectiveRight.setVisibility(View.INVISIBLE);
				break;
			case 1:
				holder.effectiveRight.setVisibility(View.VISIBLE);
				break;
	        }
			holder.nameRight.setText(medal.getMedal_name());
			holder.descRight.setText(medal.getDesc());
			if(medal.getNum()>0){
				holder.numLayoutRight.setVisibility(View.VISIBLE);
				holder.numTextRight.setText(activity.getString(R.string.has_get_num,medal.getNum()));
				holder.numTextRight.setDegrees(21);
			}else{
				holder.numLayoutRight.setVisibility(View.GONE);
			}
			if (medal.getStatus() == 1) {
				if(medal.getIs_use()==1){
					holder.useRight.setText(activity.getString(R.string.medal_cancel_adorn));
					holder.useRight.setBackgroundResource(R.drawable.user_card_motoring_renew);
					holder.isUserRight.setVisibility(View.VISIBLE);
				}else if(medal.getIs_use()==0){
					holder.isUserRight.setVisibility(View.GONE);
					holder.useRight.setText(activity.getString(R.string.medal_adorn));
					holder.useRight.setBackgroundResource(R.drawable.user_card_motoring_use);
				}
			} else if (medal.getStatus() == -1) {
				holder.useRight.setText(activity.getString(R.string.medal_not_get));
				holder.useRight.setBackgroundResource(R.drawable.privilege_medal_no);
			}else if (medal.getStatus() == 0) {
				holder.useRight.setText(activity.getString(R.string.medal_have_expired));
				holder.useRight.setBackgroundResource(R.drawable.privilege_medal_no);
			}
			ImageLoader2.loadImage(medal.getMedal_url(), holder.iconRight);
			holder.effectiveRight.setText(Html.fromHtml(activity.getString(R.string.service_time)+"：<font color=\"#ff3368\">"+medal.getValidity() + activity.getString(R.string.recharge_item_day)));
			// The same rule as the left cell: the listener and medal tag are set only for type 1
			// and status 1, and cleared otherwise.
			if(type==1&&medal.getStatus() == 1){	
				holder.useRight.setOnClickListener(clickListener);
				holder.useRight.setTag(medal);
			}else{
				holder.useRight.setOnClickListener(null);
				holder.useRight.setTag(null);
			}
			if(type==1){
				holder.useRight.setVisibility(View.VISIBLE);
			}else{
				holder.useRight.setVisibility(View.GONE);
			}
		}else{
			holder.rowRight.setVisibility(View.GONE);
		}
			
		return view;
	}
	
	private class MedalViewHolder {
		RelativeLayout rowLeft;
		ImageView iconLeft;
		TextView isUserLeft;
		TextView effectiveLeft;
		TextView useLeft;
		TextView nameLeft;
		CustomTextView descLeft;
		RelativeLayout rowRight;
		ImageView iconRight;
		TextView isUserRight;
		TextView effectiveRight;
		TextView useRight;
		TextView nameRight;
		CustomTextView descRight;
		RotateTextView numTextRight;
		RotateTextView numTextLeft;
		RelativeLayout numLayoutRight;
		RelativeLayout numLayoutLeft;
	}

}
