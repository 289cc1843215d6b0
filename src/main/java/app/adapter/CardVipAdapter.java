/*
 * Shows a list of prop beans as a two-column grid inside a ListView, so list row p holds bean 2p
 * in its left cell and bean 2p+1 in its right cell. The constructor fixes the cell sizes once from
 * the screen width and the type flag. setData swaps in the list, getCount turns the bean count
 * into a row count, and getView fills both cells of a row. Each cancel view carries its bean as a
 * tag and shares the one listener passed in, so that listener finds the tapped bean by reading the
 * tag.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.show.bean.PropShallBean;

import app.util2.LoginPrefs;
import app.util.ImageLoader2;

import java.util.List;

/**
 * 用户卡片界面坐骑管理适配器
 */

public class CardVipAdapter extends BaseAdapter {
	
	private Activity activity;
    private int screenWidth;// 用于计算不同元素的大小
    private List<PropShallBean> props;
    /**
     * Set by the caller: 1 gives taller cells and shows the cancel view on every cell, while any
     * other value gives shorter cells and hides it.
     */
    private int type;
    private LoginPrefs loginPrefs;
    private View.OnClickListener clickListener;
    /**
     * Every inflated row shares these two objects, so changing one later resizes all cells.
     * itemParams goes on the left cell, and rowParams, which adds a 10 px left margin, goes on the
     * right cell.
     */
    LinearLayout.LayoutParams itemParams;
	LinearLayout.LayoutParams rowParams;
	
	public CardVipAdapter(Activity activity,int type,View.OnClickListener listener) {
		this.clickListener=listener;
		this.activity=activity;
		this.type=type;
		this.loginPrefs=LoginPrefs.getInstance();
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if(type==1){
			// On a screen 1080 px wide this gives 525 x 540 cells for type 1, and the else branch
			// gives 525 x 500.
			itemParams.width = screenWidth / 2 - 15;
		    itemParams.height = screenWidth / 2;
		    rowParams.width = screenWidth / 2 - 15;
		    rowParams.height = screenWidth / 2;
		    rowParams.leftMargin = 10;
		}else{
			itemParams.width = screenWidth / 2 - 15;
		    itemParams.height = screenWidth / 2 - 40;
		    rowParams.width = screenWidth / 2 - 15;
		    rowParams.height = screenWidth / 2 - 40;
		    rowParams.leftMargin = 10;
		}
	}
	
	public void setData(List<PropShallBean> props){
		// Keeps a reference to the caller's list, so getView reads whatever that list holds at
		// bind time.
		this.props=props;
		notifyDataSetChanged();
	}

	// 每行显示两项
	@Override
	public int getCount() {
		if(props!=null){
			
		    int size=props.size();
		    
			// Rounds up: 5 beans give 5/2 + 1 = 3 rows, and the third row's right cell is hidden.
			// An empty list gives 0 rows.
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
		VipViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row takes its holder
		// back from the tag. For that reason every branch below sets visibility explicitly.
		if (convertView == null) {
			holder = new VipViewHolder();
			view = View.inflate(activity.getApplicationContext(),R.layout.card_show_vip_list_item, null);
			holder.rowLeft = (RelativeLayout) view.findViewById(R.id.rl_motoring1);
			holder.iconLeft = (ImageView) view.findViewById(R.id.iv_card_motoring_icon1);
			holder.nameLeft = (TextView) view.findViewById(R.id.rv_card_motoring_name1);
			holder.effectiveLeft = (TextView) view.findViewById(R.id.rv_card_motoring_effective1);
			holder.cancelLeft = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser1);
			holder.rowRight = (RelativeLayout) view.findViewById(R.id.rl_motoring2);
			holder.iconRight = (ImageView) view.findViewById(R.id.iv_card_motoring_icon2);
			holder.nameRight = (TextView) view
					.findViewById(R.id.rv_card_motoring_name2);
			holder.effectiveRight = (TextView) view
					.findViewById(R.id.rv_card_motoring_effective2);
			holder.cancelRight = (TextView) view
					.findViewById(R.id.user_card_motoring_cancleuser2);
			holder.rowLeft.setLayoutParams(itemParams);
			holder.rowRight.setLayoutParams(rowParams);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (VipViewHolder) view.getTag();
		}
		// For any position below getCount, 2p is below the size, so the left cell is shown on
		// every row.
		if((position*2)<props.size()){
			holder.rowLeft.setVisibility(View.VISIBLE);
			PropShallBean prop=props.get(position*2);
			ImageLoader2.loadImage(prop.getV_url(), holder.iconLeft);
			if (!TextUtils.isEmpty(prop.getName())) {
				holder.nameLeft.setVisibility(View.VISIBLE);
				holder.nameLeft.setText(prop.getName());
			} else {
				holder.nameLeft.setVisibility(View.GONE);
			}
			// A count of zero or less hides the line, so the gift_remain text is only formatted
			// for a positive count.
			if (prop.getLeft()> 0) {
				holder.effectiveLeft.setVisibility(View.VISIBLE);
				holder.effectiveLeft.setText(StringUtils.getString(R.string.gift_remain, prop.getLeft()));
			} else {
				holder.effectiveLeft.setVisibility(View.GONE);
			}
			holder.cancelLeft.setOnClickListener(clickListener);
			// On a recycled view this tag is replaced, so the listener always receives the bean
			// now shown in this cell.
			holder.cancelLeft.setTag(prop);
			if(type==1){
				holder.cancelLeft.setVisibility(View.VISIBLE);
			}else{
				holder.cancelLeft.setVisibility(View.GONE);
			}
		}else{
			holder.rowLeft.setVisibility(View.GONE);
		}
		// The right cell is missing only on the last row when the bean count is odd.
		if((position*2+1)<props.size()){
			holder.rowRight.setVisibility(View.VISIBLE);
			PropShallBean prop=props.get(position*2+1);
			ImageLoader2.loadImage(prop.getV_url(), holder.iconRight);
			if (!TextUtils.isEmpty(prop.getName())) {
				holder.nameRight.setVisibility(View.VISIBLE);
				holder.nameRight.setText(prop.getName());
			} else {
				holder.nameRight.setVisibility(View.GONE);
			}
			if (prop.getLeft()> 0) {
				holder.effectiveRight.setVisibility(View.VISIBLE);
				holder.effectiveRight.setText(StringUtils.getString(R.string.gift_remain, prop.getLeft()));
			} else {
				holder.effectiveRight.setVisibility(View.GONE);
			}
			holder.cancelRight.setOnClickListener(clickListener);
			holder.cancelRight.setTag(prop);
			if(type==1){
				holder.cancelRight.setVisibility(View.VISIBLE);
			}else{
				holder.cancelRight.setVisibility(View.GONE);
			}
		}else{
			holder.rowRight.setVisibility(View.GONE);
		}
			
		return view;
	}
	
	private class VipViewHolder {
		RelativeLayout rowLeft;
		ImageView iconLeft;
		TextView nameLeft;
		TextView effectiveLeft;
		TextView cancelLeft;
		RelativeLayout rowRight;
		ImageView iconRight;
		TextView nameRight;
		TextView effectiveRight;
		TextView cancelRight;
	}

}
